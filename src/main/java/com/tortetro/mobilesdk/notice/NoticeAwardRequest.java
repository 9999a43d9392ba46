/*
 * Claims the gift package tied to one announcement by posting the signed-in user's id, session id,
 * app id and the announcement id to the award endpoint, then reports the outcome through
 * NoticeAwardListener. The HTTP call is asynchronous, so requestAward returns at once and the
 * listener is called later from the response handler.
 */
package com.tortetro.mobilesdk.notice;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;
import com.tortetro.sdkhttp.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

final class NoticeAwardRequest {
    
    
    private String URL;
    

    private String TAG;
    
    
    /**
     * 领取礼包
     * @param announcementId
     * @param listener
     **/
    public final void requestAward(String announcementId, final NoticeAwardListener listener) {
        
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        SharedReader reader = new SharedReader();
        // User id and session id are read from shared preferences through SharedReader; the app id
        // becomes a string by concatenation with an empty string.
        params.put("nUserId", reader.getUid());
        params.put("cIdentity", reader.getSessionId());
        params.put("nAppId", "" + SdkEntry.getInstance().getAppId());
        params.put("iAnnouncementId", announcementId);
        client.post("https://api.store.example/store/platform/announcement/user/award", params, new AsyncHttpResponseHandler() {
            @Override
            public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "UTF-8");
                    Logger.debug("NoticeRequest", "getAward result is " + result);
                    final JSONObject jsonData = new JSONObject(result);
                    // A response without a numeric code falls back to -1 and counts as failure;
                    // only code 0 succeeds. For example, {"code":0,"val":"X"} passes X to the
                    // listener, and a missing val passes an empty string.
                    int m_code = jsonData.optInt("code", -1);

                    if (m_code == 0) {
                        listener.onSuccess(jsonData.optString("val", ""));
                    } else {
                        listener.onFailure();
                    }
                } catch (Exception e) {
                    Logger.warn("NoticeRequest", "getAward data error");
                    Logger.error("NoticeRequest", e.getMessage(), e);
                    listener.onFailure();
                }
            }

            // Errors reported by the HTTP client end here; the listener receives neither the
            // status code nor the body.
            @Override
            public final void onFailure(int statusCode,
                    Header[] headers, byte[] responseBody, Throwable error) {
                Logger.warn("NoticeRequest", "getAward onFailure");
                Logger.error("NoticeRequest", error.getMessage(), error);
                listener.onFailure();
            }
        });
        
    }
}
