/*
 * Binds a phone to the current account with the SMS code, parsing the JSON text in requestCode and
 * mapping its msgcode to a listener result. Unlike the parent's calls, it stores no sessionId. It
 * uses the Context captured by BindHelper's constructor.
 */
package com.tortetro.sdkcore.bind.mobile;

import com.tortetro.sdkcore.bind.BindHelper;
import com.tortetro.sdkcore.open.BindCallbackListener;
import com.tortetro.sdkcore.util.Logger;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

import org.json.JSONObject;

/**
 * 手机绑定加强辅助
 * 
 */
public final class MobileBindHelper extends BindHelper {

	/**
	 * 用短信验证码把手机绑定到当前帐号
	 * 
	 * @param bindPhoneNum
	 * @param smsCode
	 * @param listener
	 */
	public final void bindPhone(String bindPhoneNum, String smsCode,
			final BindCallbackListener listener) {
		
			AlbeDexManager.bindPhoneBySMS(context, bindPhoneNum, smsCode, new SnailSDK.Callback() {

				@Override
				public void onCallback(boolean success, String requestCode, String[] info, String desp) {
					if (success) {
						try {
							String result = requestCode;
							Logger.debug("TAG", "bindMobile result is " + result);
							JSONObject res = new JSONObject(result);
							int resMsgcode = res.getInt("msgcode");
							// Mapping: 1 to 4, 54067 to 18, 54069 to 19, 54070 to 14, 13126 to 10,
							// and others to 20. A parse error gives 8 and a transport failure
							// gives 16.
							switch (resMsgcode) {
							case 1:
								// 成功
								listener.onResult(4);
								break;
							case 54067:
								listener.onResult(18);
								break;
							case 54069:
								listener.onResult(19);
								break;
							case 54070:
								listener.onResult(14);
								break;
							case 13126:
								listener.onResult(10);
								break;
							default:
								listener.onResult(20);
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
