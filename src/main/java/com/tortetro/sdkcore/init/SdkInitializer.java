/*
 * Fetches SDK settings with a signed GET request and stores the returned SMS timeout on the
 * SdkEntry singleton. initSdk returns at once and the handler runs when the response arrives, so
 * the timeout stays unchanged until then. Failures are only logged, with no retry.
 */
package com.tortetro.sdkcore.init;

import android.util.Log;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.Md5Util;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;

import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public final class SdkInitializer
{
  /**
   * The anonymous handler reads this field for its log tag.
   */
  private String TAG = "InitRequset";


  public final void initSdk(String appId, String secret)
  {
    AsyncHttpClient client = new AsyncHttpClient();
    long t = System.currentTimeMillis();
    // Signature: lowercase md5(timestamp + secret), followed by the timestamp
    StringBuilder sb = new StringBuilder();
    // For t = 1000 and secret "k", the header is the lowercase MD5 of "1000k" followed by ",1000",
    // so the server can recompute it from the sent timestamp.
    sb.append(Md5Util.encrypt(t + secret).toLowerCase(Locale.getDefault())).append(",").append(t);
    client.addHeader("X-WN-Id", appId);
    client.addHeader("X-WN-Sign", sb.toString());

    client.get("https://sdk-init.example/api/1.0/sdk/init", new AsyncHttpResponseHandler()
    {
      @Override
      public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
      {
        try {
          String result = new String(responseBody, "UTF-8");
          Logger.debug(TAG, "getSmsTime result: " + result);
          JSONObject jsonObject = new JSONObject(result);
          // A missing smsTimeout throws and is caught below. A zero or negative value leaves the
          // stored setting untouched.
          int timeout = jsonObject.getInt("smsTimeout");
          if (timeout > 0)
          {
            SdkEntry.getInstance().setSmsTimeout(timeout);
          }
        } catch (Exception e) {
          Log.e(TAG, "getSmsTime error");
          e.printStackTrace();
        }
      }


      @Override
      public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
      {
        Log.e(TAG, "getSmsTime onFailure");
        error.printStackTrace();
      }
    });
  }
}
