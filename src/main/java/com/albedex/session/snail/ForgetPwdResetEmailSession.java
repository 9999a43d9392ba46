/*
 * Builds a forgetPwdResetEmail request with the account, the emailed code and a new password. The
 * new password is sent as given; this class applies no MD5 to it.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request forgetPwdResetEmail: POST to hostSecurity/security/forgetPwdResetEmail. */
public class ForgetPwdResetEmailSession extends BuzHttpSession {

    public ForgetPwdResetEmailSession(String account, String emailCode, String newPassword) {
        setAddress(DataCache.getInstance().hostParams.hostSecurity + "/security/forgetPwdResetEmail");
        addBillingPair("account", account);
        addBillingPair("emailCode", emailCode);
        addBillingPair("newPassword", newPassword);
        buildParamPair();
    }
}
