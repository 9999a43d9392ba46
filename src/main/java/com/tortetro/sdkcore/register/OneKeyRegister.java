/*
 * One-key registration: registerOneKey sends a phone number and game id to the platform register
 * manager, and KeyRegisterCallback handles the answer. When msgcode is 1, the callback waits 2.5
 * seconds on the main looper and then logs in. Normally it uses the returned aid through
 * UplinkLoginRequest with a SIM-derived UUID; when useImsi is set, it uses the phone number
 * through ImsiLoginRequest. Any other outcome shows a toast and ends the listener with 0 and -10,
 * or with 0 and -7 when the response cannot be parsed.
 */
package com.tortetro.sdkcore.register;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.login.imsi.ImsiLoginRequest;
import com.tortetro.sdkcore.login.uplink.UplinkLoginRequest;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.albedex.SnailRegisterManager;
import com.albedex.SnailSDK;
import com.albedex.utils.CommonUtil;

import org.json.JSONObject;

public final class OneKeyRegister extends RegisterBase {

    /**
     * Replaces the inherited tag so this class logs under its own tag.
     */
    public OneKeyRegister() {
        TAG = "PhoneRegister";
    }

    public final void registerOneKey(Activity act, String phoneNumber, boolean useImsi, LoginCallbackListener listener) {
        String gameId;
        int gameIdValue = SdkEntry.getInstance().getGameId();
        // A game id of 0 falls back to "36", as in the other register classes.
        gameId = gameIdValue != 0 ? gameIdValue + "" : "36";

        Logger.d(TAG, "oneKeyRegister register gameid is " + gameId);
        // The callback captures the activity, phone number, IMSI flag and listener, so the delayed
        // login can use them after this method has returned.
        SnailRegisterManager.oneKeyRegister(act, phoneNumber, gameId, new KeyRegisterCallback(act, phoneNumber, useImsi, listener));
    }

    /**
     * Inner, non-static class, so each instance also holds a reference to its enclosing
     * OneKeyRegister.
     */
    private final class KeyRegisterCallback implements SnailSDK.Callback {

        private Activity activity;
        private String account;
        private boolean useImsi;
        private LoginCallbackListener listener;

        KeyRegisterCallback(Activity act, String phoneNumber, boolean useImsi, LoginCallbackListener listener) {
            activity = act;
            account = phoneNumber;
            this.useImsi = useImsi;
            this.listener = listener;
        }

        @Override
        public void onCallback(boolean b, String result, String[] strings, String error) {
            if (b) {
                try {
                    Logger.d("TAG", "oneKeyRegister result is " + result);
                    final JSONObject jo = new JSONObject(result);
                    if (jo.getInt("msgcode") == 1) {
                        // getString throws when aid is absent, which sends control to the -7 path.
                        final String aid = jo.getString("aid");

                        // Log in with the new account after a short delay
                        Handler handler = new Handler(Looper.getMainLooper());
                        // The 2500 ms login runs on the main looper, whichever thread delivered
                        // this callback.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (!useImsi) {
                                    new UplinkLoginRequest().oneKeyLogin(activity, aid, CommonUtil.getUUIDBySim(), listener);
                                } else {
                                    // In the IMSI branch the new aid is not used; login goes by
                                    // the original phone number.
                                    new ImsiLoginRequest().loginWithPhoneNumber(activity, account, listener);
                                }
                            }
                        }, 2500);
                    } else {
                        DeviceUtils.showToast("快速注册失败");
                        // A null listener means a failure shows only the toast.
                        if (null != listener) {
                            listener.end(0, -10);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DeviceUtils.showToast("服务器返回数据异常" + DeviceUtils
                        .wrapInBrackets(109));
                    if (null != listener) {
                        // -7 matches the server-response error code in SnailErrorCodes.
                        listener.end(0, -7);
                    }
                }
            } else {
                Logger.w(TAG, "oneKeyRegister failed====== " + error);
                DeviceUtils.showToast("快速注册失败");
                if (null != listener) {
                    // -10 matches the one-key registration failure code in SnailErrorCodes.
                    listener.end(0, -10);
                }
            }
        }
    }
}
