/*
 * Shows the entry screen of the login flow: it inflates snail_launch_layout, styles the title and
 * link texts, and wires each control to a small static listener class that calls back into the
 * fragment through a stored reference. The one-key and common login buttons go ahead only while
 * the terms checkbox is checked. Other links open the protocol, password retrieval or login
 * fragments through mainActivity.showFragment. Login outcomes come back through result(errorCode,
 * jumpCode), which logs timing, clears the session and picks the next screen from jumpCode, using
 * the static retryCount to count repeated -15/-4 errors.
 */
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
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.mobilesdk.login.SnailProtocolFragment;

/**
 * 登录入口界面
 */
public class SnailFragmentLaunch extends SnailFragment implements AlbeDexListener {

    private static final String TAG = "SnailFragmentLaunch";

    /**
     * Static, so every instance shares it and it survives recreation of the fragment; result
     * increments it on errors -15 and -4 and resets it to 0 once it passes 1.
     */
    private static int retryCount = 0;

    private Button loginButton;

    private TextView appStoreText, commonLoginButton, forgetPwdButton, termsText;

    private View backButton;

    private SpannableString titleText;

    private boolean pendingFlag;

    /**
     * Counts taps on the title text; VersionTapListener resets it to 0 on the fourth tap.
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
        // Runs after the layout from onCreateView has been inflated, so the views looked up by
        // name exist.
        initViews();
    }

    private void initViews() {
        appStoreText = (TextView) findViewByName("app_store_text");

        loginButton = (Button) findViewByName("onekey_login_btn");
        commonLoginButton = (TextView) findViewByName("common_login_btn");
        forgetPwdButton = (TextView) findViewByName("forgetpwd_button");
        // Wrapping the localized string in u tags makes Html.fromHtml return underlined text, so
        // these text views read as links.
        commonLoginButton.setText(Html.fromHtml("<u>" + getStringByName("snail_common_login") + "</u>"));
        forgetPwdButton.setText(Html.fromHtml("<u>" + getStringByName("snail_forgotpwd") + "</u>"));
        termsText = (TextView) findViewByName("terms_text");
        termsCheckBox = (CheckBox) findViewByName("terms_checkbox");
        findViewByName("snail_agree_text").setOnClickListener(new AgreeTextClickListener(this));
        backButton = findViewByName("back_btn");
        termsText.setText(Html.fromHtml("<u>" + getStringByName("snail_terms") + "</u>"));
        titleText = new SpannableString(appStoreText.getText());
        // Colors only the first character (span 0 to 1) with title_background; setSpan throws if
        // the title text is empty.
        titleText.setSpan(new ForegroundColorSpan(getColorByName("title_background")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        appStoreText.setText(titleText);
        appStoreText.setOnClickListener(new VersionTapListener(this));
        termsText.setOnClickListener(new TermsClickListener(this));
        loginButton.setOnClickListener(new OneKeyLoginClickListener(this));
        commonLoginButton.setOnClickListener(new CommonLoginClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        forgetPwdButton.setOnClickListener(new ForgetPwdClickListener(this));
    }

    /**
     * Package-private so the listener classes can read it; both login listeners refuse to proceed
     * unless it is checked.
     */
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

    private void retryLogin() {
        if (++retryCount > 1) {
            retryCount = 0;
            goToLogin();
        }
    }

