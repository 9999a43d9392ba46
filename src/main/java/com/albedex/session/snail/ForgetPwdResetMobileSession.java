/*
 * Builds a forgetPwdResetMobile request. The code goes under the lowercase name smscode, unlike
 * the SMS name used by the bind requests, and the new password is not hashed here.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request forgetPwdResetMobile: POST to hostSecurity/security/forgetPwdResetMobile. */
public class ForgetPwdResetMobileSession extends BuzHttpSession {

    public ForgetPwdResetMobileSession(String account, String smscode, String newPassword) {
        setAddress(DataCache.getInstance().hostParams.hostSecurity + "/security/forgetPwdResetMobile");
        addBillingPair("account", account);
        addBillingPair("smscode", smscode);
        addBillingPair("newPassword", newPassword);
        buildParamPair();
    }
}
