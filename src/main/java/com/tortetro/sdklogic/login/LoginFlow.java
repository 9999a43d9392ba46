/*
 * Chooses one login route from locally saved state and runs it, sending every route's result to
 * the same LoginResultHandler.
 */
package com.tortetro.sdklogic.login;

import android.app.Activity;

import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.login.account.AccountLoginRequest;
import com.tortetro.sdkcore.login.imsi.ImsiLoginRequest;
import com.tortetro.sdkcore.login.uplink.UplinkLoginRequest;
import com.tortetro.sdkcore.util.PhoneUtil;
import com.tortetro.sdklogic.open.listener.OnLoginListener;

public final class LoginFlow {

    private static void startLogin(Activity context, OnLoginListener listener) {
        SharedReader sharedReader = new SharedReader();
        LoginResultHandler callbackListener = new LoginResultHandler(listener);
        // When isOk(true) holds, routes are tried in this order: a saved phone number with
        // input-id login and a cached uuid, then an ad id with a cached uuid for one-key login,
        // then SIM login. When the check fails, a saved auth plus a saved password leads to
        // saved-account login.
        if (sharedReader.isOk(true)) {
            if (sharedReader.hasPhoneNumber() && sharedReader.isInputIdLogin() && sharedReader.hasCachedUuid()) {
                ImsiLoginRequest imsiLoginRequest = new ImsiLoginRequest();
                imsiLoginRequest.loginWithPhoneNumber(context, sharedReader.getPhoneNumber(), callbackListener);
            } else if (sharedReader.hasAdId() && sharedReader.hasCachedUuid()) {
                UplinkLoginRequest uplinkLoginRequest = new UplinkLoginRequest();
                uplinkLoginRequest.oneKeyLogin(context, sharedReader.getAdId(), sharedReader.getUuid(), callbackListener);
            } else {
                String simImsi = PhoneUtil.getSimUuid(context);
                // With no SIM id the flow falls back to random registration, the same outcome as
                // the final else branch.
                if (simImsi == null) {
                    SdkServerUtil.randomRegister(context, callbackListener);
                } else {
                    ImsiLoginRequest imsiLoginRequest = new ImsiLoginRequest();
                    imsiLoginRequest.loginByImsi(context, callbackListener);
                }
            }
        } else if (sharedReader.hasAuth() && sharedReader.hasPassword()) {
            AccountLoginRequest accountLoginRequest = new AccountLoginRequest();
            accountLoginRequest.loginWithSavedAccount(context, callbackListener);
        } else {
            SdkServerUtil.randomRegister(context, callbackListener);
        }
    }
}
