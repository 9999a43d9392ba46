package com.tortetro.mobilesdk.aas.ui;

import android.text.TextUtils;
import android.view.View;

import com.tortetro.sdkcore.localdata.sharedprefs.LoginDataStore;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.ValidationUtils;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

import org.json.JSONObject;

/**
 * Submit button. It sends the code with the request matching currentType and, on failure, rebuilds
 * the same form. A successful bind or rebind closes the screen; a successful old-address check
 * moves to rebind mode.
 */
final class SnailFragmentBindEmail$5 implements View.OnClickListener {
    final SnailFragmentBindEmail fragment;

    SnailFragmentBindEmail$5(SnailFragmentBindEmail fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Read inside the unbind and rebind branches for their auth argument.
        SharedReader reader = new SharedReader();
        // A missing or empty address field skips everything and ends in the toast at the bottom.
        if (fragment.emailInput != null && !TextUtils.isEmpty(fragment.emailInput.getText().toString())) {
            // Checked before the mode, so all three requests need a code.
            if (fragment.codeInput == null || TextUtils.isEmpty(fragment.codeInput.getText().toString())) {
                DeviceUtils.showToast("验证码不能为空！");
                return;
            }

            if (fragment.currentType == SnailFragmentBindEmail.toBindType) {
                if (!ValidationUtils.isEmailFormat(fragment.emailInput.getText().toString())) {
                    DeviceUtils.showToast("您输入的邮箱格式不正确！");
                    return;
                }

                // Only this branch shows the progress bar while waiting. Each of its outcomes
                // below either hides it again or leaves the screen.
                fragment.showLoading();
                AlbeDexManager.verifyEmailByCode(fragment.mainActivity,
                        fragment.emailInput.getText().toString(),
                        fragment.codeInput.getText().toString(), new SnailSDK.Callback() {
                            @Override
                            public final void onCallback(boolean isSuccess, String data, String[] args, String errMsg) {
                                if (isSuccess) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        // optString here, unlike the get-code reply, so a missing
                                        // sessionId is not an error. Only a non-empty one is
                                        // stored.
                                        String sessionId = jsonObject.optString("sessionId", "");
                                        if (!TextUtils.isEmpty(sessionId)) {
                                            LoginDataStore loginDataStore = new LoginDataStore();
                                            loginDataStore.setSessionId(sessionId);
                                        }

                                        // The server message is shown before msgcode is read. A
                                        // missing msgcode then throws and also shows the failure
                                        // toast below.
                                        String message = jsonObject.getString("message");
                                        DeviceUtils.showToast(message);
                                        int code = jsonObject.getInt("msgcode");
                                        // Success leaves the screen, so the view is not restored.
                                        if (code == 1) {
                                            fragment.mainActivity.onBackPressed();
                                            return;
                                        }

                                        // Rejected code: back to the bind form with the timer
                                        // state kept, and no extra failure toast.
                                        fragment.progressBar.setVisibility(View.GONE);
                                        fragment.boundShowLayout.setVisibility(View.GONE);
                                        fragment.toBindLayout.setVisibility(View.VISIBLE);
                                        fragment.currentType = SnailFragmentBindEmail.toBindType;
                                        // Refilled from the static email, which holds the last
                                        // address codes were requested for, not necessarily the
                                        // text just submitted.
                                        if (!TextUtils.isEmpty(SnailFragmentBindEmail.email)) {
                                            fragment.emailInput.setText(SnailFragmentBindEmail.email);
                                            fragment.emailInput.setEnabled(true);
                                        }

                                        fragment.codeInput.setText("");
                                        fragment.submitButton.setText(fragment.getStringByName("snail_bind_btn"));
                                        fragment.titleText.setText(fragment.getStringByName("snail_bind_email"));
                                        fragment.emailInput.setHint(fragment.getStringByName("snail_common_hint_email"));
                                        // A countdown is shown only while bindTimer still runs
                                        // with time left.
                                        if (SnailFragmentBindEmail.bindTimer.sTimeLeft > 0 && SnailFragmentBindEmail.bindTimer.isRun) {
                                            fragment.timerText.setText(String.format(fragment.countdownFormat,
                                                    SnailFragmentBindEmail.bindTimer.sTimeLeft));
                                            fragment.setGetCodeVisible(false);
                                        } else {
                                            fragment.setGetCodeVisible(true);
                                        }

                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Reached on a failed request or a reply that could not be parsed.
                                // It rebuilds the bind form and then shows the generic failure
                                // toast.
                                fragment.progressBar.setVisibility(View.GONE);
                                fragment.boundShowLayout.setVisibility(View.GONE);
                                fragment.toBindLayout.setVisibility(View.VISIBLE);
                                fragment.currentType = SnailFragmentBindEmail.toBindType;
                                if (!TextUtils.isEmpty(SnailFragmentBindEmail.email)) {
                                    fragment.emailInput.setText(SnailFragmentBindEmail.email);
                                    fragment.emailInput.setEnabled(true);
                                }

                                fragment.codeInput.setText("");
                                fragment.submitButton.setText(fragment.getStringByName("snail_bind_btn"));
                                fragment.titleText.setText(fragment.getStringByName("snail_bind_email"));
                                fragment.emailInput.setHint(fragment.getStringByName("snail_common_hint_email"));
                                if (SnailFragmentBindEmail.bindTimer.sTimeLeft > 0 && SnailFragmentBindEmail.bindTimer.isRun) {
                                    fragment.timerText.setText(String.format(fragment.countdownFormat,
                                            SnailFragmentBindEmail.bindTimer.sTimeLeft));
                                    fragment.setGetCodeVisible(false);
                                } else {
                                    fragment.setGetCodeVisible(true);
                                }

                                DeviceUtils.showToast("绑定邮箱失败");
                            }
                        });
            } else if (fragment.currentType == SnailFragmentBindEmail.unbindType) {
                // Sends the stored auth value and the code; the address field is not sent. No
                // progress bar is shown for this request.
                AlbeDexManager.verifyOldEmailByCode(fragment.mainActivity,
                        reader.getAuthCombined(), fragment.codeInput.getText().toString(),
                        new SnailSDK.Callback() {
                    @Override
                    public final void onCallback(boolean isSuccess, String data, String[] args, String errMsg) {
                        if (isSuccess) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // This reply carries its result under "code", not "msgcode" as the
                                // bind reply does.
                                int code = jsonObject.getInt("code");
                                if (code == 1) {
                                    // Old address verified: switch to rebind mode with an empty,
                                    // editable field for the new address.
                                    fragment.emailInput.setText("");
                                    fragment.progressBar.setVisibility(View.GONE);
                                    fragment.boundShowLayout.setVisibility(View.GONE);
                                    fragment.toBindLayout.setVisibility(View.VISIBLE);
                                    fragment.currentType = SnailFragmentBindEmail.rebindType;
                                    fragment.emailInput.setText("");
                                    fragment.emailInput.setEnabled(true);
                                    fragment.codeInput.setText("");
                                    fragment.submitButton.setText(fragment.getStringByName("snail_bind_btn"));
                                    fragment.titleText.setText(fragment.getStringByName("snail_bind_email"));
                                    fragment.emailInput.setHint(fragment.getStringByName("snail_common_hint_email"));
                                    // Uses rebindTimer, so a countdown from the unbind step does
                                    // not carry over.
                                    if (SnailFragmentBindEmail.rebindTimer.sTimeLeft <= 0 || !SnailFragmentBindEmail.rebindTimer.isRun) {
                                        fragment.setGetCodeVisible(true);
                                    } else {
                                        fragment.timerText.setText(String.format(fragment.countdownFormat,
                                                SnailFragmentBindEmail.rebindTimer.sTimeLeft));
                                        fragment.setGetCodeVisible(false);
                                    }

                                    return;
                                }

                                // Rejected code: stay in unbind mode with the field relocked to
                                // the bound address, then show the server message.
                                fragment.progressBar.setVisibility(View.GONE);
                                fragment.boundShowLayout.setVisibility(View.GONE);
                                fragment.toBindLayout.setVisibility(View.VISIBLE);
                                fragment.currentType = SnailFragmentBindEmail.unbindType;
                                if (!TextUtils.isEmpty(SnailFragmentBindEmail.email)) {
                                    fragment.emailInput.setText(SnailFragmentBindEmail.email);
                                    fragment.emailInput.setEnabled(false);
                                }

                                fragment.codeInput.setText("");
                                fragment.submitButton.setText(fragment.getStringByName("snail_bind_change_btn"));
                                fragment.titleText.setText(fragment.getStringByName("snail_bind_email"));
                                fragment.emailInput.setHint(fragment.getStringByName("snail_common_hint_email"));
                                if (SnailFragmentBindEmail.unbindTimer.sTimeLeft > 0 && SnailFragmentBindEmail.unbindTimer.isRun) {
                                    fragment.timerText.setText(String.format(fragment.countdownFormat,
                                            SnailFragmentBindEmail.unbindTimer.sTimeLeft));
                                    fragment.setGetCodeVisible(false);
                                } else {
                                    fragment.setGetCodeVisible(true);
                                }

                                // A missing message throws here after the form is rebuilt. That
                                // leads to the failure path below, which rebuilds the form again.
                                DeviceUtils.showToast(jsonObject.getString("message"));
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Failed request or unparsable reply: the same unbind form, with a generic
                        // failure toast.
                        fragment.progressBar.setVisibility(View.GONE);
                        fragment.boundShowLayout.setVisibility(View.GONE);
                        fragment.toBindLayout.setVisibility(View.VISIBLE);
                        fragment.currentType = SnailFragmentBindEmail.unbindType;
                        if (!TextUtils.isEmpty(SnailFragmentBindEmail.email)) {
                            fragment.emailInput.setText(SnailFragmentBindEmail.email);
                            fragment.emailInput.setEnabled(false);
                        }

                        fragment.codeInput.setText("");
                        fragment.submitButton.setText(fragment.getStringByName("snail_bind_change_btn"));
                        fragment.titleText.setText(fragment.getStringByName("snail_bind_email"));
                        fragment.emailInput.setHint(fragment.getStringByName("snail_common_hint_email"));
                        if (SnailFragmentBindEmail.unbindTimer.sTimeLeft > 0 && SnailFragmentBindEmail.unbindTimer.isRun) {
                            fragment.timerText.setText(String.format(fragment.countdownFormat,
                                    SnailFragmentBindEmail.unbindTimer.sTimeLeft));
                            fragment.setGetCodeVisible(false);
                        } else {
                            fragment.setGetCodeVisible(true);
                        }

                        DeviceUtils.showToast("绑定邮箱失败");
                    }
                });

            } else if (fragment.currentType == SnailFragmentBindEmail.rebindType) {
                // The new address must be well formed before the code is checked.
                if (!ValidationUtils.isEmailFormat(fragment.emailInput.getText().toString())) {
                    DeviceUtils.showToast("您输入的邮箱格式不正确！");
                    return;
                }

                AlbeDexManager.verifyNewEmailByCode(fragment.mainActivity,
                        reader.getAuthCombined(), fragment.emailInput.getText().toString(),
                        fragment.codeInput.getText().toString(), new SnailSDK.Callback() {
                            @Override
                            public final void onCallback(boolean isSuccess, String data, String[] args, String errMsg) {
                                if (isSuccess) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        // The message is shown first; success is then read from
                                        // "code", as in the unbind reply.
                                        DeviceUtils.showToast(jsonObject.getString("message"));
                                        int code = jsonObject.getInt("code");
                                        if (code == 1) {
                                            // New address bound, so the screen is closed.
                                            fragment.mainActivity.onBackPressed();
                                        } else {
                                            // Rejected code: the form is reset to rebind mode and
                                            // the typed address is cleared.
                                            fragment.progressBar.setVisibility(View.GONE);
                                            fragment.boundShowLayout.setVisibility(View.GONE);
                                            fragment.toBindLayout.setVisibility(View.VISIBLE);
                                            fragment.currentType = SnailFragmentBindEmail.rebindType;
                                            fragment.emailInput.setText("");
                                            fragment.emailInput.setEnabled(true);
                                            fragment.codeInput.setText("");
                                            fragment.submitButton.setText(fragment.getStringByName("snail_bind_btn"));
                                            fragment.titleText.setText(fragment.getStringByName("snail_bind_email"));
                                            fragment.emailInput.setHint(fragment.getStringByName("snail_common_hint_email"));
                                            if (SnailFragmentBindEmail.rebindTimer.sTimeLeft <= 0 ||
                                                    !SnailFragmentBindEmail.rebindTimer.isRun) {
                                                fragment.setGetCodeVisible(true);
                                            } else {
                                                fragment.timerText.setText(String.format(fragment.countdownFormat,
                                                        SnailFragmentBindEmail.rebindTimer.sTimeLeft));
                                                fragment.setGetCodeVisible(false);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // A parse error only shows the failure toast and leaves
                                        // the form as it was.
                                        e.printStackTrace();
                                        DeviceUtils.showToast("绑定邮箱失败");
                                    }
                                } else {
                                    // Failed request: rebuilt as in the rejected case, plus the
                                    // failure toast.
                                    fragment.progressBar.setVisibility(View.GONE);
                                    fragment.boundShowLayout.setVisibility(View.GONE);
                                    fragment.toBindLayout.setVisibility(View.VISIBLE);
                                    fragment.currentType = SnailFragmentBindEmail.rebindType;
                                    fragment.emailInput.setText("");
                                    fragment.emailInput.setEnabled(true);
                                    fragment.codeInput.setText("");
                                    fragment.submitButton.setText(fragment.getStringByName("snail_bind_btn"));
                                    fragment.titleText.setText(fragment.getStringByName("snail_bind_email"));
                                    fragment.emailInput.setHint(fragment.getStringByName("snail_common_hint_email"));
                                    if (SnailFragmentBindEmail.rebindTimer.sTimeLeft <= 0 || !SnailFragmentBindEmail.rebindTimer.isRun) {
                                        fragment.setGetCodeVisible(true);
                                    } else {
                                        fragment.timerText.setText(String.format(fragment.countdownFormat,
                                                SnailFragmentBindEmail.rebindTimer.sTimeLeft));
                                        fragment.setGetCodeVisible(false);
                                    }

                                    DeviceUtils.showToast("绑定邮箱失败");
                                }
                            }
                        });
            }
        } else {
            DeviceUtils.showToast("邮箱不能为空！");
        }
    }
}
