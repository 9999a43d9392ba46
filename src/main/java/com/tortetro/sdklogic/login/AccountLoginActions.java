/*
 * Runs an account-and-password login through AccountLoginRequest and reports the outcome to an
 * OnLoginListener; seenAccount is passed through unchanged.
 */
package com.tortetro.sdklogic.login;

import android.app.Activity;

import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.login.account.AccountLoginRequest;
import com.tortetro.sdklogic.open.listener.OnLoginListener;

public final class AccountLoginActions {

    private static void loginAccount(Activity context, String account, String password, boolean seenAccount, final OnLoginListener listener) {

        AccountLoginRequest accountLoginRequest = new AccountLoginRequest();
        accountLoginRequest.loginWithAccount(context, account, password, seenAccount, new LoginCallbackListener() {
            // The first int is ignored and the message is null, so on failure only errorCode
            // carries information.
            @Override
            public void end(int code, int errorCode) {
                listener.onFailure(errorCode, null);
            }

            @Override
            public void forwardTo() {
                listener.onSuccess();
            }
        });

    }
}
