/*
 * Builds a modifyPwdByOldCode request for the logged-in session, carrying the old password, the
 * new password and a uuid. The two constructors differ only in whether the old password gets
 * hashed. In both, the new password is sent exactly as given.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;
import com.albedex.session.base.BillingEncode;

/** Request modifyPwdByOldCode: POST to hostBusiness/passport/modifyPwdByOldCode. */
public class ModifyPwdByOldCodeSession extends BuzHttpSession {

    public ModifyPwdByOldCodeSession(String oldPassword, String newPassword, String uuid) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/modifyPwdByOldCode");
        addBillingPair("sessionId", CommonUtil.getSessionID());
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        // The old password is always hashed to uppercase-hex MD5 before it is signed.
        addBillingPair("oldPassword", BillingEncode.MD5(oldPassword));
        addBillingPair("newPassword", newPassword);
        addBillingPair("uuid", uuid);
        buildParamPair();
    }

    public ModifyPwdByOldCodeSession(String oldPassword, String newPassword, String uuid, Boolean isOLDPWDMD5) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/modifyPwdByOldCode");
        addBillingPair("sessionId", CommonUtil.getSessionID());
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        // TRUE passes an old password that is already hashed straight through. Null or FALSE
        // hashes it, as the three-argument constructor does.
        addBillingPair("oldPassword", (isOLDPWDMD5 != null && isOLDPWDMD5) ? oldPassword : BillingEncode.MD5(oldPassword));
        addBillingPair("newPassword", newPassword);
        addBillingPair("uuid", uuid);
        buildParamPair();
    }
}
