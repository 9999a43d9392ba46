/*
 * Queries an account's bound phone and requests a bind SMS through AlbeDexManager. Each callback
 * parses the JSON text delivered in requestCode, stores any non-empty sessionId and maps the
 * server msgcode to a listener result code. A transport failure gives 16, and any parse or
 * missing-field exception gives 8. The Context is taken from SdkEntry when the helper is built.
 */
package com.tortetro.sdkcore.bind;

import android.content.Context;
import android.text.TextUtils;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.LoginDataStore;
import com.tortetro.sdkcore.open.BindCallbackListener;
import com.tortetro.sdkcore.util.Logger;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

import org.json.JSONObject;

/**
 * 绑定辅助
 * 
 */
public class BindHelper {
	protected String TAG;

	protected Context context;

	public BindHelper() {
		SdkEntry entry = SdkEntry.getInstance();
		context = entry.getContext();
	}

	/**
	 * 查询帐号绑定手机
	 * 
	 * @param listener
	 */
	public final void queryBindInfo(final BindCallbackListener listener) {
		AlbeDexManager.requestBindInfo(context, new SnailSDK.Callback() {

			@Override
			public void onCallback(boolean success, String requestCode, String[] info, String desp) {
				if (success) {
					try {
						String result = requestCode;
						Logger.debug("TAG", "getBindMobileNum result is " + result);
						JSONObject resultObj = new JSONObject(result);

						String sessionId = resultObj.optString("sessionId", "");
						if (!TextUtils.isEmpty(sessionId)) {
							// 存储sessionId
							new LoginDataStore().setSessionId(sessionId);
						}
						int msgcode = resultObj.getInt("msgcode");

						switch (msgcode) {
						// For msgcode 1, an isMobileAuthed of "1" with a non-empty mobile gives 2
						// with the number. Any other non-empty flag, or an empty mobile, gives 3,
						// and an empty flag gives 10. A missing info, flag or mobile throws and
						// gives 8.
						case 1: {
							// 成功
							final JSONObject infoJsonObj = resultObj.getJSONObject("info");
							String mobileAuth = infoJsonObj.getString("isMobileAuthed");
							if (!TextUtils.isEmpty(mobileAuth)) {
								if ("1".equals(mobileAuth)) {
									// 已认证
									String mobile = infoJsonObj.getString("mobile");
									if (!TextUtils.isEmpty(mobile)) {
										listener.onResult(2, mobile + "");
										// Leaves the switch, so onResult(3) is skipped.
										break;
									}
								}
								listener.onResult(3);
							} else {
								listener.onResult(10);
							}
							break;
						}
						// Here 13126 gives 11, and every other msgcode gives 10.
						case 13126:
							listener.onResult(11);
							break;
						default:
							listener.onResult(10);
						}
					} catch (Exception e) {
						Logger.error("TAG", e.getMessage(), e);
						listener.onResult(8);
					}
				} else {
					listener.onResult(16);
				}
			}
		});
	}

	/**
	 * 请求向要绑定的手机发送短信验证码
	 * 
	 * @param phoneNumber
	 * @param listener
	 */
	public final void sendBindSms(String phoneNumber, final BindCallbackListener listener) {
		// Takes the Context from SdkEntry at call time rather than using the field.
		AlbeDexManager.requestSMSForBindPhone(SdkEntry.getInstance().getContext(), phoneNumber, new SnailSDK.Callback(){

			@Override
			public void onCallback(boolean success, String requestCode, String[] info, String desp) {
				if (success) {
					try {
						String result = requestCode;
						Logger.debug("TAG", "getMobileCode resuly is " + result);
						JSONObject res = new JSONObject(result);
						String sessionId = res.optString("sessionId", "");
						if (!TextUtils.isEmpty(sessionId)) {
							// 存储sessionId
							new LoginDataStore().setSessionId(sessionId);
						}
						int resMsgcode = res.getInt("msgcode");
						// Mapping: 1 to 4; 13112, 13120 and unknown codes to 9; 13126 to 10; 54066
						// to 15; 54067 to 13; 54070 to 14.
						switch (resMsgcode) {
						case 1:
							// 成功
							listener.onResult(4);
							break;
						case 13112:
						case 13120:
							listener.onResult(9);
							break;
						case 13126:
							listener.onResult(10);
							break;
						case 54066:
							listener.onResult(15);
							break;
						case 54067:
							listener.onResult(13);
							break;
						case 54070:
							listener.onResult(14);
							break;
						default:
							listener.onResult(9);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						listener.onResult(8);
					}
				} else {
					listener.onResult(16);
				}
			}
			
		});
	}

}
