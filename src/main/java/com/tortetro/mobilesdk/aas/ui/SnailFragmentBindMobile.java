/*
 * Drives one screen that shows the user's bound mobile number, lets them bind one, or walks them
 * through changing it in two SMS-verified steps. On start it hides the forms behind a progress bar
 * and asks for the current bound number. It then shows either the bound view or the bind form. The
 * field currentType picks which of three modes the shared form serves: binding, confirming the old
 * number, or binding a new one. The get-code and submit listeners branch on that mode, and each
 * remote answer moves the form on to the next mode or back to the same one. Each mode has its own
 * static countdown timer, so a running countdown outlives the view and is resumed by the show
 * methods, while ticks and finishes come back here by tag.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.TimerCountTask;
import com.tortetro.sdkcore.util.ValidationUtils;
import com.tortetro.sdklogic.bind.MobileBindActions;
import com.tortetro.sdklogic.open.listener.OnBindMobileListener;
import com.tortetro.sdklogic.open.listener.OnGetBindMobileNumListener;
import com.tortetro.sdklogic.open.listener.OnGetMobileCodeListener;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

import org.json.JSONObject;

/**
 * Implements the timer listener so all three timers report to notifyUIRefresh and
 * notifyCountFinish, which route by tag.
 */
public class SnailFragmentBindMobile extends SnailFragment implements TimerCountTask.OnTimerTaskListener {

