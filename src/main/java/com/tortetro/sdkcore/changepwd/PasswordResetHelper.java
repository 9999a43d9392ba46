/*
 * Drives a password reset by SMS. queryBindMobile asks whether an account has a bound phone and,
 * if so, chains into sendResetCode with the same listener, which then gets 0 once the code is
 * sent. Every failure path reports -1 and shows a toast: a transport error, a code other than 1,
 * an unbound phone or bad JSON. The listener may be null, and both methods parse a JSON text
 * delivered in requestCode.
 */
package com.tortetro.sdkcore.changepwd;

import android.content.Context;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.open.ResetPwdListener;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

import org.json.JSONObject;

/**
 * 重置密码辅助类
 * 
 */
public class PasswordResetHelper {
	protected String TAG;
	protected Context context;

	public PasswordResetHelper() {
		SdkEntry entry = SdkEntry.getInstance();
		this.context = entry.getContext();
	}

	/**
	 * 查询一个通行证账户绑定的手机号码，已绑定时接着发送验证码，出错或手机号码没绑定时回调-1。
	 * 
	 * @param account
	 *            通行证账户
	 * @param listener
	 *            查询后的回调监听器
	 */
	public final void queryBindMobile(final String account,
			final ResetPwdListener listener) {
		AlbeDexManager.forgetPwdQueryMobile(context, account, new SnailSDK.Callback() {

			@Override
			public void onCallback(boolean success, String requestCode, String[] info, String desp) {
				if (success) {
					try {
						String result = requestCode;
						Logger.debug("TAG", "queryPassPortMobile + is " + result);
						JSONObject jsonObj = new JSONObject(result);
						int code = jsonObj.getInt("code");
						// Both code and bindState must be 1 to continue, and a missing field
						// throws into the catch below.
						if (code == 1) {
							int bindPhone = jsonObj.getInt("bindState");
							// A bindState of 1 chains into sendResetCode, whose callback delivers
							// the listener's final result.
							if (bindPhone == 1) {
								// 有绑定手机，发送验证码
								sendResetCode(account, listener);
							} else {
								// 没有绑定手机
								if (listener != null) {
									listener.result(-1);
								}
								DeviceUtils.showToast("您的账号尚未绑定手机！");
							}
						} else {
							// A code other than 1 means the query itself failed, as opposed to the
							// phone being unbound.
							DeviceUtils.showToast("暂时无法获取绑定手机号");
							if (listener != null) {
								listener.result(-1);
							}
						}
					} catch (Exception e) {
						if (listener != null) {
							listener.result(-1);
						}
						// The bracketed 102 here and 103 in sendResetCode tell the two parse
						// failures apart in the toast.
						DeviceUtils.showToast("服务器返回数据异常"
								+ DeviceUtils.wrapInBrackets(102));
						Logger.error("TAG", e.getMessage(), e.getCause());
					}
				} else {
					if (listener != null) {
						listener.result(-1);
					}
					DeviceUtils.showToast("网络连接异常");
				}
			}
			
		});
	}

	/**
	 * 发送验证码给用户绑定的手机
	 * 
	 * @param passportName
	 * @param listener
	 */
	public final void sendResetCode(final String passportName,
			final ResetPwdListener listener) {
		
		AlbeDexManager.requestSMSForResetPwd(context, passportName, new SnailSDK.Callback() {

			@Override
			public void onCallback(boolean success, String requestCode, String[] info, String desp) {
				if (success) {
					try {
						String result = requestCode;
						Logger.debug("TAG", "sendSmsCode + is " + result);
						JSONObject jsonObj = new JSONObject(result);
						int code = jsonObj.getInt("code");
						// Only code 1 counts as sent and yields 0.
						if (code == 1) {
							// 发送验证码成功
							if (listener != null) {
								listener.result(0);
							}
						} else {
							DeviceUtils.showToast("暂时无法获取验证码");
							if (listener != null) {
								listener.result(-1);
							}
						}
					} catch (Exception e) {
						if (listener != null) {
							listener.result(-1);
						}
						DeviceUtils.showToast("服务器返回数据异常"
								+ DeviceUtils.wrapInBrackets(103));
						Logger.error("TAG", e.getMessage(), e.getCause());
					}
				} else {
					if (listener != null) {
						listener.result(-1);
					}
					DeviceUtils.showToast("网络连接异常");
				}
			}	
			
		});
	}

}
