/*
 * Runs the password reset form: the user enters an account, requests a verification code, then
 * types the code and a new password twice. Requesting a code hides the button, starts the static
 * TimerCountTask with SdkEntry's countdown and calls PasswordResetHelper.queryBindMobile; a
 * nonzero result restores the button and zeroes the timer state. The timer reports each tick
 * through notifyUIRefresh and the end through notifyCountFinish. Both update the countdown text or
 * the button. The timer and the last account are static, so a new instance made during a countdown
 * shows the remaining seconds and the account. Confirming validates the fields and calls
 * PasswordResetter.resetPassword behind a progress dialog, going back when the code is 0.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetro.sdkcore.changepwd.PasswordResetHelper;
import com.tortetro.sdkcore.changepwd.reset.PasswordResetter;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.open.ResetPwdListener;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.TimerCountTask;

public class SnailRetrievePwdFragment extends SnailFragment implements
		TimerCountTask.OnTimerTaskListener {
	private static final String TAG = "SnailRetrievePwdFragment";
	private View backButton;
	EditText accountInput;
	EditText checkCodeInput;
	EditText pwdInput;
	EditText pwdAgainInput;
	Button getCodeButton;
	TextView timerText;
	/**
	 * Used with String.format and the seconds left as the argument, so a value of 60 puts "60" in
	 * front of the fixed suffix.
	 */
	String timerFormat = "%s秒后再获取";
	/**
	 * Static, so a single countdown is shared by every instance of this fragment and survives the
	 * view being rebuilt.
	 */
	static TimerCountTask timerTask;
	ProgressDialog progressDialog;
	private Button okButton;
	/**
	 * Static copy of the last account that requested a code. It is written back into the account
	 * field when the view is created again.
	 */
	static String savedAccount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateView");
		return inflater.inflate(getLayoutIdByName("snail_resetpwd_layout"),
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);

		// Created once, then each new instance registers itself as the listener for ticks and
		// completion.
		if (null == timerTask) {
			timerTask = new TimerCountTask();
		}
		timerTask.setTimeTaskListener(this);

		accountInput = (EditText) findViewByName("snail_resetpwd_account");
		if (!TextUtils.isEmpty(savedAccount)) {
			accountInput.setText(savedAccount);
		}
		checkCodeInput = (EditText) findViewByName("snail_resetpwd_checkcode");
		pwdInput = (EditText) findViewByName("snail_resetpwd_pwd");
		pwdAgainInput = (EditText) findViewByName("snail_resetpwd_pwdagain");
		getCodeButton = (Button) findViewByName("snail_resetpwd_getcode");
		timerText = (TextView) findViewByName("snail_resetpwd_getcode_timer");

		OnClickListener getCodeListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				String account = accountInput.getText().toString();
				if (TextUtils.isEmpty(account)) {
					DeviceUtils.showToast("账号不能为空！");
					return;
				} else {
					savedAccount = account;
				}
				// The button is swapped for the countdown text before the request goes out, so it
				// cannot be tapped again while the request and the countdown run.
				getCodeButton.setVisibility(View.GONE);
				timerText.setText(String.format(timerFormat, SdkEntry
						.getInstance().getCountdown()));
				timerText.setVisibility(View.VISIBLE);
				// isRun is set together with the start of the timer. The redisplay check below
				// needs both isRun and a positive sTimeLeft.
				timerTask.isRun = true;
				timerTask.startTimer(SdkEntry.getInstance().getCountdown());
				new PasswordResetHelper().queryBindMobile(account,
						new ResetPwdListener() {

							@Override
							public void result(int code) {
								// A nonzero code undoes the countdown display and clears isRun and
								// sTimeLeft, so a recreated fragment does not show a stale
								// countdown.
								if (code != 0) {
									restoreGetCodeButton();
									timerTask.isRun = false;
									timerTask.sTimeLeft = 0;
								}
							}
						});

			}
		};
		getCodeButton.setOnClickListener(getCodeListener);

		// Restores a countdown left running by an earlier instance. For example, sTimeLeft 42 with
		// isRun true hides the button and shows 42 in the timer text.
		if (timerTask.sTimeLeft > 0) {
			if (timerTask.isRun) {
				getCodeButton.setVisibility(View.GONE);
				timerText.setVisibility(View.VISIBLE);
				timerText.setText(String.format(timerFormat,
						timerTask.sTimeLeft));
			}
		}
		okButton = (Button) findViewByName("snail_resetpwd_ok");
		OnClickListener okListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The checks run in order (account, code, password, repeat, match, format). The
				// first failure shows one toast and stops the click.
				String account = accountInput.getText().toString();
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
				String pwdAgain = pwdAgainInput.getText().toString();
				if (TextUtils.isEmpty(pwdAgain)) {
					DeviceUtils.showToast("用户名密码不能为空");
					return;
				}
				if (!pwd.equals(pwdAgain)) {
					DeviceUtils.showToast("两次密码不一致");
					return;
				}
				if (!isValidPassword(pwd)) {
					DeviceUtils.showToast(getStringByName("snail_pass_format"));
					return;
				}
				// The dialog is shown before the request and dismissed in the callback whatever
				// the code. A nonzero code leaves the user on the form.
				showDialog();
				new PasswordResetter().resetPassword(account, checkCode, pwd,
						new ResetPwdListener() {

							@Override
							public void result(int code) {
								cancelDialog();
								Logger.debug("TAG", "resetpwd code is " + code);
								if (code == 0) {
									DeviceUtils.showToast("密码已经重置，请用新密码登录！");
									// Clearing isRun makes a later instance skip the countdown
									// display even if sTimeLeft is still positive.
									timerTask.isRun = false;
									mainActivity.onBackPressed();
								}
							}
						});

			}
		};
		okButton.setOnClickListener(okListener);

		backButton = findViewByName("back_btn");
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mainActivity.onBackPressed();
			}
		});
	}

	/**
	 * Repeats the wiring of onActivityCreated but neither creates timerTask nor registers the
	 * listener, so timerTask must already exist when this runs.
	 */
	private void initViews() {

		accountInput = (EditText) findViewByName("snail_resetpwd_account");
		if (!TextUtils.isEmpty(savedAccount)) {
			accountInput.setText(savedAccount);
		}
		checkCodeInput = (EditText) findViewByName("snail_resetpwd_checkcode");
		pwdInput = (EditText) findViewByName("snail_resetpwd_pwd");
		pwdAgainInput = (EditText) findViewByName("snail_resetpwd_pwdagain");
		getCodeButton = (Button) findViewByName("snail_resetpwd_getcode");
		timerText = (TextView) findViewByName("snail_resetpwd_getcode_timer");

		OnClickListener getCodeListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				String account = accountInput.getText().toString();
				if (TextUtils.isEmpty(account)) {
					DeviceUtils.showToast("账号不能为空！");
					return;
				} else {
					savedAccount = account;
				}
				getCodeButton.setVisibility(View.GONE);
				timerText.setText(String.format(timerFormat, SdkEntry
						.getInstance().getCountdown()));
				timerText.setVisibility(View.VISIBLE);
				timerTask.isRun = true;
				timerTask.startTimer(SdkEntry.getInstance().getCountdown());
				new PasswordResetHelper().queryBindMobile(account,
						new ResetPwdListener() {

							@Override
							public void result(int code) {
								if (code != 0) {
									restoreGetCodeButton();
									timerTask.isRun = false;
									timerTask.sTimeLeft = 0;
								}
							}
						});

			}
		};
		getCodeButton.setOnClickListener(getCodeListener);

		if (timerTask.sTimeLeft > 0) {
			if (timerTask.isRun) {
				getCodeButton.setVisibility(View.GONE);
				timerText.setVisibility(View.VISIBLE);
				timerText.setText(String.format(timerFormat,
						timerTask.sTimeLeft));
			}
		}
		okButton = (Button) findViewByName("snail_resetpwd_ok");
		OnClickListener okListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				String account = accountInput.getText().toString();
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
				String pwdAgain = pwdAgainInput.getText().toString();
				if (TextUtils.isEmpty(pwdAgain)) {
					DeviceUtils.showToast("用户名密码不能为空");
					return;
				}
				if (!pwd.equals(pwdAgain)) {
					DeviceUtils.showToast("两次密码不一致");
					return;
				}
				if (!isValidPassword(pwd)) {
					DeviceUtils.showToast(getStringByName("snail_pass_format"));
					return;
				}
				showDialog();
				new PasswordResetter().resetPassword(account, checkCode, pwd,
						new ResetPwdListener() {

							@Override
							public void result(int code) {
								cancelDialog();
								Logger.debug("TAG", "resetpwd code is " + code);
								if (code == 0) {
									DeviceUtils.showToast("密码已经重置，请用新密码登录！");
									timerTask.isRun = false;
									mainActivity.onBackPressed();
								}
							}
						});

			}
		};
		okButton.setOnClickListener(okListener);

		backButton = findViewByName("back_btn");
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mainActivity.onBackPressed();
			}
		});
	}

	// 8 to 16 characters with at least one digit and one letter
	private static boolean isValidPassword(String password) {

		// TextUtils.isEmpty treats null as empty, so null returns false. For example, "abc12345"
		// passes; "abcdefgh" fails the digit lookahead; "abc1" is too short.
		if (!TextUtils.isEmpty(password)) {
			int pwd_length = password.length();
			if (pwd_length < 8 || pwd_length > 16)
				return false;
			else if (!password.matches("^(?=.*[0-9].*)(?=.*[a-zA-Z].*).*$")) {

				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	private void showDialog() {
		// A new dialog is created on every call and only the latest is kept, so cancelDialog
		// dismisses the most recently shown one.
		progressDialog = new ProgressDialog(mainActivity);
		progressDialog.setMessage("正在通信...");
		progressDialog.show();
	}

	private void cancelDialog() {
		// The guard covers a cancel that arrives before any dialog was created.
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Shared by the failed code request and the end of the countdown. Both put the get-code button
	 * back in place of the timer text.
	 */
	final void restoreGetCodeButton() {
		getCodeButton.setVisibility(View.VISIBLE);
		timerText.setVisibility(View.GONE);
	}

	@Override
	public void notifyUIRefresh(int sTimeLeft, String productCode) {
		// Called on every tick with the seconds remaining and rewrites the text with the same
		// format used when the countdown started.
		timerText.setText(String.format(timerFormat, sTimeLeft));
	}

	@Override
	public void notifyCountFinish(String productCode) {
		restoreGetCodeButton();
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
