package com.tortetro.mobilesdk.aas.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.TimerCountTask;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

import org.json.JSONObject;

/**
 * Account screen for binding, verifying and replacing the email. The three modes share one form,
 * and currentType decides which request the get-code and submit buttons send.
 */
public class SnailFragmentBindEmail extends SnailFragment implements TimerCountTask.OnTimerTaskListener {

    private LinearLayout backLayout;
    LinearLayout boundShowLayout;
    LinearLayout toBindLayout;
    ProgressBar progressBar;
    private Button getCodeButton;
    Button submitButton;
    private TextView boundTipsText;
    EditText codeInput;
    EditText emailInput;
    TextView titleText;
    /**
     * Filled with the seconds left, so 60 gives "60秒后再获取".
     */
    String countdownFormat = "%s秒后再获取";
    /**
     * Static, so it outlives the fragment. initViews clears it to "" for each new view, and the
     * click handlers write the last address codes were requested for into it.
     */
    static String email;

    TextView timerText;
    // Screen modes; each one is also the tag of its own countdown timer
    static String toBindType = "tobind";
    static String unbindType = "unbind";
    static String rebindType = "rebind";

    /**
     * This is compared by reference with the three mode constants and passed as the timer tag. It
     * must always hold one of those same objects.
     */
    String currentType = toBindType;

