/*
 * The body is decoded as UTF-8 and logged under the NoticeRequest tag before parsing; code
 * defaults to -1, so a reply without it counts as failure.
 */
package com.tortetro.mobilesdk.notice;

import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Reply of a notice reward claim: code 0 hands "val" (the cdkey, if any) to the listener, anything
 * else, an unreadable reply or a transport failure ends in onFailure.
 */
final class AwardResponseHandler extends AsyncHttpResponseHandler {
    private final NoticeAwardRequest request;
    private final NoticeAwardListener listener;

    AwardResponseHandler(NoticeAwardRequest request, NoticeAwardListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String result = new String(responseBody, "UTF-8");
            Logger.debug("NoticeRequest", "getAward result is " + result);
            JSONObject jsonData = new JSONObject(result);
            if (jsonData.optInt("code", -1) == 0) {
                // {"code":0,"val":"AB12"} hands "AB12" on; {"code":0} hands an empty string.
                listener.onSuccess(jsonData.optString("val", ""));
            } else {
                listener.onFailure();
            }
        } catch (Exception e) {
            Logger.error("NoticeRequest", e.getMessage(), e);
            listener.onFailure();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Logs the throwable only, then reports failure.
        Logger.error("NoticeRequest", "getAward onFailure", error);
        listener.onFailure();
    }
}
