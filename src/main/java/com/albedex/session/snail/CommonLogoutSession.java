/*
 * Builds a commonLogout request for the current session. Separately, the static refreshData
 * updates the cached account once the reply is known. It is not invoked here, so whoever receives
 * the response must pass its text to refreshData.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;
import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.session.response.BaseResponse;

/** Request commonLogout: POST to hostBusiness/passport/commonLogout. */
public class CommonLogoutSession extends BuzHttpSession {

    public CommonLogoutSession(String uuid) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/commonLogout");
        addBillingPair("sessionId", CommonUtil.getSessionID());
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        addBillingPair("uuid", uuid);
        buildParamPair();
    }

    /** On a successful logout, drops the session of the cached account and saves it. */
    public static void refreshData(String response) {
        Account account = DataCache.getInstance().account;
        // Code 1 counts as success; any other code, or a missing cached account, leaves the stored
        // data untouched.
        if (account != null && new BaseResponse(response).getCode() == 1) {
            account.sessionId = null;
            AccountManager.setAccount(account);
        }
    }
}
