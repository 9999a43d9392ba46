/*
 * Runs a screen for binding an email to an account, with three modes held in currentType: binding
 * a first email, proving the bound email with a code, and binding a replacement email.
 * onActivityCreated connects the shared countdown timers to this instance, shows the progress bar
 * and asks the server for bind info, then shows either the bound-email panel or the to-bind form.
 * The click listeners read currentType to pick which code request or verification call to make.
 * Their callbacks rewrite the same form fields, change currentType and toggle the code button
 * against the matching timer. The email and the three timers are static, so they outlive one
 * fragment instance, and timer events reach the form only through notifyUIRefresh and
 * notifyCountFinish.
 */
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
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.LoginDataStore;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.ValidationUtils;

/**
 * Each of the three timers reports back through the two listener methods below, passing the mode
 * string it was started with as its tag.
 */
public class SnailFragmentBindEmail extends SnailFragment implements TimerCountTask.OnTimerTaskListener {

    private LinearLayout backLayout;
    LinearLayout boundShowLayout;
    LinearLayout toBindLayout;
    /**
     * Shown alone while bind info or the first-bind verification is pending; showLoading hides
     * both panels behind it.
     */
    ProgressBar progressBar;
    private Button getCodeButton;
    Button submitButton;
    private TextView boundTipsText;
    /**
     * Holds the verification code typed by the user; every form reset clears it, so a code is
     * never carried from one mode to another.
     */
    EditText codeInput;
    /**
     * Editable in bind and rebind modes, locked in unbind mode, where it is filled from the stored
     * email.
     */
    EditText emailInput;
    TextView titleText;
    /**
     * Label format for the countdown; String.format puts the seconds left in place of %s, so with
     * 45 seconds left the label begins with 45.
     */
    String countdownFormat = "%s秒后再获取";
    /**
     * Shared by all instances: initViews resets it to an empty string, showBoundEmail sets it from
     * the server, and each sending branch of the code listener stores the typed address in it. The
     * form resets refill the input from it only when it is not empty.
     */
    static String email;

    /**
     * Shown in place of the code button while a countdown runs; setGetCodeVisible keeps exactly
     * one of the two visible.
     */
    TextView timerText;
    // Screen modes; each one is also the tag of its own countdown timer
    static String toBindType = "tobind";
    static String unbindType = "unbind";
    static String rebindType = "rebind";

    /**
     * Always holds one of the three constants above by reference; the timer callbacks and
     * listeners compare it with ==, so a tag that is a different String object with the same text
     * would never match.
     */
    String currentType = toBindType;

    /**
     * Static, so a countdown keeps its remaining time when the fragment is recreated;
     * onActivityCreated creates each one once and points its listener at the newest instance.
     */
    static TimerCountTask bindTimer;
    static TimerCountTask unbindTimer;
    static TimerCountTask rebindTimer;
    /**
     * Found on the bound-email panel; its listener turns the screen into the unbind form.
     */
    private Button changeSubmitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("TAG", "SnailFragmentBindEmail onCreateView");
        // The layout is resolved by resource name through getLayoutIdByName instead of a generated
        // constant, so the name must match a layout packaged with the app.
        return inflater.inflate(getLayoutIdByName("snail_user_center_bind_account"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug("TAG", "SnailFragmentBindEmail onActivityCreated");
        // A timer is created only when none exists yet; a later instance reuses it, so a countdown
        // started earlier keeps running and its ticks now reach this fragment.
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
        // Views must be looked up before showLoading, which touches progressBar and both panels.
        initViews();

        // Both panels stay hidden until the callback below picks one of them.
        showLoading();
        AlbeDexManager.requestBindInfo(mainActivity, new SnailSDK.Callback() {
            @Override
            public void onCallback(boolean isSuccess, String data, String[] args, String errMsg) {
                if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A missing msgcode counts as 0, so only an explicit 1 reaches the info
                        // check. For example msgcode 1 with isEmailAuthed 1 and a non-empty email
                        // shows the bound panel, while isEmailAuthed 0 or an empty email falls
                        // through to the to-bind form.
                        int msgcode = jsonObject.optInt("msgcode", 0);

                        if (msgcode == 1) {
                            // getJSONObject throws when info is absent, which lands in the catch
                            // and closes the screen instead of showing the form.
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
                        // Reached for any msgcode other than 1, an account without an
                        // authenticated email, or an authenticated one whose email is empty.
                        showToBindView();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Unparsable data closes the screen and shows a toast with the bracketed
                        // 110 appended.
                        mainActivity.onBackPressed();
                        DeviceUtils.showToast("服务器返回数据异常" + DeviceUtils.wrapInBrackets(110));
                    }

                } else {
                    Logger.warn("SnailFragmentBindEmail", "requestBindInfo failed====== " + errMsg);
                    // A failed request also closes the screen, then shows the errMsg passed to the
                    // callback.
                    mainActivity.onBackPressed();
                    DeviceUtils.showToast(errMsg);
                }
            }
        });


    }

