/*
 * Builds a bindAccount request that ties an alias and a new password to the logged-in session. The
 * password is sent as given, not hashed, and the session ID and aid are read at construction.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/** Request bindAccount: POST to hostBusiness/passport/bindAccount. */
public class BindAccountSession extends BuzHttpSession {

    public BindAccountSession(String alias, String newPassword) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/bindAccount");
        addBillingPair("sessionId", CommonUtil.getSessionID());
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        addBillingPair("alias", alias);
        addBillingPair("newPassword", newPassword);
        buildParamPair();
    }
}
