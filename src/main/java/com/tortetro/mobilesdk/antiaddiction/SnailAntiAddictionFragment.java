/*
 * Collects a real name, ID number and phone number, and submits them through
 * AlbeDexManager.updateEPS for the account given in the fragment arguments. onActivityCreated
 * binds views by resource name and uses the "close" argument to choose which of two back-button
 * layouts is visible. onClick validates the three fields and sends them. A msgcode of 1 resolves
 * AntiAddictionLogic's pending listener with success and finishes the host activity. Any other
 * reply only shows a toast, leaving the listener pending so the user can retry.
 */
package com.tortetro.mobilesdk.antiaddiction;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tortetro.mobilesdk.aas.ui.SnailFragment;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class SnailAntiAddictionFragment extends SnailFragment implements
		View.OnClickListener {


	/**
	 * The layout may lack a progress bar, so every use is null-checked.
	 */
	private ProgressBar progressBar;

	/**
	 * These argument keys must match the ones used when the fragment's Bundle is built.
	 */
	static private String accountKey = "account";
	static private String closeKey = "close";

	private View authButton;
	private View btnBack;
	private LinearLayout backButton;
	private LinearLayout noBackButton;
	/**
	 * Defaults to true when the argument is absent, which shows backButton and hides noBackButton.
	 */
	public boolean close;

	private EditText realNameInput;
	private EditText identityInput;
	private EditText phoneInput;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Logger.d("TAG", "SnailAntiAddictionFragment onCreateView");
		return inflater.inflate(DeviceUtils.getLayoutId(getActivity(),
				"snail_anti_addiction_fragment"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d("TAG", "SnailAntiAddictionFragment onActivityCreated");
		backButton = (LinearLayout) findViewByName("back_btn");
		noBackButton = (LinearLayout) findViewByName("back_btn_noback");
		// This looks up the same name as backButton, so the click listener goes on that layout.
		btnBack = findViewByName("back_btn");
		btnBack.setOnClickListener(this);
		progressBar = (ProgressBar) findViewByName("progressbar");
		realNameInput = (EditText) findViewByName("snail_antiaddiction_input_realname");
		identityInput = (EditText) findViewByName("snail_antiaddiction_input_identity");
		phoneInput = (EditText) findViewByName("snail_antiaddiction_input_phoneno");
		authButton = findViewByName("snail_antiaddiction_auth");
		// getArguments() is dereferenced directly, so the fragment must be created with an
		// arguments Bundle.
		Bundle args = getArguments();
		close = args.getBoolean(closeKey, true);
		if (close) {
			backButton.setVisibility(View.VISIBLE);
			noBackButton.setVisibility(View.GONE);
		} else {
			backButton.setVisibility(View.GONE);
			noBackButton.setVisibility(View.VISIBLE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		authButton.setOnClickListener(this);
	}

	private void hideProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Performs the same validation and updateEPS call as the auth-button branch of onClick.
	 */
	private void submit() {
		String realName = realNameInput.getText().toString().trim();
		String identity = identityInput.getText().toString().trim();
		String phone = phoneInput.getText().toString().trim();
		// Fields are checked in order: name, ID, then phone. Only the first empty field's hint is
		// shown, and nothing is sent. For example, a filled name with a blank ID shows the ID
		// hint.
		if (TextUtils.isEmpty(realName)) {

			DeviceUtils.showToast(realNameInput.getHint().toString());
			return;
		} else if (TextUtils.isEmpty(identity)) {
			DeviceUtils.showToast(identityInput.getHint().toString());
			return;
		} else if (TextUtils.isEmpty(phone)) {
			DeviceUtils.showToast(phoneInput.getHint().toString());
			return;
		}
		Bundle args = getArguments();
		String account = args.getString(accountKey);

		AlbeDexManager.updateEPS(mainActivity, account, phone, realName,
				identity, new SnailSDK.Callback() {

					@Override
					public void onCallback(boolean success, String data,
							String[] index, String errorStr) {
						try {
							if (success) {
								JSONObject jsonObj = new JSONObject(data);
								// optInt returns 0 when msgcode is missing, so such a reply counts
								// as a failure and only its message is toasted.
								int msgCode = jsonObj.optInt("msgcode");
								String message = jsonObj.optString("message");
								if (msgCode == 1) {
									AntiAddictionLogic.notifyResult(0, "");
									mainActivity.finish();
								} else {
									Logger.d("antiAddictionFragment",
											msgCode + ":" + message);
									DeviceUtils.showToast(message);
								}
							} else {
								Logger.d("antiAddictionFragment-noSuccess",
										errorStr + ":" + data);
								// Error codes -10004 and -10005 get fixed messages for name and
								// ID. Any other code, including a missing one read as 0, shows
								// errormsg, which may be empty.
								JSONObject jsonObj = new JSONObject(errorStr);
								String errormsg = jsonObj.optString("errormsg",
										"");
								int code = jsonObj.optInt("errorcode", 0);
								switch (code) {
								case -10004:
									DeviceUtils.showToast("请输入正确的姓名");
									break;
								case -10005:
									DeviceUtils.showToast("请输入有效的身份证号");
									break;
								default:
									DeviceUtils.showToast(errormsg);
								}

							}
						} catch (JSONException e) {
							Logger.e("TAG", e.getMessage(), e.getCause());
							DeviceUtils.showToast("无法连接验证服务器");
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Compares the clicked view against the stored authButton and btnBack to pick the action.
		if (v.equals(authButton)) {
			String realName = realNameInput.getText().toString().trim();
			String identity = identityInput.getText().toString().trim();
			String phone = phoneInput.getText().toString().trim();
			if (TextUtils.isEmpty(realName)) {

				DeviceUtils.showToast(realNameInput.getHint().toString());
				return;
			} else if (TextUtils.isEmpty(identity)) {
				DeviceUtils.showToast(identityInput.getHint().toString());
				return;
			} else if (TextUtils.isEmpty(phone)) {
				DeviceUtils.showToast(phoneInput.getHint().toString());
				return;
			}
			Bundle args = getArguments();
			String account = args.getString(accountKey);

			AlbeDexManager.updateEPS(mainActivity, account, phone, realName,
					identity, new SnailSDK.Callback() {

						@Override
						public void onCallback(boolean success, String data,
											   String[] index, String errorStr) {
							try {
								if (success) {
									JSONObject jsonObj = new JSONObject(data);
									int msgCode = jsonObj.optInt("msgcode");
									String message = jsonObj.optString("message");
									// Success clears the static listener before the host activity
									// finishes.
									if (msgCode == 1) {
										AntiAddictionLogic.notifyResult(0, "");
										mainActivity.finish();
									} else {
										Logger.d("antiAddictionFragment",
												msgCode + ":" + message);
										DeviceUtils.showToast(message);
									}
								} else {
									Logger.d("antiAddictionFragment-noSuccess",
											errorStr + ":" + data);
									JSONObject jsonObj = new JSONObject(errorStr);
									String errormsg = jsonObj.optString("errormsg",
											"");
									// Like the other branch, a missing errorcode defaults to 0 and
									// falls to the errormsg toast.
									int code = jsonObj.optInt("errorcode", 0);
									switch (code) {
										case -10004:
											DeviceUtils.showToast("请输入正确的姓名");
											break;
										case -10005:
											DeviceUtils.showToast("请输入有效的身份证号");
											break;
										default:
											DeviceUtils.showToast(errormsg);
									}

								}
							} catch (JSONException e) {
								// Malformed JSON in either reply only shows a toast; the pending
								// listener is left unresolved.
								Logger.e("TAG", e.getMessage(), e.getCause());
								DeviceUtils.showToast("无法连接验证服务器");
							}
						}
					});
		} else if (v.equals(btnBack)) {
			// 返回登陆界面
			mainActivity.onBackPressed();
		}
	}

	@Override
	protected final void setupViews() {
		// Resolves any still-pending listener as a user cancellation with code 4, the same value
		// as AntiAddictionLogic.FAILED. If a success already cleared the listener, nothing is
		// delivered.
		AntiAddictionLogic.notifyResult(4, "用户取消认证");
	}
}
