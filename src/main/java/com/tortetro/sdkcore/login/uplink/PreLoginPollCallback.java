/*
 * Handles each pre-login poll reply and decides whether to keep polling, stop, or continue the
 * login. Replies without a mobile number, and failed calls, are retried after 3 s through
 * PollRetryTask and PollBackoffTask, which raise the owner's retryCount by 1 and by 3;
 * pollOneKeyPreLogin stops at 8. A number that is found must come with uuidAuth true. The session
 * then gets the number and the logged-in state, followed by either a direct login when aid is
 * present or a one-key registration.
 */
package com.tortetro.sdkcore.login.uplink;

import android.app.Activity;
import android.text.TextUtils;

import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.login.LoginSession;
import com.tortetro.sdkcore.register.OneKeyRegister;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.albedex.SnailSDK;

import org.json.JSONObject;

final class PreLoginPollCallback implements SnailSDK.Callback{
    /**
     * The three fields are package-visible so the retry tasks can read them when they poll again.
     */
    final UplinkLoginRequest owner;
    final Activity activity;
    final LoginCallbackListener listener;

    PreLoginPollCallback(UplinkLoginRequest owner, Activity activity, LoginCallbackListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onCallback(boolean isSuccess, String msg, String[] extendParams, String errmsg) {
        if (isSuccess) {
            try {
                Logger.d("TAG", "loop result is " + msg);
                JSONObject json = new JSONObject(msg);
                String phone = json.getString("mobile");
                if (TextUtils.isEmpty(phone)) {
                    // postDelayed needs owner.handler, which only scheduleLogin assigns.
                    owner.handler.postDelayed(new PollRetryTask(this), 3000);
                } else {
                    if (!json.getBoolean("uuidAuth")) {
                        DeviceUtils.showToast("快速登录状态已过期，请于账号登录后再使用");
                        if (listener != null) {
                            listener.end(0, -19);
                        }
                    } else {
                        // Resetting here lets a later flow on the same owner start with the full
                        // eight attempts.
                        owner.retryCount = 0;
                        LoginSession.getInstance().setUserId(phone);
                        String adId = json.getString("aid");
                        LoginSession.getInstance().setLoggedIn(true);
                        if (!TextUtils.isEmpty(adId)) {
                            owner.oneKeyLoginDirect(activity, listener);
                        } else {
                            String mobileType = json.getString("mobileType");
                            if (UplinkLoginRequest.isOneKeyEnabled(mobileType)) {
                                new OneKeyRegister().registerOneKey(activity,
                                        phone, false, listener);
                            } else {
                                DeviceUtils.showToast("无法完成快速注册");
                                // Undoes the user ID and logged-in flag set above, since no login
                                // follows.
                                LoginSession.getInstance().setLoggedIn(false);
                                LoginSession.getInstance().setUserId(null);
                                listener.end(0, -20);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A missing mobile, uuidAuth, aid or mobileType key throws JSONException and ends
                // here with (0, -7).
                e.printStackTrace();
                DeviceUtils.showToast("服务器返回数据异常" + DeviceUtils.wrapInBrackets(106));
                if (listener != null) {
                    listener.end(0, -7);
                }
            }
        } else {
            owner.handler.postDelayed(new PollBackoffTask(this), 3000);
        }
    }
}
