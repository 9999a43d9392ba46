/*
 * Runs the one-key login. initOneKeyLogin asks the server for the one-key state and either logs in
 * directly with a stored adId, or stores the target number, receive state and send state in
 * LoginSession and moves to the SMS step. showOneKeyDialog may ask the user first, sendRegisterSms
 * sends the registration SMS, and scheduleLogin then starts pollOneKeyPreLogin. The package's
 * callback and task classes keep calling that poll every 3 s until a number is found or retryCount
 * reaches 8. Failures in this package end the listener with 0 as the first argument and a negative
 * code.
 */
package com.tortetro.sdkcore.login.uplink;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.login.LoginResultParser;
import com.tortetro.sdkcore.login.LoginSession;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;
import com.albedex.utils.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一键（快速）登录
 */
public final class UplinkLoginRequest extends LoginResultParser {

    private String cachedPhone;

    public UplinkLoginRequest() {
        TAG = "UplinkLoginRequest";
    }

    /**
     * Sends the SMS with the access token that initOneKeyLogin stored in LoginSession, so that
     * call must have run first. A success only schedules polling; it does not log in.
     */
    final void sendRegisterSms(final Activity activity, final LoginCallbackListener listener) {
        AlbeDexManager.oneKeyLoginSend(activity, LoginSession.getInstance().getAccessToken(), new SnailSDK.Callback() {
            @Override
            public final void onCallback(boolean isSuccess, String targetNumber, String[] msg, String errlog) {
                if (isSuccess) {
                    scheduleLogin(activity, listener);
                } else {
                    Logger.w(TAG, "sendRegSMS failed=====" + errlog);
                    DeviceUtils.showToast("注册短信发送失败");
                    if (listener != null) {
                        listener.end(0, -4);
                    }
                }
            }
        });
    }

