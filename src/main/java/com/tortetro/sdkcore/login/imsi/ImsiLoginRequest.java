/*
 * Tries a login keyed on the SIM's subscriber ID and falls back to the uplink one-key flow
 * whenever that login cannot go ahead. loginByImsi asks the server about the IMSI. The reply
 * decides between registering the derived phone number, logging in with it through
 * loginWithPhoneNumber, or handing over to a fresh UplinkLoginRequest.initOneKeyLogin. Every
 * failed call, non-1 msgcode, missing field or parse error in this file takes that fallback
 * instead of ending the listener here.
 */
package com.tortetro.sdkcore.login.imsi;

import android.app.Activity;
import android.text.TextUtils;

import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.localdata.sharedprefs.LoginDataStore;
import com.tortetro.sdkcore.login.LoginResultParser;
import com.tortetro.sdkcore.login.LoginSession;
import com.tortetro.sdkcore.login.uplink.UplinkLoginRequest;
import com.tortetro.sdkcore.register.OneKeyRegister;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.SimpleLogger;
import com.tortetro.sdkcore.util.Logger;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;
import com.albedex.utils.CommonUtil;

import org.json.JSONObject;

/**
 * IMSI 登录
 */
public final class ImsiLoginRequest extends LoginResultParser {
    public ImsiLoginRequest() {
        this.TAG = "ImsiLoginRequest";
    }

    public final void loginByImsi(final Activity activity, final LoginCallbackListener listener) {
        // An empty or null subscriber ID skips the server query and goes straight to the one-key
        // flow.
        String imsi = DeviceUtils.getSubscriberId(context);
        // 调用查询PN 接口
        Logger.d(TAG, "IMSI is " + imsi);
        if (TextUtils.isEmpty(imsi)) {
            new UplinkLoginRequest().initOneKeyLogin(activity, listener);
        } else {
            AlbeDexManager.queryIMSI(activity, new SnailSDK.Callback() {
                @Override
                public void onCallback(boolean isSuccess, String errMsg,
                                       String[] errCodes, String errLogMsg) {
                    Logger.d(TAG, "ImsiQuery callback:" + isSuccess + " ," + errMsg + ", " + errLogMsg);
                    if (isSuccess) {
                        try {
                            // CommonUtil derives the phone number from the raw reply before the
                            // reply is parsed as JSON below.
                            String phoneNumber = CommonUtil.updataThreeString(errMsg);
                            Logger.d(TAG, "ImsiQuery PN:"
                                    + phoneNumber);
                            // getInt and getString throw when msgcode or aid is missing, and the
                            // catch turns that into the one-key fallback.
                            JSONObject json = new JSONObject(errMsg);
                            int msgcode = json.getInt("msgcode");
                            // For msgcode 1 the outcomes are these: no aid but a phone registers
                            // that phone; both aid and phone log in with the phone; a missing
                            // phone in either case falls back.
                            if (msgcode == 1) {
                                String aid = json.getString("aid");
                                if (TextUtils.isEmpty(aid)) {
                                    if (!TextUtils.isEmpty(phoneNumber)) {
                                        Logger.d(TAG, "ImsiQuery phone is " + phoneNumber);
                                        // Registers the derived phone number with true as the
                                        // third argument, where the uplink pre-login path passes
                                        // false.
                                        new OneKeyRegister().registerOneKey(activity,
                                                phoneNumber, true, listener);
                                    } else {
                                        Logger.d(TAG, "ImsiQuery phone is null");
                                        new UplinkLoginRequest().initOneKeyLogin(activity, listener);
                                    }
                                } else if (TextUtils.isEmpty(phoneNumber)) {
                                    Logger.d(TAG, "ImsiQuery phone is null");
                                    new UplinkLoginRequest().initOneKeyLogin(activity, listener);
                                } else {
                                    Logger.d(TAG, "ImsiQuery aid is " + aid);
                                    // 调用IMSI登陆接口实现IMSI无缝登陆
                                    loginWithPhoneNumber(activity, phoneNumber, listener);
                                }
                            } else {
                                Logger.d(TAG, "ImsiQuery code is " + msgcode);
                                new UplinkLoginRequest().initOneKeyLogin(activity, listener);
                            }
                        } catch (Exception e) {
                            Logger.w(TAG, "ImsiQuery data error");
                            Logger.w(TAG, e);
                            new UplinkLoginRequest().initOneKeyLogin(activity, listener);
                        }
                    } else {
                        Logger.w(TAG, "ImsiQuery false");
                        new UplinkLoginRequest().initOneKeyLogin(activity, listener);
                    }
                }
            });
        }
    }

    /**
     * 调用IMSI无缝登陆接口
     */
    public final void loginWithPhoneNumber(final Activity activity, final String phone, final LoginCallbackListener listener) {
        SimpleLogger.d(TAG, "imsiLogin PN:" + phone);
        AlbeDexManager.loginByIMSI(activity, phone, "", new SnailSDK.Callback() {
            @Override
            public void onCallback(boolean isSuccess, String response,
                                   String[] msg, String errlog) {
                // Only on success is the phone cached and the session marked logged in, and both
                // happen before parseLoginResult runs.
                if (isSuccess) {
                    // 缓存PN
                    new LoginDataStore().setIdentityPhone(phone);
                    // 标记PN用户的登陆状态
                    LoginSession.getInstance().setLoggedIn(true);
                    // Passes true, true with an empty account and password and remember false,
                    // whereas the account path passes false, false with real credentials.
                    parseLoginResult(activity, response, true, true, "", "", false, listener);
                } else {
                    Logger.w(TAG, "imsiLogin onFailure:" + errlog);
                    // A rejected IMSI login is not reported to the listener here; the one-key flow
                    // takes over the same listener.
                    new UplinkLoginRequest().initOneKeyLogin(activity, listener);
                }
            }
        });
    }

}