    /**
     * Looks up each view by resource name and attaches the four click listeners. It clears the
     * static email first, so a value left by an earlier instance is not used to fill the form.
     */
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

        // The listeners are static nested classes holding an explicit fragment reference, which
        // lets them reach its package-private fields directly.
        backLayout.setOnClickListener(new BackClickListener(this));

        changeSubmitButton.setOnClickListener(new ChangeClickListener(this));

        getCodeButton.setOnClickListener(new GetCodeClickListener(this));

        submitButton.setOnClickListener(new SubmitClickListener(this));
    }


    /**
     * Used at start-up and before the first-bind verification; every path that follows must show a
     * panel again or close the screen.
     */
    final void showLoading(){
        progressBar.setVisibility(View.VISIBLE);
        toBindLayout.setVisibility(View.GONE);
        boundShowLayout.setVisibility(View.GONE);
    }

    /**
     * The parameter shadows the static field, so this.email writes the shared static email that
     * the unbind form and the code requests read later.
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
     * Prepares the step that proves the bound email: the input is filled with the stored email and
     * locked, and the submit button gets the change label. The code button returns only if the
     * unbind timer has no time left or is not running; otherwise the label shows the remaining
     * seconds, e.g. 30 left gives a label starting with 30.
     */
    private void showUnbindView(){
        progressBar.setVisibility(View.GONE);
        boundShowLayout.setVisibility(View.GONE);
        toBindLayout.setVisibility(View.VISIBLE);

        currentType = unbindType;
        // With an empty stored email the input keeps its current text and enabled state.
        if(!TextUtils.isEmpty(email)){
            emailInput.setText(email);
            emailInput.setEnabled(false);
        }

        codeInput.setText("");
        // Strings are resolved by resource name, like the views and the layout.
        submitButton.setText(getStringByName("snail_bind_change_btn"));
        titleText.setText(getStringByName("snail_bind_email"));
        emailInput.setHint(getStringByName("snail_common_hint_email"));

        if(unbindTimer.sTimeLeft > 0 && unbindTimer.isRun){
            timerText.setText(String.format(countdownFormat,unbindTimer.sTimeLeft));
            setGetCodeVisible(false);
        }else{
            setGetCodeVisible(true);
        }
    }

    /**
     * Prepares first-time binding; unlike the unbind form the input stays editable, and the code
     * button state follows bindTimer.
     */
    private void showToBindView(){
        progressBar.setVisibility(View.GONE);
        boundShowLayout.setVisibility(View.GONE);
        toBindLayout.setVisibility(View.VISIBLE);

        currentType = toBindType;
        if(!TextUtils.isEmpty(email)){
            emailInput.setText(email);
            emailInput.setEnabled(true);
        }

        codeInput.setText("");
        submitButton.setText(getStringByName("snail_bind_btn"));
        titleText.setText(getStringByName("snail_bind_email"));
        emailInput.setHint(getStringByName("snail_common_hint_email"));

        // Both conditions must hold to keep the button hidden; a failed code request clears isRun,
        // which brings the button back here even while time is left.
        if(bindTimer.sTimeLeft > 0 && bindTimer.isRun){
            timerText.setText(String.format(countdownFormat,bindTimer.sTimeLeft));
            setGetCodeVisible(false);
        }else{
            setGetCodeVisible(true);
        }
    }

    /**
     * Prepares binding a replacement address: the input is always cleared and enabled, whatever
     * the stored email holds, and the code button state follows rebindTimer.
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
     * true shows the code button and hides the countdown label, false does the reverse. The
     * Boolean is unboxed, so a null argument would throw.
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

    /**
     * Called by a timer on each tick with its tag. Only the timer of the mode on screen may write
     * the label, so a bind countdown still running does not overwrite the rebind label.
     */
    @Override
    public void notifyUIRefresh(int timeLeft, String tag) {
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
        // Each branch matches the tag by reference to one of the three constants; any other tag
        // clears nothing.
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

    /**
     * Leaves the screen through the host activity's back handling, the same exit the failure paths
     * of the bind-info request use.
     */
    static final class BackClickListener implements View.OnClickListener {
        private SnailFragmentBindEmail fragment;

        BackClickListener(SnailFragmentBindEmail fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            fragment.mainActivity.onBackPressed();
        }
    }

    /**
     * Performs the same steps as showUnbindView, with the timer test written as its negation: the
     * button shows when unbind time is zero or less or the timer is not running; otherwise the
     * label shows the seconds left.
     */
    static final class ChangeClickListener implements View.OnClickListener {
        private SnailFragmentBindEmail fragment;

        ChangeClickListener(SnailFragmentBindEmail fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.boundShowLayout.setVisibility(View.GONE);
            fragment.toBindLayout.setVisibility(View.VISIBLE);
            // From here on, ticks of unbindTimer update the label and ticks of the other timers
            // are ignored.
            fragment.currentType = SnailFragmentBindEmail.unbindType;
            if (!TextUtils.isEmpty(SnailFragmentBindEmail.email)) {
                fragment.emailInput.setText(SnailFragmentBindEmail.email);
                fragment.emailInput.setEnabled(false);
            }

            fragment.codeInput.setText("");
            fragment.submitButton.setText(fragment.getStringByName("snail_bind_change_btn"));
            fragment.titleText.setText(fragment.getStringByName("snail_bind_email"));
            fragment.emailInput.setHint(fragment.getStringByName("snail_common_hint_email"));
            if (SnailFragmentBindEmail.unbindTimer.sTimeLeft <= 0 || !SnailFragmentBindEmail.unbindTimer.isRun) {
                fragment.setGetCodeVisible(true);
            } else {
                fragment.timerText.setText(String.format(fragment.countdownFormat, SnailFragmentBindEmail.unbindTimer.sTimeLeft));
                fragment.setGetCodeVisible(false);
            }
        }
    }

    /**
     * Requests a verification code for the current mode. The empty check covers all modes, while
     * the format check applies to the bind and rebind modes only, since the unbind input carries
     * the locked stored email. Each sending branch hides the button and starts its own timer
     * before the network call, so a second tap is blocked at once.
     */
    static final class GetCodeClickListener implements View.OnClickListener {
        private SnailFragmentBindEmail fragment;

        GetCodeClickListener(SnailFragmentBindEmail fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            // Supplies getAuthCombined for the unbind and rebind requests; the bind request sends
            // only the email.
            SharedReader reader = new SharedReader();
            if (TextUtils.isEmpty(fragment.emailInput.getText().toString())) {
                DeviceUtils.showToast("邮箱不能为空！");
            } else if (fragment.currentType == SnailFragmentBindEmail.toBindType) {
                if (!ValidationUtils.isEmailFormat(fragment.emailInput.getText().toString())) {
                    DeviceUtils.showToast("您输入的邮箱格式不正确！");
                } else {
                    // Stored before the request so later form resets can refill the input with it.
                    SnailFragmentBindEmail.email = fragment.emailInput.getText().toString();
                    // The label and the timer both take getCountdownSeconds; with 60, the label
                    // starts at 60 and bindTimer, tagged with the bind mode, counts down from
                    // there.
                    fragment.timerText.setText(String.format(fragment.countdownFormat, SdkEntry.getInstance().getCountdownSeconds()));
                    fragment.setGetCodeVisible(false);
                    // isRun is set by hand; the show methods test it together with sTimeLeft to
                    // decide whether to offer the button again.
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
                                            // getString throws if sessionId or message is missing,
                                            // sending control to the catch and then the failure
                                            // steps below even when isSuccess was true.
                                            String sessionId = jsonObject.getString("sessionId");
                                            if (!TextUtils.isEmpty(sessionId)) {
                                                LoginDataStore loginDataStore = new LoginDataStore();
                                                // A non-empty session id is saved through
                                                // LoginDataStore; an empty one leaves the stored
                                                // value alone.
                                                loginDataStore.setSessionId(sessionId);
                                            }

                                            String message = jsonObject.getString("message");
                                            DeviceUtils.showToast(message);
                                            // The return skips the failure steps below, which run
                                            // for both a false isSuccess and a parse error.
                                            return;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Only isRun is cleared; the label and button stay as they are
                                    // until the timer reports its finish, but showing the bind
                                    // form again offers the button because isRun is false.
                                    SnailFragmentBindEmail.bindTimer.isRun = false;
                                    DeviceUtils.showToast("验证码发送失败！");
                                }
                            });
                }
            } else if (fragment.currentType == SnailFragmentBindEmail.unbindType) {
                // No format check here: the input holds the stored email, and the request
                // identifies the account by getAuthCombined, not by the typed address.
                SnailFragmentBindEmail.email = fragment.emailInput.getText().toString();
                fragment.timerText.setText(String.format(fragment.countdownFormat, SdkEntry.getInstance().getCountdownSeconds()));
                fragment.setGetCodeVisible(false);
                // Starts unbindTimer tagged with the unbind mode, so its ticks reach the label
                // only while this form stays in unbind mode.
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

                                // Clears only the unbind timer's flag, leaving any bind or rebind
                                // countdown untouched.
                                SnailFragmentBindEmail.unbindTimer.isRun = false;
                                DeviceUtils.showToast("验证码发送失败！");
                            }
                        });
            } else if (fragment.currentType == SnailFragmentBindEmail.rebindType) {
                // A replacement address must pass the same format check as a first binding.
                if (!ValidationUtils.isEmailFormat(fragment.emailInput.getText().toString())) {
                    DeviceUtils.showToast("您输入的邮箱格式不正确！");
                } else {
                    SnailFragmentBindEmail.email = fragment.emailInput.getText().toString();
                    fragment.timerText.setText(String.format(fragment.countdownFormat, SdkEntry.getInstance().getCountdownSeconds()));
                    fragment.setGetCodeVisible(false);
                    SnailFragmentBindEmail.rebindTimer.isRun = true;
                    SnailFragmentBindEmail.rebindTimer.startTimerWithTag(SdkEntry.getInstance().getCountdownSeconds(), fragment.currentType);
                    // Sends both the auth value and the new address, unlike the bind request,
                    // which sends the address alone.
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

                            // Failure handling mirrors the other two branches, clearing only
                            // rebindTimer's flag.
                            SnailFragmentBindEmail.rebindTimer.isRun = false;
                            DeviceUtils.showToast("验证码发送失败！");
                        }
                    });
                }
            }
        }
    }

    /**
     * Checks the typed code for the current mode. A missing or empty email input falls to the
     * empty-email toast at the end, and an empty code stops before any request. Only the bind
     * branch shows the progress bar while waiting, and each callback rebuilds the form for the
     * mode it leaves the user in.
     */
    static final class SubmitClickListener implements View.OnClickListener {
        final SnailFragmentBindEmail fragment;

        SubmitClickListener(SnailFragmentBindEmail fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            SharedReader reader = new SharedReader();
            // The null checks guard against the listener firing before initViews has assigned the
            // inputs.
            if (fragment.emailInput != null && !TextUtils.isEmpty(fragment.emailInput.getText().toString())) {
                if (fragment.codeInput == null || TextUtils.isEmpty(fragment.codeInput.getText().toString())) {
                    DeviceUtils.showToast("验证码不能为空！");
                    return;
                }

                if (fragment.currentType == SnailFragmentBindEmail.toBindType) {
                    if (!ValidationUtils.isEmailFormat(fragment.emailInput.getText().toString())) {
                        DeviceUtils.showToast("您输入的邮箱格式不正确！");
                        return;
                    }

                    // Hides the form during the request; every path in the callback that does not
                    // close the screen shows the form again, which is why the reset steps appear
                    // twice below.
                    fragment.showLoading();
                    AlbeDexManager.verifyEmailByCode(fragment.mainActivity,
                            fragment.emailInput.getText().toString(),
                            fragment.codeInput.getText().toString(), new SnailSDK.Callback() {
                                @Override
                                public final void onCallback(boolean isSuccess, String data, String[] args, String errMsg) {
                                    if (isSuccess) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(data);
                                            // optString is used here, unlike in the code request,
                                            // so a missing sessionId does not fail the response.
                                            String sessionId = jsonObject.optString("sessionId", "");
                                            if (!TextUtils.isEmpty(sessionId)) {
                                                LoginDataStore loginDataStore = new LoginDataStore();
                                                loginDataStore.setSessionId(sessionId);
                                            }

                                            String message = jsonObject.getString("message");
                                            DeviceUtils.showToast(message);
                                            // This response is judged by msgcode, while the unbind
                                            // and rebind responses below read code. A missing
                                            // msgcode throws after the message toast, leading to
                                            // the failure steps and a second toast.
                                            int code = jsonObject.getInt("msgcode");
                                            // msgcode 1 means the email is bound, so the screen
                                            // closes; any other value keeps the user on the
                                            // to-bind form with the server's message shown.
                                            if (code == 1) {
                                                fragment.mainActivity.onBackPressed();
                                                return;
                                            }

                                            // Rebuilds the form as showToBindView would; the typed
                                            // address is replaced by the stored email only when
                                            // that is not empty.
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

                                            return;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Reached when isSuccess is false or any JSON step above
                                    // throws; restores the to-bind form and then shows the failure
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
                    // No progress bar here, so the form stays visible while waiting; the request
                    // sends the auth value and the code but not the typed email.
                    AlbeDexManager.verifyOldEmailByCode(fragment.mainActivity,
                            reader.getAuthCombined(), fragment.codeInput.getText().toString(),
                            new SnailSDK.Callback() {
                        @Override
                        public final void onCallback(boolean isSuccess, String data, String[] args, String errMsg) {
                            if (isSuccess) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    int code = jsonObject.getInt("code");
                                    // code 1 means the old email was proven, so the form switches
                                    // to rebind mode with an empty editable input for the new
                                    // address.
                                    if (code == 1) {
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
                                        // Offers the button unless rebindTimer is running with
                                        // time left, matching the test in showRebindView.
                                        if (SnailFragmentBindEmail.rebindTimer.sTimeLeft <= 0 || !SnailFragmentBindEmail.rebindTimer.isRun) {
                                            fragment.setGetCodeVisible(true);
                                        } else {
                                            fragment.timerText.setText(String.format(fragment.countdownFormat,
                                                    SnailFragmentBindEmail.rebindTimer.sTimeLeft));
                                            fragment.setGetCodeVisible(false);
                                        }

                                        return;
                                    }

                                    // Any other code keeps the user on the unbind form with the
                                    // locked stored email and shows the server's message instead
                                    // of the failure toast.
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

                                    DeviceUtils.showToast(jsonObject.getString("message"));
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Reached when isSuccess is false or a JSON step throws, including a
                            // missing code or message; resets the unbind form and shows the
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
                    // The new address is checked again at submit time, since the input stays
                    // editable after the code was requested.
                    if (!ValidationUtils.isEmailFormat(fragment.emailInput.getText().toString())) {
                        DeviceUtils.showToast("您输入的邮箱格式不正确！");
                        return;
                    }

                    // Sends the auth value, the typed new address and the code; like the unbind
                    // branch it shows no progress bar.
                    AlbeDexManager.verifyNewEmailByCode(fragment.mainActivity,
                            reader.getAuthCombined(), fragment.emailInput.getText().toString(),
                            fragment.codeInput.getText().toString(), new SnailSDK.Callback() {
                                @Override
                                public final void onCallback(boolean isSuccess, String data, String[] args, String errMsg) {
                                    if (isSuccess) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(data);
                                            // The server message is shown before code is read, so
                                            // a response with a message but no code shows that
                                            // message and then the failure toast from the catch.
                                            DeviceUtils.showToast(jsonObject.getString("message"));
                                            int code = jsonObject.getInt("code");
                                            // code 1 completes the change and closes the screen;
                                            // any other value resets the rebind form, clearing the
                                            // typed address and the code.
                                            if (code == 1) {
                                                fragment.mainActivity.onBackPressed();
                                            } else {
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
                                            // This catch does not reset the form; no progress bar
                                            // was shown, so the form is still visible with what
                                            // the user typed.
                                            e.printStackTrace();
                                            DeviceUtils.showToast("绑定邮箱失败");
                                        }
                                    } else {
                                        // A failed request resets the rebind form, so the user
                                        // must type the new address and code again.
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
                // Reached when the email input is missing or empty, before any mode is checked.
                DeviceUtils.showToast("邮箱不能为空！");
            }
        }
    }
}