    /**
     * These are static so they outlive a single fragment instance. A countdown started here keeps
     * running when the view is destroyed and recreated. onActivityCreated creates a timer only if
     * none exists yet.
     */
    static TimerCountTask bindTimer;
    static TimerCountTask unbindTimer;
    static TimerCountTask rebindTimer;
    /**
     * Last number in use. It is set from the phone field when a code is requested and from the
     * server answer in showBoundPhone. showBindState and showUnbindState prefill the phone field
     * from it when it is not empty.
     */
    static String boundPhone;
    /**
     * These mode tags are also passed to the timers as their tags. Tags and currentType are
     * compared with ==, so only these same String objects match; an equal string built elsewhere
     * would not.
     */
    static String TYPE_BIND = "tobind";
    static String TYPE_UNBIND = "unbind";
    static String TYPE_REBIND = "rebind";
    LinearLayout boundLayout;
    LinearLayout unboundLayout;
    ProgressBar progressBar;
    TextView timerText;
    TextView boundTipsText;
    TextView phoneLabelText;
    EditText codeEditText;
    EditText phoneEditText;
    Button submitButton;
    /**
     * String.format fills %s with a seconds count, so a countdown of 60 puts 60 in that place.
     */
    String timerFormat = "%s秒后再获取";
    private LinearLayout backButton;
    private Button getCodeButton;
    private Button changeSubmitButton;
    // Current mode: bind a phone, verify the old phone, or bind a new phone
    String currentType = TYPE_BIND;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        Logger.d("TAG", "SnailFragmentBindMobile onCreateView");
        return inflater.inflate(getLayoutIdByName("snail_user_center_bind_account"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d("TAG", "SnailFragmentBindMobile onActivityCreated");
        // An existing timer is reused so a countdown begun by an earlier instance carries on.
        // Setting the listener again points its callbacks at this instance's views.
        if (unbindTimer == null) {
            unbindTimer = new TimerCountTask();
        }
        unbindTimer.setTimeTaskListener(this);
        if (rebindTimer == null) {
            rebindTimer = new TimerCountTask();
        }
        rebindTimer.setTimeTaskListener(this);
        if (bindTimer == null) {
            bindTimer = new TimerCountTask();
        }
        bindTimer.setTimeTaskListener(this);
        // Cleared on each creation, so the phone field is prefilled only after a code request or
        // the server answer sets it again.
        boundPhone = "";
        backButton = (LinearLayout) findViewByName("back_btn");
        boundLayout = (LinearLayout) findViewByName("snail_user_center_bindedshow_lloyout");
        unboundLayout = (LinearLayout) findViewByName("snail_user_center_tobind_lloyout");
        progressBar = (ProgressBar) findViewByName("bindaccount_progress");
        getCodeButton = (Button) findViewByName("snail_user_center_tobind_account_getcode");
        submitButton = (Button) findViewByName("snail_user_center_unbind_tobind_submit");
        timerText = (TextView) findViewByName("snail_user_center_tobind_account_getcode_timer");
        boundTipsText = (TextView) findViewByName("snail_user_center_binded_show_tips");
        codeEditText = (EditText) findViewByName("snail_user_center_tobind_account_code");
        phoneEditText = (EditText) findViewByName("snail_user_center_tobind_account");
        phoneLabelText = (TextView) findViewByName("snail_bind_phone_txt");
        changeSubmitButton = (Button) findViewByName("snail_user_center_changebind_submit");
        phoneLabelText.setInputType(InputType.TYPE_CLASS_NUMBER);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.onBackPressed();
            }
        });
        // From the bound view, this starts a change of number by first confirming the current one
        // with an SMS code.
        changeSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUnbindState();
            }
        });
        getCodeButton.setOnClickListener(new GetCodeClickListener());
        submitButton.setOnClickListener(new SubmitClickListener());
        showProgress();
        // The progress bar stays up until this answers. Error code 3 leads to the bind form, and
        // any other code closes the screen with a toast.
        MobileBindActions.getBindMobileNumber(new OnGetBindMobileNumListener() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (errorCode == 3) {
                    showBindState();
                } else {
                    mainActivity.onBackPressed();
                    DeviceUtils.showToast(errorMsg);
                }
            }

            @Override
            public void onBind(String mobileNum) {
                // A bound number exists: show it and keep it in boundPhone, so a later change
                // prefills and locks the field with it.
                showBoundPhone(mobileNum);
            }
        });

    }

    /**
     * Requests an SMS code for the current mode. Each mode first starts its own countdown and
     * swaps the button for the timer label, then sends the request. A failed send calls
     * notifyCountFinish to give the button back early. Only bind and rebind check the number's
     * format.
     */
    private class GetCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // An empty field stops every mode before any timer starts or any request is sent.
            if (TextUtils.isEmpty(phoneEditText.getText().toString())) {
                DeviceUtils.showToast("手机号码不能为空！");
            } else if (currentType == TYPE_BIND) {
                if (!ValidationUtils.isValidMobile(phoneEditText.getText().toString())) {
                    DeviceUtils.showToast("您输入的手机号码格式不正确！");
                } else {
                    boundPhone = phoneEditText.getText().toString();
                    // The label is set before the timer starts so it shows the full count, e.g.
                    // 60, until the first tick rewrites it.
                    timerText.setText(String.format(timerFormat, SdkEntry.getInstance().getCodeCountdownSeconds()));
                    showGetCodeButton(false);
                    // isRun must be true here, or showBindState would offer the button instead of
                    // resuming the label after a mode switch.
                    bindTimer.isRun = true;
                    bindTimer.startTimerWithTag(SdkEntry.getInstance().getCodeCountdownSeconds(), currentType);
                    MobileBindActions.requestMobileCode(boundPhone, new OnGetMobileCodeListener() {
                        @Override
                        public void onSuccess() {
                            DeviceUtils.showToast("验证码发送成功！");
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            // Code 10 closes the screen. The countdown is still ended below, so
                            // the static timer is not left marked as running.
                            if (errorCode == 10) {
                                mainActivity.onBackPressed();
                            }
                            // Ends the countdown early so the user can ask for a code again at
                            // once.
                            notifyCountFinish(currentType);
                            DeviceUtils.showToast(errorMsg);
                        }
                    });
                }
            } else if (currentType == TYPE_UNBIND) {
                // Unbind mode sends the number from the prefilled, disabled field, so no format
                // check is made.
                boundPhone = phoneEditText.getText().toString();
                timerText.setText(String.format(timerFormat, SdkEntry.getInstance().getCodeCountdownSeconds()));
                showGetCodeButton(false);
                unbindTimer.isRun = true;
                unbindTimer.startTimerWithTag(SdkEntry.getInstance().getCodeCountdownSeconds(), currentType);

                // On success the answer's message field is shown as the toast. A failed call ends
                // the unbind countdown early.
                AlbeDexManager.requestSMSForVerifyOldPhone(mainActivity, boundPhone, new SnailSDK.Callback() {
                    @Override
                    public void onCallback(boolean isSuccess, String strJson, String[] userInfos, String sign2) {
                        if (isSuccess) {
                            try {
                                JSONObject returnObject = new JSONObject(strJson);
                                DeviceUtils.showToast(returnObject.getString("message"));
                            } catch (Exception e) {
                                // isRun is cleared and the button shown, but the timer keeps
                                // ticking. Leaving and re-entering this mode then shows the
                                // get-code button instead of the remaining time.
                                notifyCountFinish(TYPE_UNBIND);
                                e.printStackTrace();
                                DeviceUtils.showToast("验证码发送失败！");
                            }
                        } else {
                            notifyCountFinish(TYPE_UNBIND);
                            DeviceUtils.showToast("验证码发送失败！");
                        }
                    }
                });
            } else if (currentType == TYPE_REBIND) {
                // Rebind mode takes a newly typed number, so it is checked like in bind mode.
                if (!ValidationUtils.isValidMobile(phoneEditText.getText().toString())) {
                    DeviceUtils.showToast("您输入的手机号码格式不正确！");
                } else {
                    boundPhone = phoneEditText.getText().toString();
                    timerText.setText(String.format(timerFormat, SdkEntry.getInstance().getCodeCountdownSeconds()));
                    showGetCodeButton(false);
                    rebindTimer.isRun = true;
                    rebindTimer.startTimerWithTag(SdkEntry.getInstance().getCodeCountdownSeconds(), currentType);

                    // Handled like the old-number request, but the rebind countdown is ended on
                    // failure.
                    AlbeDexManager.requestSMSForVerifyNewPhone(mainActivity, boundPhone, new SnailSDK.Callback() {
                        @Override
                        public void onCallback(boolean isSuccess, String strJson, String[] userInfos, String sign2) {
                            if (isSuccess) {
                                try {
                                    JSONObject returnObject = new JSONObject(strJson);
                                    DeviceUtils.showToast(returnObject.getString("message"));
                                } catch (Exception e) {
                                    notifyCountFinish(TYPE_REBIND);
                                    e.printStackTrace();
                                    DeviceUtils.showToast("验证码发送失败！");
                                }
                            } else {
                                notifyCountFinish(TYPE_REBIND);
                                DeviceUtils.showToast("验证码发送失败！");
                            }

                        }
                    });
                }
            }
        }
    }

    /**
     * Sends the phone and code for the current mode. Both fields must be non-empty. The answer for
     * each mode then picks the next state. A failed attempt returns to the same mode, which clears
     * the code field.
     */
    private class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The null checks make a click that arrives without views give a toast instead of
            // throwing.
            if (phoneEditText == null || TextUtils.isEmpty(phoneEditText.getText().toString())) {
                DeviceUtils.showToast("手机号码不能为空！");
                return;
            }
            if (codeEditText == null || TextUtils.isEmpty(codeEditText.getText().toString())) {
                DeviceUtils.showToast("验证码不能为空！");
                return;
            }

            if (currentType == TYPE_BIND) {
                if (!ValidationUtils.isValidMobile(phoneEditText.getText().toString())) {
                    DeviceUtils.showToast("您输入的手机号码格式不正确！");
                } else {
                    // Only bind mode hides the form while waiting. Unbind and rebind leave it
                    // visible and usable.
                    showProgress();
                    MobileBindActions.bindMobile(phoneEditText.getText().toString(),
                            codeEditText.getText().toString(),
                            new OnBindMobileListener() {
                                @Override
                                public void onSuccess() {
                                    DeviceUtils.showToast("手机绑定成功");
                                    // Reads the number from the field again when the answer
                                    // arrives. showBoundPhone switches to the bound view and
                                    // stores the number in boundPhone.
                                    showBoundPhone(phoneEditText.getText().toString());
                                    // Sets the hosting activity's result to OK so whoever started
                                    // it can see that a bind took place.
                                    mainActivity.setResult(Activity.RESULT_OK);
                                }

                                @Override
                                public void onFailure(int errorCode, String msg) {
                                    // Code 10 closes the screen. Any other code returns to the
                                    // bind form, with the code cleared and the field refilled from
                                    // boundPhone, the number that last requested a code.
                                    if (errorCode == 10) {
                                        mainActivity.onBackPressed();
                                    } else {
                                        showBindState();
                                    }
                                    DeviceUtils.showToast(msg);
                                }
                            });
                }
            } else if (currentType == TYPE_UNBIND) {

                // Confirms the old number with the code typed by the user. The answer's msgcode
                // decides whether the flow goes on.
                AlbeDexManager.verifyOldPhoneBySMS(mainActivity, phoneEditText.getText().toString(), codeEditText.getText().toString(), new SnailSDK.Callback() {
                    @Override
                    public void onCallback(boolean isSuccess, String strJson, String[] userInfos, String sign2) {
                        if (isSuccess) {
                            try {
                                JSONObject returnObject = new JSONObject(strJson);
                                // A msgcode of 1 moves on to entering a new number. Any other
                                // value, a parse error, or a failed call keeps the user in unbind
                                // mode with a toast.
                                if (returnObject.getInt("msgcode") == 1) {
                                    showRebindState();
                                } else {
                                    showUnbindState();
                                    DeviceUtils.showToast(returnObject.getString("message"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                showUnbindState();
                                DeviceUtils.showToast("绑定手机失败");
                            }

                        } else {
                            showUnbindState();
                            DeviceUtils.showToast("绑定手机失败");
                        }
                    }
                });

            } else if (currentType == TYPE_REBIND) {
                if (!ValidationUtils.isValidMobile(phoneEditText.getText().toString())) {
                    DeviceUtils.showToast("您输入的手机号码格式不正确！");
                } else {
                    // Submits the new number with its code. The format was already checked above.
                    AlbeDexManager.verifyNewPhoneBySMS(mainActivity, phoneEditText.getText().toString(),
                            codeEditText.getText().toString(), new SnailSDK.Callback() {
                                @Override
                                public void onCallback(boolean isSuccess, String strJson, String[] userInfos, String sign2) {
                                    if (isSuccess) {
                                        try {
                                            JSONObject returnObject = new JSONObject(strJson);
                                            // The server's message is shown whatever msgcode is.
                                            // On 1 the screen closes; otherwise the rebind form is
                                            // reset with both fields empty.
                                            DeviceUtils.showToast(returnObject.getString("message"));
                                            if (returnObject.getInt("msgcode") == 1) {
                                                mainActivity.onBackPressed();
                                            } else {
                                                showRebindState();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showRebindState();
                                            DeviceUtils.showToast("绑定手机失败");
                                        }
                                    } else {
                                        showRebindState();
                                        DeviceUtils.showToast("绑定手机失败");
                                    }
                                }
                            });
                }
            }
        }
    }

    private void initViews() {
        boundPhone = "";
        backButton = (LinearLayout) findViewByName("back_btn");
        boundLayout = (LinearLayout) findViewByName("snail_user_center_bindedshow_lloyout");
        unboundLayout = (LinearLayout) findViewByName("snail_user_center_tobind_lloyout");
        progressBar = (ProgressBar) findViewByName("bindaccount_progress");
        getCodeButton = (Button) findViewByName("snail_user_center_tobind_account_getcode");
        submitButton = (Button) findViewByName("snail_user_center_unbind_tobind_submit");
        timerText = (TextView) findViewByName("snail_user_center_tobind_account_getcode_timer");
        boundTipsText = (TextView) findViewByName("snail_user_center_binded_show_tips");
        codeEditText = (EditText) findViewByName("snail_user_center_tobind_account_code");
        phoneEditText = (EditText) findViewByName("snail_user_center_tobind_account");
        phoneLabelText = (TextView) findViewByName("snail_bind_phone_txt");
        changeSubmitButton = (Button) findViewByName("snail_user_center_changebind_submit");

        phoneLabelText.setInputType(InputType.TYPE_CLASS_NUMBER);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.onBackPressed();
            }
        });
        changeSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUnbindState();
            }
        });
        getCodeButton.setOnClickListener(new GetCodeClickListener());
        submitButton.setOnClickListener(new SubmitClickListener());

    }

    /**
     * Hides both layouts behind the progress bar. showBoundPhone and the three show*State methods
     * hide the bar again.
     */
    final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        unboundLayout.setVisibility(View.GONE);
        boundLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the bound layout with the number. The change button in that layout leads to
     * showUnbindState.
     */
    private void showBoundPhone(String phone) {
        boundPhone = phone;
        progressBar.setVisibility(View.GONE);
        boundLayout.setVisibility(View.VISIBLE);
        unboundLayout.setVisibility(View.GONE);
        phoneLabelText.setText("绑定的手机号");
        boundTipsText.setText("绑定的手机号 : " + phone);
    }

    /**
     * Sets up the shared form to confirm the old number. When a number is stored, the field is
     * filled with it and disabled, and the code is always cleared. If the unbind countdown is
     * still running, e.g. with 42 left, the label shows 42 and the button stays hidden; otherwise
     * the button is offered.
     */
    private void showUnbindState() {
        progressBar.setVisibility(View.GONE);
        boundLayout.setVisibility(View.GONE);
        unboundLayout.setVisibility(View.VISIBLE);
        currentType = TYPE_UNBIND;
        if (!TextUtils.isEmpty(boundPhone)) {
            phoneEditText.setText(boundPhone);
            phoneEditText.setEnabled(false);
        }
        codeEditText.setText("");
        submitButton.setText(getStringByName("snail_bind_change_btn"));
        phoneLabelText.setText(getStringByName("snail_bind_phone"));
        phoneEditText.setHint(getStringByName("snail_common_hint_mobile"));
        if (unbindTimer.sTimeLeft > 0 && unbindTimer.isRun) {
            timerText.setText(String.format(timerFormat, unbindTimer.sTimeLeft));
            showGetCodeButton(false);
        } else {
            showGetCodeButton(true);
        }

    }

    /**
     * Sets up the same form for binding. The field is enabled and refilled with boundPhone only
     * when one is stored; with an empty boundPhone the field keeps its current text and enabled
     * state. The bind countdown is resumed the same way as in showUnbindState.
     */
    private void showBindState() {
        progressBar.setVisibility(View.GONE);
        boundLayout.setVisibility(View.GONE);
        unboundLayout.setVisibility(View.VISIBLE);
        currentType = TYPE_BIND;
        if (!TextUtils.isEmpty(boundPhone)) {
            phoneEditText.setText(boundPhone);
            phoneEditText.setEnabled(true);
        }
        codeEditText.setText("");
        submitButton.setText(getStringByName("snail_bind_btn"));
        phoneLabelText.setText(getStringByName("snail_bind_phone"));
        phoneEditText.setHint(getStringByName("snail_common_hint_mobile"));
        if (bindTimer.sTimeLeft > 0 && bindTimer.isRun) {
            timerText.setText(String.format(timerFormat, bindTimer.sTimeLeft));
            showGetCodeButton(false);
        } else {
            showGetCodeButton(true);
        }
    }

    /**
     * Sets up the form for the new number. Both fields are emptied and the phone field is enabled,
     * because unbind mode left it disabled. boundPhone is left unchanged here. The rebind
     * countdown is resumed if it is still running.
     */
    private void showRebindState() {
        progressBar.setVisibility(View.GONE);
        boundLayout.setVisibility(View.GONE);
        unboundLayout.setVisibility(View.VISIBLE);
        currentType = TYPE_REBIND;
        phoneEditText.setText("");
        phoneEditText.setEnabled(true);
        codeEditText.setText("");
        submitButton.setText(getStringByName("snail_bind_btn"));
        phoneLabelText.setText(getStringByName("snail_bind_phone"));
        phoneEditText.setHint(getStringByName("snail_common_hint_mobile"));
        if (rebindTimer.sTimeLeft > 0 && rebindTimer.isRun) {
            timerText.setText(String.format(timerFormat, rebindTimer.sTimeLeft));
            showGetCodeButton(false);
        } else {
            showGetCodeButton(true);
        }
    }

    /**
     * true shows the button and hides the label; false does the reverse. The Boolean is unboxed,
     * so null would throw a NullPointerException.
     */
    final void showGetCodeButton(Boolean show) {
        if (show) {
            timerText.setVisibility(View.GONE);
            getCodeButton.setVisibility(View.VISIBLE);
        } else {
            timerText.setVisibility(View.VISIBLE);
            getCodeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Receives a timer's remaining count along with its tag. Counts from the timers of other modes
     * are ignored, so only the shown mode's countdown updates the label while the others keep
     * running unseen.
     */
    @Override
    public void notifyUIRefresh(int timeLeft, String tag) {
        if (tag == currentType) {
            timerText.setText(String.format(timerFormat, timeLeft));
        }
    }

    /**
     * Clearing isRun on the matching timer makes the next show*State call offer the get-code
     * button again instead of resuming a finished countdown. The button is only shown when the tag
     * matches the current mode.
     */
    @Override
    public void notifyCountFinish(String tag) {
        // The button comes back only if the finished timer belongs to the mode now shown. The flag
        // below is cleared in every case, so switching later to that mode still shows the button.
        if (tag == currentType) {
            showGetCodeButton(true);
        }
        if (tag == TYPE_BIND) {
            bindTimer.isRun = false;
        } else if (tag == TYPE_UNBIND) {
            unbindTimer.isRun = false;
        } else if (tag == TYPE_REBIND) {
            rebindTimer.isRun = false;
        }
    }

    @Override
    public void onDestroyView() {
        // The shared timers keep counting, but no longer refer to this instance or its views.
        bindTimer.removeTimeTaskListener();
        unbindTimer.removeTimeTaskListener();
        rebindTimer.removeTimeTaskListener();
        super.onDestroyView();
    }
}
