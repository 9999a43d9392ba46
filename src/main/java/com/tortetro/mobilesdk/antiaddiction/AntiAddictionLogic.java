/*
 * Keeps one pending anti-addiction listener in static state and resolves it at most once.
 * showAntiAddiction stores the listener, shows progress and queries the server for the user.
 * Depending on the reply, it either opens the verification screen through SnailMainActivity,
 * leaving the listener pending, or fails at once. notifyResult delivers success or failure, then
 * clears the listener, so later calls deliver nothing until a new listener is set.
 */
package com.tortetro.mobilesdk.antiaddiction;

import android.app.Activity;
import android.text.TextUtils;

import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.open.OnAntiAddictionListener;
import com.tortetro.mobilesdk.util.GameSDKServerUtil;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

import org.json.JSONException;
import org.json.JSONObject;

public final class AntiAddictionLogic {
	private static OnAntiAddictionListener callback;
	private static int pendingCode;
	/**
	 * Every failure path in this class passes this code.
	 */
	private static int FAILED = 4;

	private static void setCallback(OnAntiAddictionListener e) {
		callback = e;
	}

	
	
	/**
	 * 通知回调结果，并清除回调
	 * 
	 * @param code 0 为成功，其他为失败码
	 * @param err 失败消息
	 */
	public static void notifyResult(int code, String err) {
		if (callback != null) {
		switch (code) {
		case 0:
			callback.onSuccess();
			break;
		default:
			callback.onFailure(code, err);
			break;
		 }
		}
		callback = null;
	
	}

	public static void showAntiAddiction(final Activity cxt, final String user, final boolean closeowns, OnAntiAddictionListener listener) {
		// A new call replaces any listener still pending, without notifying the old one.
		callback = listener;
		GameSDKServerUtil.showProgress(cxt);
		if (!TextUtils.isEmpty(user)) {
			AlbeDexManager.queryEPS(cxt, user, new SnailSDK.Callback() {

				@Override
				public void onCallback(boolean success, String data, String[] index, String errorStr) {
					GameSDKServerUtil.dismissProgress();
					String msg;
					try {
						if (success) {
							JSONObject jsonObj = new JSONObject(data);
							int msgCode = jsonObj.getInt("msgcode");
							msg = jsonObj.getString("message");
							switch (msgCode) {
							// Only msgcode 1 or 13113 opens the verification screen; the listener
							// stays set for SnailAntiAddictionFragment to resolve.
							case 1:
							case 13113:
								// 跳转到认证框
								SnailMainActivity.startAntiAddiction(cxt, user, closeowns);
								break;
							case 13114:
								notifyResult(FAILED, msg);
								break;
							default:
								Logger.d("AntiAddictionLogic", msgCode + ":" + msg);
								notifyResult(FAILED, msg);
							}

						} else {
							// On a failed call, errorStr is parsed as JSON and its "errormsg"
							// becomes the failure message. A parse error in either branch yields
							// FAILED with a fixed connection message.
							JSONObject jsonObj = new JSONObject(errorStr);
							msg = jsonObj.getString("errormsg");
							notifyResult(FAILED, msg);
						}
					} catch (JSONException e) {
						Logger.e("TAG", e.getMessage(), e.getCause());
						notifyResult(FAILED, "无法连接服务器");
					}

				}
			});
		} else {
			// An empty user fails immediately without a server call.
			GameSDKServerUtil.dismissProgress();
			DeviceUtils.showToast("示例通行证不能为空");
			notifyResult(FAILED, "账号不能为空！");
		}
	}

}