    /**
     * The session is marked logged out and cleared on every call before jumpCode picks the next
     * step, so no branch here keeps a session.
     */
    @Override
    public void result(int errorCode, int jumpCode) {
        // Zero means no timed login is pending; resetting it after collectLogin makes the elapsed
        // time get reported once per started login.
        if (SnailLog.loginStartTime != 0) {
            SnailLog.collectLogin(mainActivity, System.currentTimeMillis() - SnailLog.loginStartTime, 0);
            SnailLog.loginStartTime = 0;
        }
        LoginSession.getInstance().setLoggedIn(false);
        LoginSession.clearData();
        switch (jumpCode) {
            // -1 finishes the host activity, 1 always opens the login screen, 3 opens role
            // selection, and any other value leaves this screen showing.
            case -1:
                mainActivity.finish();
                break;
            case 0:
                // Errors -21 and -19 go straight to the login screen; execution then falls into
                // the next check, which cannot match them.
                if (errorCode == -21 || errorCode == -19) {
                    goToLogin();
                }
                if (errorCode == -15 || errorCode == -4) {
                    // Errors -15 and -4 need two occurrences: the first raises retryCount from 0
                    // to 1 and stays here, the second makes it 2, resets it to 0 and opens the
                    // login screen.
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
        // After the base setup, -2 is passed to ProcessCallbacks.finishLoginProcess each time
        // setupViews runs.
        ProcessCallbacks.finishLoginProcess(-2);
    }

    @Override
    public void onDestroy() {
        // The SMS receiver is unregistered before the base teardown runs.
        SmsFacade.unregisterSmsReceiver();
        super.onDestroy();
    }

    static final class AgreeTextClickListener implements View.OnClickListener {
        private SnailFragmentLaunch outerLaunch;

        AgreeTextClickListener(SnailFragmentLaunch launch) {
            outerLaunch = launch;
        }

        /**
         * Lets a tap on the agreement label toggle the checkbox; does nothing if the checkbox was
         * not found.
         */
        public final void onClick(View view) {
            if (outerLaunch.termsCheckBox != null) {
                if (outerLaunch.termsCheckBox.isChecked()) {
                    outerLaunch.termsCheckBox.setChecked(false);
                } else {
                    outerLaunch.termsCheckBox.setChecked(true);
                }
            }
        }
    }

    static final class VersionTapListener implements View.OnClickListener {
        private SnailFragmentLaunch outerLaunch;

        VersionTapListener(SnailFragmentLaunch launch) {
            outerLaunch = launch;
        }

        public final void onClick(View view) {
            outerLaunch.clickCount++;
            // Every fourth tap shows the fixed string 2.0.1 as a toast and restarts the count.
            if (outerLaunch.clickCount == 4) {
                DeviceUtils.showToast("2.0.1");
                outerLaunch.clickCount = 0;
            }
        }
    }

    static final class TermsClickListener implements View.OnClickListener {
        private SnailFragmentLaunch outerLaunch;

        TermsClickListener(SnailFragmentLaunch launch) {
            outerLaunch = launch;
        }

        public final void onClick(View view) {
            outerLaunch.mainActivity.showFragment(SnailProtocolFragment.class);
        }
    }

    static final class OneKeyLoginClickListener implements View.OnClickListener {
        private SnailFragmentLaunch outerLaunch;

        OneKeyLoginClickListener(SnailFragmentLaunch launch) {
            outerLaunch = launch;
        }

        public final void onClick(View view) {
            // With the terms accepted, a LoginProgressDialog is created on mainActivity and given
            // this fragment, which implements AlbeDexListener; otherwise a toast asks the user to
            // read and accept the user agreement first.
            if (outerLaunch.termsCheckBox.isChecked()) {
                new LoginProgressDialog(outerLaunch.mainActivity).login(outerLaunch);
            } else {
                DeviceUtils.showToast("请先阅读并同意用户协议");
            }
        }
    }

    static final class CommonLoginClickListener implements View.OnClickListener {
        private SnailFragmentLaunch outerLaunch;

        CommonLoginClickListener(SnailFragmentLaunch launch) {
            outerLaunch = launch;
        }

        public final void onClick(View view) {
            // Same terms gate as the one-key button, but it leads to the account and password
            // login screen.
            if (outerLaunch.termsCheckBox.isChecked()) {
                outerLaunch.goToLogin();
            } else {
                DeviceUtils.showToast("请先阅读并同意用户协议");
            }
        }
    }

    static final class BackClickListener implements View.OnClickListener {
        private SnailFragmentLaunch outerLaunch;

        BackClickListener(SnailFragmentLaunch launch) {
            outerLaunch = launch;
        }

        public final void onClick(View view) {
            outerLaunch.mainActivity.onBackPressed();
        }
    }

    static final class ForgetPwdClickListener implements View.OnClickListener {
        private SnailFragmentLaunch outerLaunch;

        ForgetPwdClickListener(SnailFragmentLaunch launch) {
            outerLaunch = launch;
        }

        public final void onClick(View view) {
            outerLaunch.mainActivity.showFragment(SnailRetrievePwdFragment.class);
        }
    }
}
