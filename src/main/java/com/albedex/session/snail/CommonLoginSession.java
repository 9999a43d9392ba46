/*
 * Builds a commonLogin request from the account, password and uuid, plus the game ID from the
 * import parameters. The two constructors differ only in how the password is prepared before it is
 * signed and sent.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.session.base.BillingEncode;

/** Request commonLogin: POST to hostBusiness/passport/commonLogin. */
public class CommonLoginSession extends BuzHttpSession {

    public CommonLoginSession(String account, String password, String uuid) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/commonLogin");
        addBillingPair("account", account);
        // Always hashes, so a plain-text password goes out as its 32-character uppercase MD5.
        addBillingPair("password", BillingEncode.MD5(password));
        addBillingPair("uuid", uuid);
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        buildParamPair();
    }

    public CommonLoginSession(String account, String password, String uuid, Boolean isPWDMD5) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/commonLogin");
        addBillingPair("account", account);
        // Passing TRUE sends the password unchanged, for callers already holding its MD5. Null or
        // FALSE hashes it, as the three-argument form does.
        addBillingPair("password", (isPWDMD5 != null && isPWDMD5) ? password : BillingEncode.MD5(password));
        addBillingPair("uuid", uuid);
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        buildParamPair();
    }
}
