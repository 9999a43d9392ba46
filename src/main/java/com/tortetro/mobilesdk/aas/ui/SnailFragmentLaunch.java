package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tortetro.mobilesdk.entry.AlbeDexListener;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.login.LoginSession;
import com.tortetro.sdkcore.open.ProcessCallbacks;
import com.tortetro.sdkcore.sms.SmsFacade;
import com.tortetro.sdkcore.util.Logger;

/**
 * 登录入口界面
 */
public class SnailFragmentLaunch extends SnailFragment implements AlbeDexListener {

    /**
     * Static, so the count is shared by every instance of this screen and by both retryLogin and
     * result; it resets to 0 each time it passes 1.
     */
    private static final String TAG = "SnailFragmentLaunch";

    private static int retryCount = 0;

    private Button loginButton;

    private TextView appStoreText, commonLoginButton, forgetPwdButton, termsText;

    private View backButton;

    private SpannableString titleText;

    private boolean pendingFlag;

    /**
     * Taps on the title text. The fourth tap shows a toast and resets this to 0.
     */
    int clickCount = 0;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug(TAG, "onAttach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Logger.debug(TAG, "onCreateView");
        return inflater.inflate(getLayoutIdByName("snail_launch_layout"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.debug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        appStoreText = (TextView) findViewByName("app_store_text");

        loginButton = (Button) findViewByName("onekey_login_btn");
        commonLoginButton = (TextView) findViewByName("common_login_btn");
        forgetPwdButton = (TextView) findViewByName("forgetpwd_button");
        commonLoginButton.setText(Html.fromHtml("<u>" + getStringByName("snail_common_login") + "</u>"));
        forgetPwdButton.setText(Html.fromHtml("<u>" + getStringByName("snail_forgotpwd") + "</u>"));
        termsText = (TextView) findViewByName("terms_text");
        // Package-private so the click listener classes can read it. Both login buttons refuse to
        // continue while it is unchecked.
        termsCheckBox = (CheckBox) findViewByName("terms_checkbox");
        // Tapping the agreement label toggles the checkbox, the same as tapping the box itself.
        findViewByName("snail_agree_text").setOnClickListener(new SnailFragmentLaunch$1(this));
        backButton = findViewByName("back_btn");
        termsText.setText(Html.fromHtml("<u>" + getStringByName("snail_terms") + "</u>"));
        // Only the first character is recolored (span 0 to 1). An empty title text would make
        // setSpan throw.
        titleText = new SpannableString(appStoreText.getText());
        titleText.setSpan(new ForegroundColorSpan(getColorByName("title_background")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        appStoreText.setText(titleText);
        appStoreText.setOnClickListener(new SnailFragmentLaunch$2(this));
        termsText.setOnClickListener(new SnailFragmentLaunch$3(this));
        loginButton.setOnClickListener(new SnailFragmentLaunch$4(this));
        commonLoginButton.setOnClickListener(new SnailFragmentLaunch$5(this));
        backButton.setOnClickListener(new SnailFragmentLaunch$6(this));
        forgetPwdButton.setOnClickListener(new SnailFragmentLaunch$7(this));
    }

    CheckBox termsCheckBox;

    final void goToLogin() {
        mainActivity.showFragment(SnailFragmentLogin.class);
    }

    private void openLoginFragment() {
        mainActivity.showFragment(SnailFragmentLogin.class);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Goes to the login screen only on every second call. With the count at 0 it becomes 1 and
     * nothing happens; the next call reaches 2, navigates and resets to 0.
     */
    private void retryLogin() {
        if (++retryCount > 1) {
            retryCount = 0;
            goToLogin();
        }
    }

    @Override
    public void result(int errorCode, int jumpCode) {
        // A start time of 0 means no timing is pending. It is reset after logging so the duration
        // is reported only once.
        if (SnailLog.loginStartTime != 0) {
            SnailLog.collectLogin(mainActivity, System.currentTimeMillis() - SnailLog.loginStartTime, 0);
            SnailLog.loginStartTime = 0;
        }
        // The session is ended and cleared on every result, before any navigation.
        LoginSession.getInstance().setLoggedIn(false);
        LoginSession.clearData();
        // jumpCode -1 closes the activity, 1 opens account login and 3 opens role selection. Any
        // other jump code stays on this screen.
        switch (jumpCode) {
            case -1:
                mainActivity.finish();
                break;
            case 0:
                // With jumpCode 0, these two error codes go to login at once. -15 and -4 go to
                // login only on every second occurrence, sharing retryCount with retryLogin.
                if (errorCode == -21 || errorCode == -19) {
                    goToLogin();
                }
                if (errorCode == -15 || errorCode == -4) {
                    if (++retryCount > 1) {
						retryCount = 0;
						goToLogin();
						break;
					}
                }
            	break;
            case 1:
                goToLogin();
                break;
            case 3:
            	mainActivity.showFragment(SnailFragmentChooseRole.class);
            	break;
            default:
                break;
        }
    }

    @Override
    protected final void setupViews() {
        super.setupViews();
        ProcessCallbacks.finishLoginProcess(-2);
    }

    @Override
    public void onDestroy() {
        // The SMS receiver is unregistered before the superclass teardown.
        SmsFacade.unregisterSmsReceiver();
        super.onDestroy();
    }
}
