/*
 * Presents the account and password login screen, inflating snail_login_layout and wiring its
 * controls to static listener classes that reach back into the fragment. Typing an account
 * triggers AccountTextWatcher, which fills the password field from the value SharedReader stores
 * for that account. A dropdown of saved accounts is built lazily in showAccountPopup from
 * AccountManager2, backed by AccountAdapter, and reused afterward; deleting an entry reloads the
 * list and resizes or dismisses the popup. The login button passes both fields to
 * LoginProgressDialog.loginAccount, and result(errorCode, jumpCode) logs timing, clears the
 * session, and finishes or moves to role selection.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortetro.mobilesdk.AccountManager2;
import com.tortetro.mobilesdk.entry.AlbeDexListener;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.login.LoginSession;
import com.tortetro.sdkcore.model.AccountInfo;

import java.util.List;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import com.tortetro.sdkcore.util.ApiConstants;
import com.tortetro.sdkcore.util.DeviceUtils;

/**
 * 登录的主界面
 */
public class SnailFragmentLogin extends SnailFragment implements AlbeDexListener {

    private static final String TAG = "SnailFragmentLogin";

    private ImageView moreAccountButton;

    private Button loginButton, registerButton, forgetPwdButton;

    private TextView appStoreText;

    /**
     * Package-private so AccountTextWatcher and LoginClickListener can read and write these
     * fields.
     */
    EditText accountInput, passwordInput;

    private View backButton, cutoffRule;

    /**
     * Created lazily on the first popup and reused afterward. Package-private so
     * MoreAccountClickListener can dismiss it.
     */
    PopupWindow mPopWin;

    private ListView accountListView;

    private AccountAdapter accountAdapter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutIdByName("snail_login_layout"), container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void goToRegister() {
        mainActivity.showFragment(SnailFragmentRegister.class);
    }

