/*
 * Shows a one-tap login screen for an account passed in through the fragment arguments, together
 * with the app's icon and label, and offers store login, a switch to the normal login screen, or
 * registration. onActivityCreated reads the arguments Bundle, which must be present, into the
 * arguments field. StoreLoginClickListener later reads the same Bundle to copy account data into
 * LoginDataStore before starting LoginProgressDialog.login with this fragment. result(...) ends
 * any pending login timing, clears the login session and routes by jump code and error code. Taps
 * on the icon are counted in clickCount, and every fourth tap shows a fixed string.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetro.mobilesdk.entry.AlbeDexListener;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.login.LoginSession;
import com.tortetro.sdkcore.open.ProcessCallbacks;
import com.tortetro.sdkcore.sms.SmsFacade;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.localdata.sharedprefs.LoginDataStore;

/**
 * 免商店账号登录
 */

public class SnailFragmentStoreAccountLogin extends SnailFragment implements AlbeDexListener {
    private static final String TAG = "SnailFragmentStoreAccountLogin";
    
    /**
     * Read from the host activity in onActivityCreated; getGameIcon and getGameName return null
     * while it is unset.
     */
    private ApplicationInfo appInfo;
    
    /**
     * Captured in onActivityCreated and read again by StoreLoginClickListener, so clicks rely on
     * that call having run.
     */
    Bundle arguments;
    
    /**
     * Taps on the game icon since the last reset; a byte is enough because the count is reset when
     * it reaches 4.
     */
    byte clickCount;
    
