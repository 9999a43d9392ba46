/*
 * Posts an order's amount, serial and JSON text to the platform's order-copy endpoint and hands
 * the reply's integer "code" to the CopyOrderListener. A reply that cannot be read this way gives
 * -3, and a failed request gives -2.
 */
package com.tortetro.sdkcore.aas.logic;

import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;
import com.tortetro.sdkhttp.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Asks the platform whether an order falls in a running promotion and copies it there.
 */
public final class CoolPlayServerUtil {
	private static final String TAG = "CoolPlayServerUtil";
	private static CoolPlayServerUtil instance;

	/** 0 copied, -1 order outside the promotion, -2 no connection, -3 no discount, else the server code. */
	public interface CopyOrderListener {
		void result(int code);
	}

	/**
	 * Creates the instance lazily under the class lock.
	 */
	public static synchronized CoolPlayServerUtil getInstance() {
		if (instance == null) {
			instance = new CoolPlayServerUtil();
		}
		return instance;
	}

	public void sendOrderCheck(int orderMoney, String orderSerial, String orderJson,
			final CopyOrderListener listener) {
		RequestParams rq = new RequestParams();
		// The amount is sent as its decimal text, for example 600 becomes "600".
		rq.put("iOrderMoney", orderMoney + "");
		rq.put("cOrderNum", orderSerial);
		rq.put("sOrder", orderJson);
		new AsyncHttpClient().post("https://api.platform.example/store/platform/sdk/order/copy", rq,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							listener.result(new JSONObject(new String(responseBody, "UTF-8")).getInt("code"));
						} catch (Exception e) {
							Logger.warn(TAG, e);
							// Covers a body that is not JSON or has no integer "code".
							listener.result(-3);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						Logger.warn(TAG, error);
						listener.result(-2);
					}
				});
	}
}