    private void initViews() {
        backButton = findViewByName("back_btn");
        appStoreText = (TextView) findViewByName("app_store_text");
        moreAccountButton = (ImageView) findViewByName("show_more_account");
        // Colors the first character of the title with title_background; skipped when the layout
        // has no app_store_text view.
        if (appStoreText != null) {
            SpannableString titleText = new SpannableString(appStoreText.getText());
            titleText.setSpan(new ForegroundColorSpan(getColorByName("title_background")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            appStoreText.setText(titleText);
        }

        loginButton = (Button) findViewByName("login_button");
        registerButton = (Button) findViewByName("register_button");
        // Only the portrait layout gets an underlined register label.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            registerButton.setText(Html.fromHtml("<u>" + registerButton.getText() + "</u>"));
        }
        cutoffRule = findViewByName("cutoff_rule");
        accountInput = (EditText) findViewByName("account_input");
        passwordInput = (EditText) findViewByName("password_input");
        // Added before the prefill below, so setting the saved account also runs the watcher and
        // fills the password field.
        accountInput.addTextChangedListener(new AccountTextWatcher(this));
        // When isOk(true) returns false and stored auth exists, the last login account is shown in
        // lower case with the cursor at the end, using the stored name's length.
        if (!(new SharedReader()).isOk(true)) {
            SharedReader reader = new SharedReader();
            if (reader.hasAuth()) {
                accountInput.setText(reader.getLoginAccount().toLowerCase());
                accountInput.setSelection(reader.getLoginAccount().length());
            }
        }
        loginButton.setOnClickListener(new LoginClickListener(this));
        registerButton.setOnClickListener(new RegisterClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        moreAccountButton.setOnClickListener(new MoreAccountClickListener(this));
        forgetPwdButton = (Button) findViewByName("forgetpwd_button");
        forgetPwdButton.setOnClickListener(new ForgetPwdClickListener(this));
        forgetPwdButton.setVisibility(View.GONE);
    }

    /**
     * Does nothing when AccountManager2 has no saved accounts; otherwise flips the arrow icon to
     * its up state and shows the popup below cutoffRule.
     */
    public final void showAccountPopup() {
        List<AccountInfo> accountList = AccountManager2.getInstance(mainActivity).getAccounts();
        if (accountList.size() == 0) {
            return;
        }
        if (moreAccountButton != null) {
            moreAccountButton.setImageResource(getDrawableIdByName("snail_more_account_up"));
        }
        // Built once: the width is the account field's measured width and the height comes from
        // the account count at that moment, so later calls reuse both.
        if (mPopWin == null) {
            accountListView = new ListView(mainActivity);
            accountAdapter = new AccountAdapter();
            accountListView.setAdapter(accountAdapter);
            accountListView.setBackgroundColor(-1);
            accountListView.setCacheColorHint(0);
            accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing an entry closes the popup and puts the account name in the account
                    // field, which in turn runs AccountTextWatcher.
                    mPopWin.dismiss();
                    String name = accountAdapter.getAccount(position).accountName;
                    accountInput.setText(name);
                }
            });
            accountListView.setSelector(getDrawableIdByName("snail_account_list_seletor"));
            accountListView.setDivider(getResources().getDrawable(getDrawableIdByName("common_divider1")));
            accountListView.setDividerHeight(1);
            mPopWin = new PopupWindow(accountListView, accountInput.getMeasuredWidth(), calcPopupHeight(accountList.size()));
            // A background drawable, even one wrapping a null bitmap, lets PopupWindow dismiss on
            // outside touches and the back key on older platform versions.
            mPopWin.setBackgroundDrawable(new BitmapDrawable((Bitmap) null));
            mPopWin.setFocusable(true);
            mPopWin.setTouchable(true);
            mPopWin.setOutsideTouchable(true);
            mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

                // Restores the down arrow however the popup closes: by a choice, an outside tap or
                // the toggle button.
                public final void onDismiss() {
                    if (moreAccountButton != null) {
                        moreAccountButton.setImageResource(getDrawableIdByName("snail_more_account_down"));
                    }
                }
            });
        }
        mPopWin.showAsDropDown(cutoffRule);
    }

    /**
     * Changes the list view's layout params; removeItem calls it when the count drops from five to
     * four.
     */
    private void updatePopupHeight(int height) {
        ViewGroup.LayoutParams params = accountListView.getLayoutParams();
        params.height = calcPopupHeight(height);
    }

    /**
     * Up to four accounts the popup wraps its content; beyond that it is capped at four 50dp rows
     * and the list scrolls. For example, 7 accounts give 4 * dpToPx(50) pixels, while 3 give
     * WRAP_CONTENT.
     */
    private int calcPopupHeight(int listItemSize) {
        int popHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (listItemSize > 4) {
            popHeight = 4 * dpToPx(50.0F);
        }
        return popHeight;
    }

    /**
     * False before the popup is first built as well as while it is hidden.
     */
    public final boolean isPopwinShow() {
        return mPopWin != null && mPopWin.isShowing();
    }

    @Override
    public void result(int errorCode, int jumpCode) {
        // Reports the elapsed login time once and resets the start time so a later callback does
        // not report it again.
        if (SnailLog.loginStartTime != 0) {
            SnailLog.collectLogin(mainActivity, System.currentTimeMillis() - SnailLog.loginStartTime, 0);
            SnailLog.loginStartTime = 0;
        }
        LoginSession.getInstance().setLoggedIn(false);
        LoginSession.clearData();
        switch (jumpCode) {
            case -1:
                mainActivity.finish();
                break;
            case 3:
            	mainActivity.showFragment(SnailFragmentChooseRole.class);
            	break;
            default:
                break;
        }
    }

    final class AccountAdapter extends BaseAdapter {

        /**
         * Takes its own snapshot of the saved accounts; removeItem refreshes it.
         */
        public AccountAdapter() {
            accounts = AccountManager2.getInstance(mainActivity).getAccounts();
        }

        private List<AccountInfo> accounts;

        public final int getCount() {
            return accounts.size();
        }

        public final long getItemId(int position) {
            return position;
        }

        final class AccountItemHolder {

            private AccountAdapter owner;

            TextView accountText;

            ImageView deleteButton;
        }

        /**
         * Reuses recycled rows through the AccountItemHolder kept in the view tag; the delete
         * button's tag is reset to the current index on every bind because a recycled row may have
         * shown another position.
         */
        public final View getView(int index, View view, ViewGroup parent) {
            AccountItemHolder holder;
            if (view == null) {
                holder = new AccountItemHolder();
                view = LayoutInflater.from(mainActivity).inflate(getLayoutIdByName("snail_account_list_item"), null);
                holder.deleteButton = (ImageView) findChildViewByName(view, "snail_account_list_delete");
                holder.accountText = (TextView) findChildViewByName(view, "snail_account_list_text");
                view.setTag(holder);
            } else {
                holder = (AccountItemHolder) view.getTag();
            }
            holder.deleteButton.setTag(Integer.valueOf(index));
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                public final void onClick(View v) {
                    // Reads the position from the tag at click time rather than capturing it, so
                    // it matches the row's latest binding.
                    Integer index = (Integer) v.getTag();
                    accountAdapter.removeItem(index.intValue());
                }
            });
            holder.accountText.setText(getAccount(index).accountName);
            return view;
        }

        public final Object getItem(int position) {
            return getAccount(position);
        }

        public final AccountInfo getAccount(int index) {
            return accounts.get(index);
        }

        /**
         * Calls SharedWriter.saveAccountKey with the entry's account name, then re-reads the list
         * from AccountManager2 instead of editing the local copy.
         */
        public final void removeItem(int position) {
            int oldlen = getCount();
            new SharedWriter().saveAccountKey(getAccount(position).accountName);
            accounts = AccountManager2.getInstance(mainActivity).getAccounts();
            // Five entries were capped to four rows; after one removal four remain, so
            // calcPopupHeight(4) switches the list back to WRAP_CONTENT. Other sizes keep their
            // current height.
            if (oldlen == 5) {
                updatePopupHeight(getCount());
            }
            // With nothing left the popup closes and the more-accounts button is hidden from this
            // screen.
            if (accounts.size() == 0) {
                mPopWin.dismiss();
                moreAccountButton.setVisibility(View.GONE);
            }
            // Redraws the rows from the reloaded list.
            notifyDataSetChanged();
        }
    }

    static final class AccountTextWatcher implements TextWatcher {
        private SnailFragmentLogin outerLogin;

        AccountTextWatcher(SnailFragmentLogin login) {
            outerLogin = login;
        }

        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public final void afterTextChanged(Editable s) {
            // Looks up the stored value for the trimmed account text; an empty result clears the
            // password field.
            String password = new SharedReader().getAccountHash(s.toString().trim());
            if (!TextUtils.isEmpty(password)) {
                // A value longer than ApiConstants.RETRY_COUNT is cut to that many characters; a
                // shorter or equal one sets RETRY_COUNT to its own length. For example, with
                // RETRY_COUNT 10, a 12-character value becomes its first 10 characters, and a
                // 6-character value sets RETRY_COUNT to 6.
                if (password.length() > ApiConstants.RETRY_COUNT) {
                    password = password.substring(0, ApiConstants.RETRY_COUNT);
                } else {
                    ApiConstants.RETRY_COUNT = password.length();
                }
                outerLogin.passwordInput.setText(password);
            } else {
                outerLogin.passwordInput.setText("");
            }
        }
    }

    static final class LoginClickListener implements android.view.View.OnClickListener {
        private SnailFragmentLogin outerLogin;

        LoginClickListener(SnailFragmentLogin login) {
            outerLogin = login;
        }

        public final void onClick(View view) {
            String account = outerLogin.accountInput.getText().toString();
            String password = outerLogin.passwordInput.getText().toString();
            // Both fields must be non-empty; otherwise a toast says the user name and password
            // cannot be empty. The fragment itself is passed as the first argument.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                new LoginProgressDialog(outerLogin.mainActivity).loginAccount(outerLogin, outerLogin.accountInput.getText().toString(), outerLogin.passwordInput.getText().toString());
            } else {
                DeviceUtils.showToast("用户名密码不能为空");
            }
        }
    }

    static final class RegisterClickListener implements android.view.View.OnClickListener {
        private SnailFragmentLogin outerLogin;

        RegisterClickListener(SnailFragmentLogin login) {
            outerLogin = login;
        }

        public final void onClick(View view) {
            outerLogin.mainActivity.showFragment(SnailFragmentRegister.class);
        }
    }

    static final class BackClickListener implements android.view.View.OnClickListener {
        private SnailFragmentLogin outerLogin;

        BackClickListener(SnailFragmentLogin login) {
            outerLogin = login;
        }

        public final void onClick(View view) {
            outerLogin.mainActivity.onBackPressed();
        }
    }

    static final class MoreAccountClickListener implements View.OnClickListener {
        private SnailFragmentLogin outerLogin;

        MoreAccountClickListener(SnailFragmentLogin login) {
            outerLogin = login;
        }

        public final void onClick(View view) {
            // Acts as a toggle: dismisses a visible popup, otherwise builds or reshows it.
            if (outerLogin.isPopwinShow()) {
                outerLogin.mPopWin.dismiss();
            } else {
                outerLogin.showAccountPopup();
            }
        }
    }

    static final class ForgetPwdClickListener implements android.view.View.OnClickListener {
        private SnailFragmentLogin outerLogin;

        ForgetPwdClickListener(SnailFragmentLogin login) {
            outerLogin = login;
        }

        public final void onClick(View view) {
            outerLogin.mainActivity.showFragment(SnailRetrievePwdFragment.class);
        }
    }
}