    private void showOneKeyDialog(final Activity activity, final LoginCallbackListener listener) {
        try {
            // The switch is the string resource snail_isonekeyDialog parsed as an int. A missing
            // resource or a non-numeric value throws, and the catch then sends the SMS without
            // asking.
            int isShowDialog = Integer.parseInt(activity.getResources().getString(DeviceUtils.getResId(activity, "snail_isonekeyDialog", "string")));
            Logger.d("TAG", "状态码：" + isShowDialog);
            if (isShowDialog == 1) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog
                        .setTitle(DeviceUtils.getResId(activity, "snail_dialogTitle_txing", "string"))
                        .setMessage(DeviceUtils.getResId(activity, "snail_sendmsg_notice", "string"))
                        .create();
                // The create() result above is discarded. show() builds a new dialog from the
                // builder, so the buttons added after create() still appear.
                dialog.setPositiveButton(activity.getResources().getString(android.R.string.ok),
                        new DialogRetryListener(UplinkLoginRequest.this, activity, listener));
                // Declining ends the listener with (0, -2) through DialogCancelListener.
                dialog.setNegativeButton(activity.getResources().getString(android.R.string.no),
                        new DialogCancelListener(this, listener));
                dialog.show();
            } else {
                // Any value other than 1 skips the dialog.
                sendRegisterSms(activity, listener);
            }
        } catch (Exception e) {
            Logger.w(TAG, "can not find snail_isonekeyDialog");
            Logger.w(TAG, e);
            sendRegisterSms(activity, listener);
        }
    }

    /**
     * 初始化一键登录，根据服务器返回的状态直接登录或发送注册短信
     */
    public final void initOneKeyLogin(final Activity activity, final LoginCallbackListener listener) {
        AlbeDexManager.oneKeyLoginInit(activity, new SnailSDK.Callback() {
            @Override
            public void onCallback(boolean isSuccess, String errMsg, String[] errCodes, String errLogMsg) {
                if (isSuccess) {
                    try {
                        Logger.d("TAG", "queryState result is " + errMsg);
                        JSONObject json = new JSONObject(errMsg);
                        int msgcode = json.getInt("msgcode");
                        // Only msgcode 1 with a non-empty data array is processed, and only its
                        // first element is read.
                        if (msgcode == 1) {
                            JSONArray data = json.getJSONArray("data");
                            if (data.length() > 0) {
                                JSONObject oneKey = data.getJSONObject(0);
                                boolean sendSMS = oneKey.getBoolean("sendSms");
                                SharedReader data1 = new SharedReader();
                                // A direct login needs both sendSms false and a stored adId.
                                // Otherwise the SMS path is taken, even when sendSms is false.
                                if (!sendSMS && data1.hasAdId()) {
                                    // 验证登录快速登录条件,直接登录
                                    Logger.d("TAG", "begin to one key login");
                                    // Passes the stored adId and a SIM-based UUID from CommonUtil
                                    // as adId and sign.
                                    oneKeyLogin(activity, data1.getAdId(), CommonUtil.getUUIDBySim(), listener);
                                } else {
                                    int oneKeySendStatus = oneKey.getInt("sendState");
                                    int receiveState = oneKey.getInt("receiveState");
                                    String targetNumber = oneKey.getString("targetNumber");
                                    LoginSession session = LoginSession.getInstance();
                                    // receiveState becomes the session login status, which
                                    // isOneKeyEnabled later requires to be 1.
                                    session.setLoginStatus(receiveState);
                                    session.setLoginType(oneKeySendStatus);
                                    session.setAccessToken(targetNumber); // TargetNumber为AccessToken
                                    Logger.d("TAG", "begin to send sms");
                                    if (oneKeySendStatus == 1) { // oneKeySendStatus
                                        // 为1 上行通道可用
                                        // 弹出注册短信提示dialog
                                        showOneKeyDialog(activity, listener);
                                    } else {
                                        DeviceUtils.showToast("上行通道已关闭");
                                        if (listener != null) {
                                            listener.end(0, -6);
                                        }
                                    }
                                }
                            } else {
                                // A msgcode of 1 with an empty data array ends with -7, the same
                                // code as a parse error but with a different bracketed number.
                                DeviceUtils.showToast("服务器返回数据异常" + DeviceUtils.wrapInBrackets(1071));
                                if (listener != null) {
                                    listener.end(0, -7);
                                }
                            }
                        } else {
                            DeviceUtils.showToast("操作失败");
                            if (listener != null) {
                                listener.end(0, -8);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DeviceUtils.showToast("服务器返回数据异常" + DeviceUtils.wrapInBrackets(107));
                        if (listener != null) {
                            listener.end(0, -7);
                        }
                    }
                } else {
                    // On a failed call the SDK message is shown and the flow ends with -9.
                    DeviceUtils.showToast(errMsg);
                    if (listener != null) {
                        listener.end(0, -9);
                    }
                }
            }
        });
    }

    /**
     * Returns true only when mobileType is non-empty and the login status stored from receiveState
     * is 1. For example, an empty type, or a status of 0, gives false.
     */
    static boolean isOneKeyEnabled(String mobileType) {
        return !(TextUtils.isEmpty(mobileType) || LoginSession.getInstance().getLoginStatus() != 1);
    }

    /**
     * 延迟执行预登录
     */
    private void scheduleLogin(Activity activity,
                               LoginCallbackListener listener) {
        // A new main-looper handler replaces any earlier one. The poll callbacks post their
        // retries to this field, so polling needs this method to have run on this instance.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new DelayedLoginTask(this, activity, listener), 1500);
    }

    Handler handler;
    /**
     * Counts attempts across polls. It is reset to 0 on success or on reaching 8 and grows by at
     * most 3 per step, so it never goes above 10 and fits in a byte.
     */
    byte retryCount = 0;

    /**
     * 下发短信后验证登录(前置)
     */
    public final void pollOneKeyPreLogin(final Activity activity, final LoginCallbackListener listener) {
        // Three failed calls take the count from 0 to 3, 6 and 9, so the check after the third
        // call fails and the flow ends with -10. Replies without a number allow eight calls, 3 s
        // apart.
        if (retryCount < 8) {
            AlbeDexManager.oneKeyLoginPre(activity, new PreLoginPollCallback(this, activity, listener));
        } else {
            // Reset so that a later flow on this instance can poll again.
            retryCount = 0;
            DeviceUtils.showToast("快速注册失败");
            if (listener != null) {
                listener.end(0, -10);
            }
        }
    }

    /**
     * 下发短信注册接口验证用户注册的手机号后，使用该接口完成登录流程
     */
    public final void oneKeyLogin(final Activity activity, String adId, String sign, final LoginCallbackListener listener) {
        try {
            // Integer.parseInt throws on a non-numeric adId. That, and any exception thrown by the
            // call itself, ends in the catch below with -11.
            AlbeDexManager.oneKeyLogin(activity, Integer.parseInt(adId), sign, new SnailSDK.Callback() {
                        @Override
                        public final void onCallback(boolean isSuccess, String msg, String[] extendParams, String errmsg) {
                            if (isSuccess) {
                                // Uses the same parse arguments as onOneKeyLoginSuccess: true,
                                // false, empty credentials and remember false.
                                parseLoginResult(activity, msg, true, false, "", "", false, listener);
                            } else {
                                DeviceUtils.showToast(errmsg);
                                if (listener != null) {
                                    listener.end(0, -11);
                                }
                            }
                        }

                    });
        } catch (Exception e) {
            DeviceUtils.showToast("登录失败");
            if (listener != null) {
                listener.end(0, -11);
            }
        }
    }

    /**
     * 一键登录成功后解析登录结果，供同包的回调使用
     */
    final void onOneKeyLoginSuccess(Activity activity, String response, LoginCallbackListener listener) {
        // Shared by OneKeyLoginCallback, so the direct path and oneKeyLogin parse replies the same
        // way.
        parseLoginResult(activity, response, true, false, "", "", false, listener);
    }

    /**
     * 直接登录
     */
    public final void oneKeyLoginDirect(final Activity activity,
                                        final LoginCallbackListener listener) {
        // Turns on AlbeDexManager logging and restarts the login timer before the call.
        SnailLog.loginStartTime = System.currentTimeMillis();
        AlbeDexManager.setLogOpen(true);
        // Through OneKeyLoginCallback, the reply either reaches onOneKeyLoginSuccess or ends the
        // listener with (0, -11).
        AlbeDexManager.oneKeyLogin(activity, new OneKeyLoginCallback(this, activity, listener));
    }

}
