/*
 * Builds and posts a card payment form from the TorteTroCardPay fields, the account's combined
 * auth value and the role id, then hands the reply to CardPayResponseHandler.
 */
package com.tortetro.mobilesdk.cardpay;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.RequestParams;

import java.util.HashMap;

import org.json.JSONObject;

public final class CardPayRequester {
	public final void sendPayment(TorteTroCardPay cardPay,
			TorteTroCardPayListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("cardNo", cardPay.getCardNo());
		params.put("cardPassword", cardPay.getCardPassword());
		params.put("captchaValue", cardPay.getCaptcha());
		// This is the same id that the captcha request sent as accountid.
		params.put("random", CaptchaRequester.randomId);
		params.put("gameId", String.valueOf(SdkEntry.getInstance().getAppId()));
		params.put("imprestDestination", "2");
		params.put("areaId", cardPay.getAreaId());
		params.put("passport", new SharedReader().getAuthCombined());
		params.put("retypePassport", new SharedReader().getAuthCombined());

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("roleId", cardPay.getRoleId());

		// The role id travels as a one-key JSON object holding roleId.
		params.put("ext", new JSONObject(map).toString());

		// The path segments are the same 272 and 6 that CaptchaRequester sends as asid and asty.
		String url = String.format("https://card.api.cardpay.example/app/%s/%s/ext/wncard", "272",
				"6");
		Logger.error("TorteTroCardPayRequest", "sending card pay request to " + url);
		client.post(url, params, new CardPayResponseHandler(this, listener));
	}
}
