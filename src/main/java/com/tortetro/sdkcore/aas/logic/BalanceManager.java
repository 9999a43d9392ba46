/*
 * Fetches the logged-in user's coin balance. queryBalance sends the app id from SdkEntry with the
 * uid and session read through SharedReader as a GET request. The reply is turned into an onResult
 * call on the listener with the server's code, the coins and the rate.
 */
package com.tortetro.sdkcore.aas.logic;

import android.content.Context;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.open.QueryBalanceListener;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;
import com.tortetro.sdkhttp.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The logged-in user's platform coins.
 */
public final class BalanceManager {
	private static final String TAG = "BalanceManager";
	private static BalanceManager instance;

	/**
	 * Creates the instance lazily under the class lock.
	 */
	public static synchronized BalanceManager getInstance() {
		if (instance == null) {
			instance = new BalanceManager();
		}
		return instance;
	}

	/** Answers the server code with the coins and their rate, -7 for a bad reply, -16 without connection. */
	public void queryBalance(Context context, final QueryBalanceListener listener) {
		// The uid and session are read at call time, so the request carries whatever login is
		// stored at that moment.
		SharedReader reader = new SharedReader();
		RequestParams rq = new RequestParams();
		rq.put("nAppId", SdkEntry.getInstance().getAppId() + "");
		rq.put("nUserId", reader.getUid());
		rq.put("cIdentity", reader.getSessionId());
		new AsyncHttpClient().get("https://api.platform.example/store/platform/sdk/user/balance", rq,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject json = new JSONObject(new String(responseBody, "UTF-8"));
							// A reply without "item", such as an error reply, still passes the
							// server's code, with 0 coins and 0 rate.
							JSONObject item = json.optJSONObject("item");
							listener.onResult(json.getInt("code"), item == null ? 0 : item.optInt("iMoney"),
									item == null ? 0 : item.optInt("iRate"));
						} catch (Exception e) {
							Logger.warn(TAG, e);
							// A body that is not JSON or lacks an integer "code" ends as -7 with
							// zero values.
							listener.onResult(-7, 0, 0);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						Logger.warn(TAG, error);
						// Any failed request, whatever its status, is reported as -16.
						listener.onResult(-16, 0, 0);
					}
				});
	}
}
