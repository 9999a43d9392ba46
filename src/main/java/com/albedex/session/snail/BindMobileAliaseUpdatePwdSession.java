/*
 * Builds a bindMobileAliaseUpdatePwd request identified by account name rather than by session. It
 * carries the mobile number, the SMS code and both passwords as given; neither password is hashed
 * here, unlike the old password in ModifyPwdByOldCodeSession.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request bindMobileAliaseUpdatePwd: POST to hostBusiness/passport/bindMobileAliaseUpdatePwd. */
public class BindMobileAliaseUpdatePwdSession extends BuzHttpSession {

    public BindMobileAliaseUpdatePwdSession(String account, String mobile, String smsCode, String oldPassword, String newPassword) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/bindMobileAliaseUpdatePwd");
        addBillingPair("account", account);
        addBillingPair("mobile", mobile);
        addBillingPair("smsCode", smsCode);
        addBillingPair("oldPassword", oldPassword);
        addBillingPair("newPassword", newPassword);
        buildParamPair();
    }
}
