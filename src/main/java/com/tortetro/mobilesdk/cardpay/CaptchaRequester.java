/*
 * Fetches a captcha image over HTTP for a session id, then tells the listener whether a captcha
 * came back, is not required, or could not be fetched.
 */
package com.tortetro.mobilesdk.cardpay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;
import com.tortetro.sdkhttp.RequestParams;

import java.util.UUID;

import org.apache.http.Header;

public final class CaptchaRequester {
	private static final String appType = "6";
	private static final String appId = "272";
	/**
	 * Generated once per class load and also sent as the payment's random parameter, so captcha
	 * and payment requests carry the same id.
	 */
	public static String randomId = UUID.randomUUID().toString();

	public final void requestCaptcha(
			GetTorteTroCardCaptchaListener captchaListener) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("accountid", randomId);
		params.put("asid", appId);
		params.put("asty", appType);

		client.get("https://card.api.cardpay.example/Captcha.jpg", params,
				new AsyncHttpResponseHandler() {
					private CaptchaRequester requester;

					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// A show_<asid>_<asty> header of "1" means no captcha is needed
						String key = String.format("show_%s_%s", appId, appType);
						// Only the first header with the matching name counts; any other value, or
						// no such header, falls through to decoding the body as the captcha.
						for (Header header : headers) {
							if (key.equals(header.getName())) {
								if ("1".equals(header.getValue())) {
									captchaListener.notCaptcha();
									return;
								} else {
									break;
								}
							}
						}
						captchaListener.hasCaptcha(Bytes2Bimap(responseBody));
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable exception) {
						Logger.error("TAG", exception.getMessage(), exception);
						captchaListener.getCaptchaError();
						DeviceUtils.showToast("访问失败");
					}
				});
	}

	/**
	 * An empty body yields null rather than a bitmap, and that null still reaches hasCaptcha.
	 */
	private static Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}
}
