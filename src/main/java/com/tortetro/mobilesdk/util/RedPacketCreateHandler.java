/*
 * Handles the reply to the red-packet creation request. On code 0 it stores the reply's "item"
 * JSON in SdkEntry and passes that same text to analyseRedPacketJson, which shows the share
 * dialog. Other codes, parse errors and HTTP failures are only logged.
 */
package com.tortetro.mobilesdk.util;

import android.app.Activity;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

final class RedPacketCreateHandler extends AsyncHttpResponseHandler {
    /**
     * Held until the reply arrives, so the dialog can be shown on the Activity that made the
     * purchase.
     */
    private Activity activity;

    RedPacketCreateHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String response = new String(responseBody, "UTF-8");
            Logger.debug("GameSDKServerUtil", "createRed result is " + response);
            JSONObject json = new JSONObject(response);
            int code = json.getInt("code");
            if (code == 0) {
                JSONObject item = json.getJSONObject("item");
                String itemJson = item.toString();
                // Stored before analysis, so the red-packet info is kept even if
                // analyseRedPacketJson can't parse it.
                SdkEntry.getInstance().setRedPacketInfo(itemJson);
                GameSDKServerUtil.analyseRedPacketJson(activity, itemJson);
            }
            
        } catch (Exception e) {
            Logger.error("GameSDKServerUtil", "createdRed data error");
            Logger.error("GameSDKServerUtil", e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        Logger.error("GameSDKServerUtil", "creatRed onFailure");
        Logger.error("GameSDKServerUtil", error.getMessage(), error);
    }
}