    /**
     * Sets clickCount to 0 and returns 0, whatever value is passed.
     */
    static byte resetClickCount(SnailFragmentStoreAccountLogin login, byte value) {
        login.clickCount = 0;
        return 0;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");
        View content = inflater.inflate(
                getLayoutIdByName("snail_storelogin_fragment"), container, false);
        return content;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Restarts the tap count each time the view is set up.
        clickCount = 0;
        appInfo = mainActivity.getApplicationInfo();
        
        // getArguments returns null when no Bundle was set, and the next line would then throw, so
        // the fragment must be created with arguments.
        arguments = getArguments();
        // An empty or missing alias, or a layout without text_storeaccount, leaves that text
        // untouched.
        String studioaccount_name = arguments.getString("alias");
        TextView textView = (TextView) this.findViewByName("text_storeaccount");
        if (!TextUtils.isEmpty(studioaccount_name) && textView != null) {// 显示免商店账号名
            textView.setText(String.format("免商店账号:%s", studioaccount_name));
            CharSequence charSequence = textView.getText();
            SpannableString sp = new SpannableString(charSequence);
            sp.setSpan(new ForegroundColorSpan(getColorByName("editor_tip_color")), 0, 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 6是文字"免商店账号:"的长度
            // For example, alias "abc" gives "免商店账号:abc", nine characters long: the
            // editor_tip_color span covers 0 to 6 and the login_btn span covers 6 to 9.
            sp.setSpan(new ForegroundColorSpan(getColorByName("login_btn")),
                    6, charSequence.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(sp);
        }
        
        this.findViewByName("view_back").setOnClickListener(new BackClickListener(this));
        // When the icon or label cannot be loaded, the layout's own image and text stay in place.
        ImageView gameIcon = (ImageView) this.findViewByName("game_icon");
        Drawable drawableGameIcon = getGameIcon();
        if (drawableGameIcon != null) {
            gameIcon.setImageDrawable(drawableGameIcon);
        }
        
        gameIcon.setOnClickListener(new VersionTapListener(this));
        
        TextView gameNameTxt = (TextView) findViewByName("game_name");
        CharSequence gameName = getGameName();
        if (!TextUtils.isEmpty(gameName)) {
            gameNameTxt.setText(gameName);
        }
        
        ((Button) findViewByName("btn_storelogin")).setOnClickListener(new StoreLoginClickListener(this));
        ((Button) findViewByName("btn_otherlogin")).setOnClickListener(new OtherLoginClickListener(this));
        ((Button) findViewByName("btn_register")).setOnClickListener(new RegisterClickListener(this));
    }
    
    @Override
    public void onDestroy() {
        // The SMS receiver is unregistered before the base teardown runs.
        SmsFacade.unregisterSmsReceiver();
        super.onDestroy();
    }
    
    /**
     * Repeats the view wiring of onActivityCreated without resetting clickCount or reading appInfo
     * and the arguments, so it depends on both already being set.
     */
    private void initViews() {
        String studioaccount_name = arguments.getString("alias");
        TextView textView = (TextView) this.findViewByName("text_storeaccount");
        if (!TextUtils.isEmpty(studioaccount_name) && textView != null) {
            textView.setText(String.format("免商店账号:%s", studioaccount_name));
            CharSequence charSequence = textView.getText();
            SpannableString sp = new SpannableString(charSequence);
            sp.setSpan(new ForegroundColorSpan(getColorByName("editor_tip_color")), 0, 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(getColorByName("login_btn")),
                    6, charSequence.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(sp);
        }
        
        this.findViewByName("view_back").setOnClickListener(new BackClickListener(this));
        ImageView gameIcon = (ImageView) this.findViewByName("game_icon");
        Drawable drawableGameIcon = getGameIcon();
        if (drawableGameIcon != null) {
            gameIcon.setImageDrawable(drawableGameIcon);
        }
        
        gameIcon.setOnClickListener(new VersionTapListener(this));
        
        TextView gameNameTxt = (TextView) findViewByName("game_name");
        CharSequence gameName = getGameName();
        if (!TextUtils.isEmpty(gameName)) {
            gameNameTxt.setText(gameName);
        }
        
        ((Button) findViewByName("btn_storelogin")).setOnClickListener(new StoreLoginClickListener(this));
        ((Button) findViewByName("btn_otherlogin")).setOnClickListener(new OtherLoginClickListener(this));
        ((Button) findViewByName("btn_register")).setOnClickListener(new RegisterClickListener(this));
    }
    
    @Override
    protected final void setupViews() {
        super.setupViews();
        // After the base setup, calls ProcessCallbacks.finishLoginProcess with -2 each time this
        // runs.
        ProcessCallbacks.finishLoginProcess(-2);
    }
    
    /**
     * Loads the icon through the package manager. A missing appInfo, or any exception while
     * loading, yields null after a warning log.
     */
    private Drawable getGameIcon() {
        if (appInfo != null) {
            try {
                return appInfo.loadIcon(mainActivity.getPackageManager());
            } catch (Exception e) {
                Logger.w(TAG, "can't load game icon");
                Logger.w(TAG, e);
            }
        }
        Logger.w(TAG, "getGameIcon appInfo is null!");
        
        return null;
    }
    
    /**
     * Loads the label the same way as the icon, returning null with a warning when appInfo is
     * missing or loading throws.
     */
    private CharSequence getGameName() {
        if (appInfo != null) {
            try {
                return appInfo.loadLabel(mainActivity.getPackageManager());
            } catch (Exception e) {
                Logger.w(TAG, "can't load game label");
                Logger.w(TAG, e);
            }
        }
        Logger.w(TAG, "getGameName appInfo is null!");
        
        return null;
    }
    
    /**
     * Shared target of the other-login button and of the result codes that send the user to the
     * regular login screen.
     */
    final void navigateToLogin() {
        mainActivity.switchFragment(SnailFragmentLogin.class);
    }
    
    /**
     * Both codes decide the route: -1 finishes the activity, 1 opens the login screen, 0 opens it
     * only for error codes -19 or -21, 3 opens role choice, and anything else stays here.
     */
    @Override
    public void result(int errorCode, int jumpFragmentCode) {
        // The elapsed login time is reported once, and the start time is reset to 0 so it is not
        // counted twice.
        if (SnailLog.loginStartTime != 0) {
            long passTime = System.currentTimeMillis() - SnailLog.loginStartTime;
            SnailLog.collectLogin(mainActivity, passTime, 0);
            SnailLog.loginStartTime = 0;
        }
        // The session is cleared on every result, before routing.
        LoginSession.getInstance().setLoggedIn(false);
        LoginSession.clearData();
        
        switch (jumpFragmentCode) {
            case -1:
                mainActivity.finish();
                break;
            case 1:
                navigateToLogin();
                break;
            case 0:
                // For example, result(-19, 0) moves to SnailFragmentLogin, while result(-1, 0)
                // leaves this screen showing.
                if (errorCode == -19 || errorCode == -21) {
                    navigateToLogin();
                }
                break;
            // 跳转到切换角色界面
            case 3:
                mainActivity.switchFragment(SnailFragmentChooseRole.class);
                break;
        }
    }

    static final class BackClickListener implements android.view.View.OnClickListener {

        private SnailFragmentStoreAccountLogin fragment;

        BackClickListener(SnailFragmentStoreAccountLogin fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            this.fragment.mainActivity.onBackPressed();
        }
    }

    static final class VersionTapListener implements android.view.View.OnClickListener {

        private SnailFragmentStoreAccountLogin fragment;

        VersionTapListener(SnailFragmentStoreAccountLogin fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            fragment.clickCount++;
            // The check follows the increment, so taps 1 to 3 do nothing and the fourth tap shows
            // the toast and resets the count.
            if (fragment.clickCount > 3) {
                DeviceUtils.showToast("2.0.1");
                fragment.clickCount = 0;
            }
        }
    }

    static final class StoreLoginClickListener implements android.view.View.OnClickListener {

        private SnailFragmentStoreAccountLogin fragment;

        StoreLoginClickListener(SnailFragmentStoreAccountLogin fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            // A new LoginDataStore is created on each click; which fields it writes depends on the
            // o_k flag.
            LoginDataStore localDataStore = new LoginDataStore();

            // Bundle.getBoolean gives false for a missing key, so arguments without o_k take the
            // phone-number branch.
            if (fragment.arguments.getBoolean("o_k")) {
                String accountId = fragment.arguments.getString("a_i");
                String camusername = fragment.arguments.getString("ca_u");
                // Both a_i and ca_u must be non-empty, though only the account id is written to
                // the store.
                if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(camusername)) {
                    DeviceUtils.showToast("数据有误，请使用其他登录方式！");
                    // Missing data stops here with a toast, and no login is started.
                    return;
                }
                localDataStore.setAccountId(accountId);
            } else {
                String phoneNum = fragment.arguments.getString("p_n");
                String normalizedName = fragment.arguments.getString("n_n_u");
                // i_f_r_r reads as false when absent and is stored as the first-run flag.
                boolean needJumpRole = fragment.arguments.getBoolean("i_f_r_r");

                if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(normalizedName)) {
                    DeviceUtils.showToast("数据有误，请使用其他登录方式！");
                    return;
                }

                localDataStore.setPhoneNumber(phoneNum);
                localDataStore.setNormalizedName(normalizedName);
                localDataStore.setFirstRunRecorded(needJumpRole);
            }
            // Login starts only after the store has been filled by one of the two branches.
            LoginProgressDialog loginDialog = new LoginProgressDialog(fragment.mainActivity);
            loginDialog.login(fragment);
        }
    }

    static final class OtherLoginClickListener implements android.view.View.OnClickListener {

        private SnailFragmentStoreAccountLogin fragment;

        OtherLoginClickListener(SnailFragmentStoreAccountLogin fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            // Leaves this screen for SnailFragmentLogin through navigateToLogin.
            this.fragment.navigateToLogin();
        }
    }

    static final class RegisterClickListener implements android.view.View.OnClickListener {

        private SnailFragmentStoreAccountLogin fragment;

        RegisterClickListener(SnailFragmentStoreAccountLogin fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            // Switches the host activity to SnailFragmentRegister.
            this.fragment.mainActivity.switchFragment(SnailFragmentRegister.class);
        }
    }
}
