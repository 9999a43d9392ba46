/*
 * Posts a certification query built from the stored ad id and fixed fields, and turns the reply
 * into one int for the callback. A reply with msgcode 1 gives the server's parsed state. Any other
 * msgcode is passed on as it is and its message is shown as a toast. A reply that cannot be
 * decoded or parsed gives -7, and an HTTP failure gives -9.
 */
package com.tortetro.mobilesdk.realname;

import com.tortetro.sdkcore.aas.logic.SecurityParams;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public final class RealNameRequest {
   private static String TAG="RealNameRequest";

    public static void queryCertification(final QueryRealNameCallback callback) {
        // take params
        String adid2 = new SharedReader().getAdId();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        SecurityParams securityParams = new SecurityParams();
        securityParams.addDataField("aid", adid2);
        securityParams.addDataField("serverId", "");
        securityParams.addDataField("gameId", "36");
        securityParams.addDataField("type", "2");
        securityParams.buildRequest();
        Logger.debug("RealNameRequest", "queryUserCertification data: " + securityParams.toString());
        // send request
        httpClient.post("http://idcard.api.vendor.example/fbi/account/isCertification.do", securityParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        try {
                            String text = new String(responseBody, "UTF-8");
                            Logger.debug("TAG", "queryUserCertification + is " + text);

                            JSONObject obj = new JSONObject(text);
                            String message = obj.getString("message");
                            int msgCode = obj.getInt("msgcode");
                            // The state arrives as a string, and a non-numeric value throws here.
                            // The catch below then turns that into -7.
                            if (msgCode == 1) {
                                String stateStr = obj.getString("state");
                                int state = Integer.parseInt(stateStr);
                                callback.result(state);
                            } else {
                                // The callback runs before the toast is shown.
                                callback.result(msgCode);
                                DeviceUtils.showToast(message);
                            }
                        } catch (Exception e) {
                            DeviceUtils.showToast("服务器返回数据异常"
                                    + DeviceUtils.wrapInBrackets(113));
                            Logger.error("TAG", e.getMessage(), e.getCause());
                            // Missing keys, bad JSON and failed decoding all end here with the
                            // same code, -7.
                            callback.result(-7);
                        }
                    }

                    @Override
                    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                            Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        Logger.error("RealNameRequest", "queryUserCertification onFailure: "
                                + error.getMessage(), error);
                        // RealNameManager treats -9 specially and may turn it into a checking
                        // state.
                        callback.result(-9);
                    }
                });

    }
}