    /**
     * Static, so a running countdown survives leaving and reopening the screen. onActivityCreated
     * re-points the listener to the newest fragment.
     */
    static TimerCountTask bindTimer;
    static TimerCountTask unbindTimer;
    static TimerCountTask rebindTimer;
    private Button changeSubmitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("TAG", "SnailFragmentBindEmail onCreateView");
        return inflater.inflate(getLayoutIdByName("snail_user_center_bind_account"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug("TAG", "SnailFragmentBindEmail onActivityCreated");
        // Each timer is created once and then reused. Setting the listener every time makes
        // callbacks reach this fragment rather than an earlier, destroyed one.
        if (bindTimer == null) {
            bindTimer = new TimerCountTask();
        }
        bindTimer.setTimeTaskListener(this);

        if(unbindTimer == null){
            unbindTimer = new TimerCountTask();
        }
        unbindTimer.setTimeTaskListener(this);

        if(rebindTimer == null){
            rebindTimer = new TimerCountTask();
        }
        rebindTimer.setTimeTaskListener(this);
        // The views must exist before showLoading and the bind-info callback touch them.
        initViews();

        showLoading();
        AlbeDexManager.requestBindInfo(mainActivity, new SnailSDK.Callback() {
            @Override
            public void onCallback(boolean isSuccess, String data, String[] args, String errMsg) {
                if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // The email counts as bound only when msgcode is 1, isEmailAuthed is 1 and
                        // email is non-empty. Any other well-formed reply falls through to the
                        // to-bind form.
                        int msgcode = jsonObject.optInt("msgcode", 0);

                        if (msgcode == 1) {
                            // Throws if "info" is missing, which leaves the screen through the
                            // catch below.
                            JSONObject infoObj = jsonObject.getJSONObject("info");
                            int isEmailAuthed = infoObj.optInt("isEmailAuthed", 0);

                            if (isEmailAuthed == 1) {
                                String boundEmail = infoObj.optString("email", "");
                                if (!TextUtils.isEmpty(boundEmail)) {
                                    showBoundEmail(boundEmail);
                                    return;
                                }
                            }

                        }
                        showToBindView();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Unparsable data or a failed request closes this screen instead of
                        // showing a half-filled form.
                        mainActivity.onBackPressed();
                        DeviceUtils.showToast("服务器返回数据异常" + DeviceUtils.wrapInBrackets(110));
                    }

                } else {
                    Logger.warn("SnailFragmentBindEmail", "requestBindInfo failed====== " + errMsg);
                    mainActivity.onBackPressed();
                    DeviceUtils.showToast(errMsg);
                }
            }
        });


    }

    private void initViews() {
        email = "";
        backLayout = (LinearLayout) findViewByName("back_btn");
        boundShowLayout = (LinearLayout) findViewByName("snail_user_center_bindedshow_lloyout");
        toBindLayout = (LinearLayout) findViewByName("snail_user_center_tobind_lloyout");
        progressBar = (ProgressBar) findViewByName("bindaccount_progress");
        getCodeButton = (Button) findViewByName("snail_user_center_tobind_account_getcode");
        submitButton = (Button) findViewByName("snail_user_center_unbind_tobind_submit");
        timerText = (TextView) findViewByName("snail_user_center_tobind_account_getcode_timer");
        boundTipsText = (TextView) findViewByName("snail_user_center_binded_show_tips");
        codeInput = (EditText) findViewByName("snail_user_center_tobind_account_code");
        emailInput = (EditText) findViewByName("snail_user_center_tobind_account");
        titleText = (TextView) findViewByName("snail_bind_phone_txt");
        changeSubmitButton = (Button) findViewByName("snail_user_center_changebind_submit");

        backLayout.setOnClickListener(new SnailFragmentBindEmail$2(this));

        changeSubmitButton.setOnClickListener(new SnailFragmentBindEmail$3(this));

        getCodeButton.setOnClickListener(new SnailFragmentBindEmail$4(this));

        submitButton.setOnClickListener(new SnailFragmentBindEmail$5(this));
    }


    final void showLoading(){
        progressBar.setVisibility(View.VISIBLE);
        toBindLayout.setVisibility(View.GONE);
        boundShowLayout.setVisibility(View.GONE);
    }

    /**
     * Writes the static email through the instance. The change button and the unbind form read it
     * back.
     */
    private void showBoundEmail(final String email){
        this.email = email;
        progressBar.setVisibility(View.GONE);
        boundShowLayout.setVisibility(View.VISIBLE);
        toBindLayout.setVisibility(View.GONE);
        titleText.setText("绑定的邮箱号");
        boundTipsText.setText("绑定的邮箱 : "+email);
    }


    /**
     * First step of a change: the code goes to the bound address, so the field is locked to it.
     * With an empty email the field keeps its previous text and enabled state.
     */
    private void showUnbindView(){
        progressBar.setVisibility(View.GONE);
        boundShowLayout.setVisibility(View.GONE);
        toBindLayout.setVisibility(View.VISIBLE);

        currentType = unbindType;
        if(!TextUtils.isEmpty(email)){
            emailInput.setText(email);
            emailInput.setEnabled(false);
        }

        codeInput.setText("");
        submitButton.setText(getStringByName("snail_bind_change_btn"));
        titleText.setText(getStringByName("snail_bind_email"));
        emailInput.setHint(getStringByName("snail_common_hint_email"));

        // Both checks are needed. A failed send clears isRun while time may still be left, and the
        // form should then offer the get-code button.
        if(unbindTimer.sTimeLeft > 0 && unbindTimer.isRun){
            timerText.setText(String.format(countdownFormat,unbindTimer.sTimeLeft));
            setGetCodeVisible(false);
        }else{
            setGetCodeVisible(true);
        }
    }

    private void showToBindView(){
        progressBar.setVisibility(View.GONE);
        boundShowLayout.setVisibility(View.GONE);
        toBindLayout.setVisibility(View.VISIBLE);

        currentType = toBindType;
        // Prefilled only when an address is known; the field stays editable.
        if(!TextUtils.isEmpty(email)){
            emailInput.setText(email);
            emailInput.setEnabled(true);
        }

        codeInput.setText("");
        submitButton.setText(getStringByName("snail_bind_btn"));
        titleText.setText(getStringByName("snail_bind_email"));
        emailInput.setHint(getStringByName("snail_common_hint_email"));

        if(bindTimer.sTimeLeft > 0 && bindTimer.isRun){
            timerText.setText(String.format(countdownFormat,bindTimer.sTimeLeft));
            setGetCodeVisible(false);
        }else{
            setGetCodeVisible(true);
        }
    }

    /**
     * Shown after the old address is verified. The field is cleared for the new one.
     */
    private void showRebindView(){
        progressBar.setVisibility(View.GONE);
        boundShowLayout.setVisibility(View.GONE);
        toBindLayout.setVisibility(View.VISIBLE);

        currentType = rebindType;
        emailInput.setText("");
        emailInput.setEnabled(true);

        codeInput.setText("");
        submitButton.setText(getStringByName("snail_bind_btn"));
        titleText.setText(getStringByName("snail_bind_email"));
        emailInput.setHint(getStringByName("snail_common_hint_email"));

        if(rebindTimer.sTimeLeft > 0 && rebindTimer.isRun){
            timerText.setText(String.format(countdownFormat,rebindTimer.sTimeLeft));
            setGetCodeVisible(false);
        }else{
            setGetCodeVisible(true);
        }
    }


    /**
     * Boxed Boolean, so passing null throws on unboxing. True shows the button and hides the
     * countdown text; false does the reverse.
     */
    final void setGetCodeVisible(Boolean isEnable){
        if(isEnable){
            timerText.setVisibility(View.GONE);
            getCodeButton.setVisibility(View.VISIBLE);
        }else{
            timerText.setVisibility(View.VISIBLE);
            getCodeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyUIRefresh(int timeLeft, String tag) {
        // Reference comparison. Ticks from another mode's timer are ignored so they do not
        // overwrite this form's countdown.
        if(tag == currentType){
            timerText.setText(String.format(countdownFormat, timeLeft));
        }

    }

    @Override
    public void notifyCountFinish(String tag) {
        // The button comes back only when this form's own timer finished. isRun is cleared only on
        // the timer named by tag, so that mode offers the button when shown again.
        if(tag == currentType){
            setGetCodeVisible(true);
        }
        if(tag == toBindType){
            bindTimer.isRun = false;
        }else if(tag == unbindType){
            unbindTimer.isRun = false;
        }else if(tag == rebindType){
            rebindTimer.isRun =false;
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
