package com.tortetro.mobilesdk.aas.ui;

import android.text.TextUtils;
import android.view.View;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.LoginDataStore;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.ValidationUtils;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

import org.json.JSONObject;

/**
 * Get-code button. An empty field is rejected in every mode; the format check runs only in bind
 * and rebind modes.
 */
final class SnailFragmentBindEmail$4 implements View.OnClickListener {
    private SnailFragmentBindEmail fragment;

    SnailFragmentBindEmail$4(SnailFragmentBindEmail fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        SharedReader reader = new SharedReader();
        // Checked before the mode, so unbind mode also needs text in the field even though its
        // request does not send it.
        if (TextUtils.isEmpty(fragment.emailInput.getText().toString())) {
            DeviceUtils.showToast("邮箱不能为空！");
        } else if (fragment.currentType == SnailFragmentBindEmail.toBindType) {
            if (!ValidationUtils.isEmailFormat(fragment.emailInput.getText().toString())) {
                DeviceUtils.showToast("您输入的邮箱格式不正确！");
            } else {
                // Stored before the request so later forms can refill the field with this address.
                SnailFragmentBindEmail.email = fragment.emailInput.getText().toString();
                fragment.timerText.setText(String.format(fragment.countdownFormat, SdkEntry.getInstance().getCountdownSeconds()));
                fragment.setGetCodeVisible(false);
                // The button is hidden and the countdown started before the reply arrives, so the
                // user cannot request again while waiting.
                SnailFragmentBindEmail.bindTimer.isRun = true;
                SnailFragmentBindEmail.bindTimer.
                        startTimerWithTag(SdkEntry.getInstance().getCountdownSeconds(), fragment.currentType);
                AlbeDexManager.requestCodeForBindEmail(fragment.mainActivity,
                        SnailFragmentBindEmail.email, new SnailSDK.Callback() {
                            @Override
                            public final void onCallback(boolean isSuccess, String data, String[] args, String errMsg) {
                                if (isSuccess) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        // getString throws when sessionId is absent, which sends
                                        // the reply to the failure path. An empty value is
                                        // accepted but not stored.
                                        String sessionId = jsonObject.getString("sessionId");
                                        if (!TextUtils.isEmpty(sessionId)) {
                                            LoginDataStore loginDataStore = new LoginDataStore();
                                            loginDataStore.setSessionId(sessionId);
                                        }

                                        String message = jsonObject.getString("message");
                                        DeviceUtils.showToast(message);
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Clearing isRun lets the forms offer the button again the next
                                // time they are built.
                                SnailFragmentBindEmail.bindTimer.isRun = false;
                                DeviceUtils.showToast("验证码发送失败！");
                            }
                        });
            }
        } else if (fragment.currentType == SnailFragmentBindEmail.unbindType) {
            // Stored as typed, without a format check. The request below sends the stored auth
            // value, not this text.
            SnailFragmentBindEmail.email = fragment.emailInput.getText().toString();
            fragment.timerText.setText(String.format(fragment.countdownFormat, SdkEntry.getInstance().getCountdownSeconds()));
            fragment.setGetCodeVisible(false);
            SnailFragmentBindEmail.unbindTimer.isRun = true;
            SnailFragmentBindEmail.unbindTimer.startTimerWithTag(SdkEntry.getInstance().getCountdownSeconds(), fragment.currentType);
            AlbeDexManager.requestCodeForVerifyOldEmail(fragment.mainActivity,
                    reader.getAuthCombined(), new SnailSDK.Callback() {
                        @Override
                        public final void onCallback(boolean isSuccess, String data, String[] args, String errMsg) {
                            if (isSuccess) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    String message = jsonObject.getString("message");
                                    DeviceUtils.showToast(message);
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            SnailFragmentBindEmail.unbindTimer.isRun = false;
                            DeviceUtils.showToast("验证码发送失败！");
                        }
                    });
        } else if (fragment.currentType == SnailFragmentBindEmail.rebindType) {
            if (!ValidationUtils.isEmailFormat(fragment.emailInput.getText().toString())) {
                DeviceUtils.showToast("您输入的邮箱格式不正确！");
            } else {
                SnailFragmentBindEmail.email = fragment.emailInput.getText().toString();
                fragment.timerText.setText(String.format(fragment.countdownFormat, SdkEntry.getInstance().getCountdownSeconds()));
                fragment.setGetCodeVisible(false);
                SnailFragmentBindEmail.rebindTimer.isRun = true;
                SnailFragmentBindEmail.rebindTimer.startTimerWithTag(SdkEntry.getInstance().getCountdownSeconds(), fragment.currentType);
                // Sends both the stored auth value and the new address.
                AlbeDexManager.requestCodeForVerifyNewEmail(fragment.mainActivity,
                        reader.getAuthCombined(), SnailFragmentBindEmail.email,
                        new SnailSDK.Callback() {
                    @Override
                    public final void onCallback(boolean isSuccess, String data, String[] args, String errMsg) {
                        if (isSuccess) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String message = jsonObject.getString("message");
                                DeviceUtils.showToast(message);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        SnailFragmentBindEmail.rebindTimer.isRun = false;
                        DeviceUtils.showToast("验证码发送失败！");
                    }
                });
            }
        }
    }
}
