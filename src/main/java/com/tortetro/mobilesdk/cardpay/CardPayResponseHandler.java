package com.tortetro.mobilesdk.cardpay;

import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Turns the card payment reply into a listener call. A success code gives paySuccess, and any
 * other code shows a toast and reports -2005. A reply that cannot be parsed reports -8, and a
 * transport failure reports -9.
 */
final class CardPayResponseHandler extends AsyncHttpResponseHandler {
	private TorteTroCardPayListener listener;
	private CardPayRequester owner;

	CardPayResponseHandler(CardPayRequester owner,
			TorteTroCardPayListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		try {
			String result = new String(responseBody, "UTF-8");
			Logger.debug("TAG", "torteTroCardPay result is " + result);
			JSONObject resultJson = new JSONObject(result);

			// code holds the reply's msgcode value, and msgcode holds its message text; optString
			// yields an empty string for an absent key, so a reply without them counts as a
			// failure.
			String code = resultJson.optString("msgcode");
			String msgcode = resultJson.optString("message");
			Logger.debug("TAG", "torteTroCardPay result code is " + code);
			Logger.debug("TAG", "torteTroCardPay result msgcode is " + msgcode);

			if ("1".equals(code)) {
				this.listener.paySuccess();
			} else {
				// For code 14101, the message picks the toast: a used-card message is shown as is,
				// one containing 52011 gives a card type error, and anything else gives a card
				// password error.
				if ("14101".equals(code)) {
					String cardNotUsefulStr = "该一卡通已被使用";
					if (msgcode.contains(cardNotUsefulStr)) {
						DeviceUtils.showToast(msgcode);
					} else if (msgcode.contains("52011")) {
						DeviceUtils.showToast("充值卡类型错误.");
					} else {
						DeviceUtils.showToast("充值卡密码错误.");
					}
				} else {
					if (msgcode.contains("52011")) {
						DeviceUtils.showToast("充值卡类型错误.");
					} else {
						DeviceUtils.showToast(msgcode);
					}
				}

				this.listener.payFaild(-2005);
			}
		} catch (Exception exception) {
			Logger.error("TAG", exception.getMessage(), exception);
			this.listener.payFaild(-8);
		}
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2,
			Throwable exception) {
		Logger.error("TAG", exception.getMessage(), exception);
		this.listener.payFaild(-9);
		DeviceUtils.showToast("访问失败");
	}
}
