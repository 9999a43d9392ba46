/*
 * Shows a logged-in user a two-tab screen for changing the account password, either by typing the
 * old password or by a verification code sent to the bound phone. The outer fragment builds a
 * ViewPager holding two child fragments and styles the tab strip above it. The children reach back
 * to it through getParentFragment to open and close a shared progress dialog and to leave the
 * screen. A static TimerCountTask outlives each instance and drives the code countdown, reporting
 * ticks to the outer fragment, which passes them to the phone tab's views.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetro.mobilesdk.views.PagerSlidingTabStrip;
import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.changepwd.PasswordResetHelper;
import com.tortetro.sdkcore.changepwd.change.ChangePwdHelper;
import com.tortetro.sdkcore.changepwd.reset.PasswordResetter;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.LoginDataStore;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.open.ResetPwdListener;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.Md5Util;
import com.tortetro.sdkcore.util.TimerCountTask;
import com.tortetro.sdkcore.util.TimerCountTask.OnTimerTaskListener;

import java.util.ArrayList;

/**
 * Implements LoginCallbackListener so it can be handed to ChangePwdHelper as the result callback,
 * and OnTimerTaskListener so it receives countdown ticks from the shared timer.
 */
public class SnailFragmentChangePwd extends SnailFragment implements
		LoginCallbackListener, OnTimerTaskListener {

	private PagerSlidingTabStrip part_2 = null;

	/**
	 * Tab labels indexed by pager position: 0 is the old-password page, 1 the phone page; the
	 * adapter's getPageTitle reads them, and the length sets the offscreen page limit.
	 */
	private String[] titles = { "通过旧密码修改", "通过手机号修改" };

	private FragmentTabAdapter fragmentAdapter;

	private ArrayList<Fragment> frgLst = new ArrayList<Fragment>();

	private AccountFragment accountFrag;

	ViewPager pager;

	private DisplayMetrics dm;

	/**
	 * Progress dialog shared by both child pages; they assign it just before a request, and
	 * dismissProgress closes it when a result arrives.
	 */
	ProgressDialog pd;

	private View vBack;

	private PhoneFragment phoneFrag;

	String pendingAccount;

	/**
	 * Written by AccountFragment.bindViews and read again on submit to decide which old-password
	 * value is sent.
	 */
	boolean hasPassword;

	/**
	 * Static so a countdown started on one screen keeps running after its view is destroyed, and a
	 * rebuilt PhoneFragment can pick up the remaining seconds; created lazily in setupViews2.
	 */
	static TimerCountTask timerTask;

	private OnPageChangeListener l = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			pager.setCurrentItem(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug("TAG", "SnailFragmentChangePwd onCreateView");
		return inflater.inflate(
				getLayoutIdByName("snail_changepwd_layout"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.debug("TAG", "SnailFragmentChangePwd onActivityCreated");

		// Without a logged-in account there is nothing to change, so the screen closes at once and
		// no views are set up.
		if (!isLoggedIn()) {
			mainActivity.onBackPressed();
			return;
		}
		
		setupViews2();
	}

	private void setupViews2() {

		// The timer is created only once per process; each new view registers the current instance
		// as its listener, and onDestroyView removes it again.
		if (null == timerTask) {
			timerTask = new TimerCountTask();
		}
		timerTask.setTimeTaskListener(this);

		dm = getResources().getDisplayMetrics();
		pager = (ViewPager) findViewByName("changepwd_content");
		part_2 = (PagerSlidingTabStrip) findViewByName("part_2");

		// The limit equals the tab count, so both pages stay alive while the other is shown; their
		// typed text survives and phoneFrag.timerText stays bound for timer ticks.
		pager.setOffscreenPageLimit(titles.length);

		frgLst = new ArrayList<Fragment>();
		accountFrag = new AccountFragment();
		phoneFrag = new PhoneFragment();

		frgLst.add(accountFrag);
		frgLst.add(phoneFrag);

		// The child fragment manager nests the pages in this fragment, which is what makes
		// getParentFragment in their outer() return it.
		fragmentAdapter = new FragmentTabAdapter(getChildFragmentManager(),
				frgLst);
		pager.setAdapter(fragmentAdapter);
		pager.setOnPageChangeListener(l);

		part_2.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pager.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Called after the adapter is set, because the strip builds its tabs from the adapter's
		// page titles.
		part_2.setViewPager(pager);
		pager.setCurrentItem(0);

		vBack = findViewByName("back_btn");
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.onBackPressed();
			}
		});

		part_2.setShouldExpand(true);
		part_2.setDividerColor(Color.TRANSPARENT);
		// dp and sp values are converted to pixels with the screen density; for example 4 dp at
		// density 2.0 gives 8 px, and the int cast drops any fraction.
		part_2.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		part_2.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		part_2.setUnderlinePaddingBottom((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		part_2.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14, dm));
		part_2.setTabTextSizeNormal((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 12, dm));
		part_2.setTextColor(Color.parseColor("#979797"));
		part_2.setBackgroundColor(Color
				.parseColor("#ffffff"));
		part_2.setIndicatorColor(Color
				.parseColor("#FC5353"));
		part_2.setSelectedTextColor(Color
				.parseColor("#FC5353"));
		part_2.setTabBackground(0);

	}

	private void setupPager() {
		pager.setOffscreenPageLimit(titles.length);

		frgLst = new ArrayList<Fragment>();
		accountFrag = new AccountFragment();
		phoneFrag = new PhoneFragment();

		frgLst.add(accountFrag);
		frgLst.add(phoneFrag);

		fragmentAdapter = new FragmentTabAdapter(getChildFragmentManager(),
				frgLst);
		pager.setAdapter(fragmentAdapter);
		pager.setOnPageChangeListener(l);
	}

	private void setupTabStrip() {

		part_2.setShouldExpand(true);
		part_2.setDividerColor(Color.TRANSPARENT);
		part_2.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		part_2.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		part_2.setUnderlinePaddingBottom((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		part_2.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14, dm));
		part_2.setTabTextSizeNormal((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 12, dm));
		part_2.setTextColor(Color.parseColor("#979797"));
		part_2.setBackgroundColor(Color
				.parseColor("#ffffff"));
		part_2.setIndicatorColor(Color
				.parseColor("#FC5353"));
		part_2.setSelectedTextColor(Color
				.parseColor("#FC5353"));
		part_2.setTabBackground(0);
	}

	/**
	 * Serves the fixed list of page fragments; the list and titles must have the same length,
	 * since getPageTitle indexes titles by the same position.
	 */
	public final class FragmentTabAdapter extends FragmentPagerAdapter {

		private FragmentManager fragmentManager;

		private ArrayList<Fragment> frgAdapter;

		private FragmentTabAdapter(FragmentManager fm) {
			super(fm);
		}

		public FragmentTabAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			frgAdapter = fragments;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return frgAdapter.size();// 设定ViewPager的页数
		}

		@Override
		public Fragment getItem(int position) {
			return frgAdapter.get(position);
		}

	}

	@SuppressLint("ValidFragment")
	public static class PhoneFragment extends Fragment {

		private Activity activity;

		private View view;

		private Button okButton;

		Button getCodeButton;

		TextView timerText;

		TextView accountText;

		EditText checkCodeInput;

		EditText pwdInput;

		EditText pwdAgainInput;

		/**
		 * The %s receives the remaining seconds as an int, so a count of 42 reads "42秒后再获取".
		 */
		String timerFormat = "%s秒后再获取";

		private String text;

		/** The page is a child of SnailFragmentChangePwd's pager. */
		private SnailFragmentChangePwd outer() {
			// The cast holds only while this page is hosted by the outer fragment's pager.
			return (SnailFragmentChangePwd) getParentFragment();
		}

		@Override
		public void onAttach(Activity activity) {
			this.activity = activity;
			super.onAttach(activity);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			view = inflater.inflate(DeviceUtils.getLayoutId(activity,
					"snail_changepwd_phone_frame"), container, false);

			bindViews();

			return view;
		}

		private void bindViews() {
			accountText = (TextView) view.findViewById(DeviceUtils.getResId(
					activity, "snail_resetpwd_account", "id"));
			accountText.setText(new SharedReader().getLoginAccount());

			checkCodeInput = (EditText) view.findViewById(DeviceUtils
					.getResId(activity, "snail_resetpwd_checkcode", "id"));

			pwdInput = (EditText) view.findViewById(DeviceUtils.getResId(
					activity, "snail_resetpwd_pwd", "id"));

			pwdAgainInput = (EditText) view.findViewById(DeviceUtils
					.getResId(activity, "snail_resetpwd_pwdagain", "id"));

			getCodeButton = (Button) view.findViewById(DeviceUtils.getResId(
					activity, "snail_resetpwd_getcode", "id"));

			timerText = (TextView) view.findViewById(DeviceUtils.getResId(
					activity, "snail_resetpwd_getcode_timer", "id"));

			getCodeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String account = accountText.getText().toString();
					if (TextUtils.isEmpty(account)) {
						DeviceUtils.showToast("账号不能为空！");
						return;
					}
					// The view switches to the countdown before the request returns, starting the
					// timer with the configured seconds from SdkEntry.
					getCodeButton.setVisibility(View.GONE);
					timerText.setText(String.format(timerFormat, SdkEntry.getInstance()
							.getCodeCountdown()));
					timerText.setVisibility(View.VISIBLE);
					timerTask.isRun = true;
					timerTask.startTimer(SdkEntry.getInstance().getCodeCountdown());

					new PasswordResetHelper().queryBindMobile(account, new ResetPwdListener() {

						@Override
						public void result(int code) {
							// Any non-zero result shows the button again and stops the timer, so
							// the user can ask for a new code at once.
							if (0 != code) {
								resetCountdown();
								timerTask.isRun = false;
								timerTask.sTimeLeft = 0;
							}
						}
					});
				}
			});

			// When the view is rebuilt while the shared timer is still running, the countdown
			// display is restored with the seconds left instead of showing the button.
			if (timerTask.sTimeLeft > 0 && timerTask.isRun) {
				getCodeButton.setVisibility(View.GONE);
				timerText.setVisibility(View.VISIBLE);
				timerText.setText(String.format(timerFormat,
						SnailFragmentChangePwd.timerTask.sTimeLeft));
			}

			okButton = (Button) view.findViewById(DeviceUtils.getResId(
					activity, "snail_resetpwd_ok", "id"));

			okButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String account = accountText.getText().toString();
					if (TextUtils.isEmpty(account)) {
						DeviceUtils.showToast("账号不能为空！");
						return;

					}

					String checkCode = checkCodeInput.getText().toString();
					if (TextUtils.isEmpty(checkCode)) {
						DeviceUtils.showToast("验证码不能为空！");
						return;

					}

					String pwd = pwdInput.getText().toString();
					if (TextUtils.isEmpty(pwd)) {
						DeviceUtils.showToast("用户名密码不能为空");
						return;
					}

					String pwdagain = pwdAgainInput.getText().toString();
					if (TextUtils.isEmpty(pwdagain)) {
						DeviceUtils.showToast("用户名密码不能为空");
						return;
					}

					// Checks run in order: each field non-empty, both passwords equal, then the
					// format rule; only after all pass is the dialog shown and the request sent.
					if (pwd.equals(pwdagain)) {

						if (!isValidPassword(pwd)) {
							DeviceUtils.showToast(getString(DeviceUtils
									.getResId(outer().mainActivity, "snail_pass_format",
											"string")));
						} else {
							// The last argument makes the dialog non-cancelable, so it stays up
							// until dismissProgress runs from the result callback.
							outer().pd = ProgressDialog
									.show(outer().mainActivity, "", "正在修改密码...",
											true, false);
							new PasswordResetter().resetPassword(account,
									checkCode, pwd, new ResetPwdListener() {
										@Override
										public void result(int code) {
											// The dialog closes on every result; only code 0 stops
											// the timer and leaves the screen, any other code
											// keeps the form as entered.
											outer()
													.dismissProgress();
											Logger.debug("TAG", "resetpwd code is "
													+ code);
											if (code == 0) {
												DeviceUtils.showToast("密码重置成功");
												timerTask.isRun = false;
												pwdInput.getText();
												outer().forwardTo();
											}
										}

									});
						}
					} else {
						DeviceUtils.showToast("两次密码不一致");
					}
				}
			});
		}

		/**
		 * Both methods do nothing until the view has been created and timerText bound.
		 */
		public void resetCountdown() {
			if (null != timerText) {
				getCodeButton.setVisibility(View.VISIBLE);
				timerText.setVisibility(View.GONE);
			}
		}

		public void updateCountdown(int sec) {
			if (null != timerText) {
				timerText.setText(String.format(timerFormat, sec));
			}
		}
	}

	@SuppressLint("ValidFragment")
	public static class AccountFragment extends Fragment {

		private Activity activity;

		private View view;

		EditText newPwdInput;

		EditText oldPwdInput;

		EditText confirmNewPwdInput;

		private String text;

		/** The page is a child of SnailFragmentChangePwd's pager. */
		private SnailFragmentChangePwd outer() {
			return (SnailFragmentChangePwd) getParentFragment();
		}

		@Override
		public void onAttach(Activity activity) {
			this.activity = activity;
			super.onAttach(activity);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			view = inflater.inflate(DeviceUtils.getLayoutId(activity,
					"snail_changepwd_account_frame"), container, false);

			bindViews();

			return view;
		}

		private void bindViews() {
			TextView login = ((TextView) view.findViewById(DeviceUtils
					.getResId(activity, "account_textview", "id")));
			login.setText(new SharedReader().getLoginAccount());

			oldPwdInput = (EditText) view.findViewById(DeviceUtils.getResId(
					activity, "snail_user_center_pwd_input_old", "id"));

			newPwdInput = (EditText) view.findViewById(DeviceUtils.getResId(
					activity, "snail_user_center_pwd_input_new", "id"));

			confirmNewPwdInput = (EditText) view.findViewById(DeviceUtils
					.getResId(activity, "snail_user_center_pwd_input_new_again",
							"id"));

			// With a saved password the old-password field is not needed
			SharedReader sr = new SharedReader();
			// hasPassword is true only when the first-run flag is recorded and a saved password is
			// non-empty; forwardTo clears that flag, so after a successful change the next visit
			// asks for the old password.
			String password = sr.getPassword();
			outer().hasPassword = (sr.isFirstRunRecorded())
					&& (!TextUtils.isEmpty(password));

			if (outer().hasPassword) {
				oldPwdInput.setVisibility(View.GONE);
			} else {
				oldPwdInput.setVisibility(View.VISIBLE);
			}

			Button btn = (Button) view.findViewById(DeviceUtils.getResId(
					activity, "snail_submit", "id"));

			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String pwd = newPwdInput.getText().toString();

					String confirmPwd = confirmNewPwdInput.getText().toString();

					// Format is checked before the match, so a short password entered twice
					// differently shows the format message, not the mismatch one.
					if (!isValidPassword(pwd)) {
						DeviceUtils.showToast(getString(DeviceUtils.getResId(
								outer().mainActivity, "snail_pass_format", "string")));

						return;
					}

					if (!pwd.equals(confirmPwd)) {
						DeviceUtils.showToast(getString(DeviceUtils.getResId(
								outer().mainActivity, "snail_input_repassword_different",
								"string")));
						return;
					}
					if (outer().hasPassword) {
						outer().pd = ProgressDialog.show(
								outer().mainActivity, "", "正在修改密码...", true, false);
						// The saved value is sent unchanged, whereas a typed old password is first
						// hashed with Md5Util and upper-cased; both fill the same first argument.
						new ChangePwdHelper().changePassword(
								new SharedReader().getPassword(), pwd,
								outer());
					} else {
						String oldPwd = oldPwdInput.getText().toString();
						// The same-password check applies only when the old password is typed,
						// since a saved one is never compared with the new input.
						if (oldPwd.equals(pwd)) {
							DeviceUtils.showToast(getString(DeviceUtils.getResId(
									outer().mainActivity, "snail_input_repassword_same",
									"string")));
							return;
						}
						outer().pd = ProgressDialog.show(
								outer().mainActivity, "", "正在修改密码...", true, false);
						new ChangePwdHelper().changePassword(Md5Util.encrypt(oldPwd)
								.toUpperCase(), pwd, outer());
					}
				}
			});
		}
	}

	@Override
	public void forwardTo() {
		dismissProgress();
		LoginDataStore ds = new LoginDataStore();
		ds.setFirstRunRecorded(false);
		mainActivity.onBackPressed();
	}

	@Override
	public void end(int reason, int errorCode) {
		dismissProgress();
	}

	void dismissProgress() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	@Override
	public void notifyUIRefresh(int count, String text) {
		if (null != phoneFrag.timerText) {
			phoneFrag.timerText.setText(String.format(phoneFrag.timerFormat,
					count));
		}

	}

	@Override
	public void notifyCountFinish(String text) {
		// When the countdown ends the phone page hides the timer text and shows the get-code
		// button again.
		phoneFrag.resetCountdown();
	}

	// 8 to 16 characters, containing at least one digit and one letter
	private static boolean isValidPassword(String password) {
		// For example "abc12345" passes with 8 characters, a digit and a letter; "12345678" fails
		// the letter lookahead, and a 17-character mix fails the length check.
		return !(TextUtils.isEmpty(password)) && (password.length() >= 8)
				&& (password.length() <= 16)
				&& password.matches("^(?=.*[0-9].*)(?=.*[a-zA-Z].*).*$");
	}

	@Override
	public void onDestroyView() {
		// The shared timer keeps counting, but no longer refers to this instance or its views.
		if (null != timerTask) {
			timerTask.removeTimeTaskListener();
		}
		super.onDestroyView();
	}
}
