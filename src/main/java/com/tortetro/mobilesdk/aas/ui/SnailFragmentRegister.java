/*
 * Shows the registration form, checks the account and password fields locally, and passes a valid
 * account and password to LoginProgressDialog.register together with this fragment.
 * onActivityCreated looks views up by resource name and wires the back, register and optional
 * auto-register buttons to static nested listeners that each hold a reference to the fragment.
 * When the styled-hint setting is on, both password fields get a hint drawn in two sizes.
 * result(...) ends any pending login timing, clears the login session, and then either finishes
 * the host activity or goes back, depending on the jump code.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tortetro.mobilesdk.entry.AlbeDexListener;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.login.LoginSession;
import com.tortetro.sdkcore.util.DeviceUtils;

/**
 * Registration screen. As a AlbeDexListener, its result(...) clears the login session and
 * decides where to go next.
 */
public class SnailFragmentRegister extends SnailFragment implements AlbeDexListener {
    /**
     * Back control, looked up and wired both in onActivityCreated and in initViews.
     */
    private View        backButton;

    /**
     * Accepts 8 to 16 characters with at least one ASCII digit and one ASCII letter, checked by
     * the two lookaheads; the fragment argument is not read. For example "abc12345" passes, while
     * "abcdefgh" (no digit), "12345678" (no letter) and "a1b2c3" (six characters) fail, and null
     * or empty input fails at the isEmpty check.
     */
    static boolean isValidPassword(SnailFragmentRegister register, String target) {
        return !TextUtils.isEmpty(target) && target.length() >= 8 && target.length() <= 16
                && target.matches("^(?=.*[0-9].*)(?=.*[a-zA-Z].*).*$");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View content = inflater.inflate(getLayoutIdByName("snail_register_layout"),
                container, false);
        
        return content;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton = findViewByName("back_btn");
        backButton.setOnClickListener(new BackClickListener(this));

        final EditText accountInput = (EditText) this.findViewByName("account_input");
        final EditText passwordInput = (EditText) this.findViewByName("password_input");
        final EditText repasswordInput = (EditText) this.findViewByName("repassword_input");
        // Without the setting, the password fields keep the hint defined in the layout.
        if (SdkEntry.getInstance().isStyledHintEnabled()) {
            SpannableString s = new SpannableString(Html.fromHtml("请输入您的密码<br>(长度为8-16个字符，必须包含一个数字和字母，字母区分大小写)"));
            // offsets are taken from the raw text, before <br> became a line break
            int separatorOffset = "请输入您的密码<br>(长度为8-16个字符，必须包含一个数字和字母，字母区分大小写)".indexOf("<br>");
            // The title is drawn at 14 and the remark at 10, both in dip because the second
            // argument is true.
            AbsoluteSizeSpan titleSpan = new AbsoluteSizeSpan(14, true);
            AbsoluteSizeSpan remarkSpan = new AbsoluteSizeSpan(10, true);
            s.setSpan(titleSpan, 0, separatorOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // fromHtml turns the four-character <br> into one newline, so the spanned text is
            // three characters shorter than the raw string. The newline sits at separatorOffset
            // (7), the remark starts at separatorOffset + 1, and the raw length minus 3 is exactly
            // the end of the spanned text.
            s.setSpan(remarkSpan, separatorOffset + 1,
                    "请输入您的密码<br>(长度为8-16个字符，必须包含一个数字和字母，字母区分大小写)".length() - 3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each field gets its own immutable copy of the styled text.
            passwordInput.setHint(new SpannedString(s));
            repasswordInput.setHint(new SpannedString(s));
        }
        
        ((Button) this.findViewByName("register_button")).setOnClickListener(
                new RegisterClickListener(this, accountInput, passwordInput, repasswordInput));
        
        // The auto-register button is optional in the layout; when it is absent, no listener is
        // attached.
        final Button autoRegisterButton = (Button) findViewByName("autoRegister_button");
        if (autoRegisterButton != null) {
            autoRegisterButton.setOnClickListener(new AutoRegisterClickListener(this));
        }
    }

    /**
     * Repeats the wiring of onActivityCreated: the same lookups, the same styled hint and the same
     * listeners.
     */
    private void initViews() {
        backButton = findViewByName("back_btn");
        backButton.setOnClickListener(new BackClickListener(this));

        final EditText accountInput = (EditText) this.findViewByName("account_input");
        final EditText passwordInput = (EditText) this.findViewByName("password_input");
        final EditText repasswordInput = (EditText) this.findViewByName("repassword_input");
        if (SdkEntry.getInstance().isStyledHintEnabled()) {
            SpannableString s = new SpannableString(Html.fromHtml("请输入您的密码<br>(长度为8-16个字符，必须包含一个数字和字母，字母区分大小写)"));
            int separatorOffset = "请输入您的密码<br>(长度为8-16个字符，必须包含一个数字和字母，字母区分大小写)".indexOf("<br>");
            AbsoluteSizeSpan titleSpan = new AbsoluteSizeSpan(14, true);
            AbsoluteSizeSpan remarkSpan = new AbsoluteSizeSpan(10, true);
            s.setSpan(titleSpan, 0, separatorOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(remarkSpan, separatorOffset + 1,
                    "请输入您的密码<br>(长度为8-16个字符，必须包含一个数字和字母，字母区分大小写)".length() - 3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            passwordInput.setHint(new SpannedString(s));
            repasswordInput.setHint(new SpannedString(s));
        }
        
        ((Button) this.findViewByName("register_button")).setOnClickListener(
                new RegisterClickListener(this, accountInput, passwordInput, repasswordInput));
        
        final Button autoRegisterButton = (Button) findViewByName("autoRegister_button");
        if (autoRegisterButton != null) {
            autoRegisterButton.setOnClickListener(new AutoRegisterClickListener(this));
        }
    }

    /**
     * Only jumpFragmentCode picks the next step; the error code is not read here.
     */
    @Override
    public void result(int errorCode, int jumpFragmentCode) {
        // A non-zero start time means a login attempt is being timed. Its elapsed milliseconds are
        // reported, and the start time is reset so that a later callback does not report it again.
        if (SnailLog.loginStartTime != 0) {
            long passTime = System.currentTimeMillis() - SnailLog.loginStartTime;
            SnailLog.collectLogin(mainActivity, passTime, 0);
            SnailLog.loginStartTime = 0;
        }
        // The session is marked logged out and its data cleared on every result, before any
        // navigation.
        LoginSession.getInstance().setLoggedIn(false);
        LoginSession.clearData();

        // -1 closes the host activity, 1 goes back, and any other code leaves this screen showing.
        switch (jumpFragmentCode) {
            case -1:
                mainActivity.finish();
                break;
            case 1:
                mainActivity.onBackPressed();
                break;
        }
    }

    /**
     * Applies the same rule as the two-argument check: 8 to 16 characters with at least one digit
     * and one letter.
     */
    private static boolean isValidPassword(String target) {
        final String x = "^(?=.*[0-9].*)(?=.*[a-zA-Z].*).*$";
        boolean b = !TextUtils.isEmpty(target) && target.length() >= 8 &&
                target.length() <= 16 && target.matches(x);
        
        return b;
    }

    /**
     * Back control handler: forwards to the host activity's back handling.
     */
    static final class BackClickListener implements android.view.View.OnClickListener {

        private SnailFragmentRegister fragment;

        BackClickListener(SnailFragmentRegister fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            fragment.mainActivity.onBackPressed();
        }
    }

    static final class RegisterClickListener implements android.view.View.OnClickListener {

        private EditText accountInput;
        private SnailFragmentRegister fragment;
        private EditText repasswordInput;
        private EditText passwordInput;

        RegisterClickListener(SnailFragmentRegister fragment, EditText accountInput,
                EditText passwordInput, EditText repasswordInput) {
            this.fragment = fragment;
            this.accountInput = accountInput;
            this.passwordInput = passwordInput;
            this.repasswordInput = repasswordInput;
        }

        @Override
        public final void onClick(View v) {
            // Checks run in a fixed order and stop at the first failure with a toast: empty
            // account, account shorter than 6 characters, password and confirmation differing,
            // then password format. So account "player1" with "abc" entered twice passes the match
            // check and then gets the format message.
            if (TextUtils.isEmpty(accountInput.getText().toString()))
                DeviceUtils.showToast("账号不能为空！");
            else if (accountInput.getText().toString().length() < 6)
                DeviceUtils.showToast(fragment.getStringByName("snail_acc_format"));
            else if (!passwordInput.getText().toString().equals(repasswordInput.getText().toString()))
                DeviceUtils.showToast(fragment.getStringByName("snail_input_repassword_different"));
            else {
                String account = accountInput.getText().toString();
                String password = passwordInput.getText().toString();

                if (!SnailFragmentRegister.isValidPassword(fragment, password)) {
                    DeviceUtils.showToast(fragment.getStringByName("snail_pass_format"));
                    return;
                }

                // Only input that passed every check reaches registration; this fragment is handed
                // over along with the account and password.
                new LoginProgressDialog(fragment.mainActivity).register(fragment, account, password);
            }
        }
    }

    static final class AutoRegisterClickListener implements android.view.View.OnClickListener {

        private SnailFragmentRegister fragment;

        AutoRegisterClickListener(SnailFragmentRegister fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            // Skips the form entirely and starts LoginProgressDialog.login with this fragment,
            // reading none of the input fields.
            LoginProgressDialog dialog = new LoginProgressDialog(fragment.mainActivity);
            dialog.login(fragment);
        }
    }
}
