/*
 * Signs in with an account name and password through AlbeDexManager.login and hands a successful
 * reply to the inherited parseLoginResult, together with the credentials and the remember flag. If
 * that parsing throws, the login ends through finishLogin with code -7. A rejected login shows the
 * server's message and ends the listener with (1, -11). loginWithSavedAccount reads the stored
 * account and password and then takes the same path.
 */
package com.tortetro.sdkcore.login.account;

import android.app.Activity;

import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.login.LoginResultParser;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

/**
 * 通用账号登录
 */
public final class AccountLoginRequest extends LoginResultParser {

    public AccountLoginRequest() {
        TAG = "AccountLoginRequest";
    }

    public final void loginWithAccount(final Activity activity, final String account, final String password, final boolean remember, final LoginCallbackListener listener) {
        // Records the start time in the shared SnailLog field before the request is sent.
        SnailLog.loginStartTime = System.currentTimeMillis();
        Logger.d(TAG, "acc ===== " + account);

        AlbeDexManager.login(activity, account, password, true, new SnailSDK.Callback() {
            @Override
            public final void onCallback(boolean isSuccess, String msg, String[] extendParams, String errmsg) {
                if (isSuccess) {
                    try {
                        // Any exception thrown while parsing the reply lands in the catch below
                        // rather than escaping the SDK callback.
                        parseLoginResult(activity, msg, false, false, account, password, remember, listener);
                    } catch (Exception e) {
                        Logger.e(TAG, "========accountlogin analysis failed");
                        e.printStackTrace();
                        finishLogin("服务器返回数据异常" + DeviceUtils.wrapInBrackets(104), -7, false, listener);
                    }
                } else {
                    Logger.e(TAG, "========accountlogin failed: " + errmsg);
                    DeviceUtils.showToast(errmsg);
                    // The listener may be null, in which case a failed login is only shown as a
                    // toast.
                    if (listener != null) {
                        listener.end(1, -11);
                    }
                }
            }
        });
    }

    public final void loginWithSavedAccount(final Activity activity,  LoginCallbackListener listener) {
        SharedReader reader = new SharedReader();
        String account = reader.getLoginAccount();
        String password = reader.getPassword();
        // Passes reader.isFirstRunRecorded() as the remember flag.
        loginWithAccount(activity, account, password, reader.isFirstRunRecorded(), listener);
    }
}
