// Stand-in for the maker's closed pay SDK class com.snail.pay.sdk.SnailDirectPay (the charge
// centre). It asks the billing server for the channels and for the state of a charge; the server
// here never takes money, so a charge stays unpaid unless the order was marked paid.
package com.snail.pay.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.snail.pay.sdk.core.PayService;
import com.snail.pay.sdk.core.entry.Platform;
import com.snail.pay.sdk.core.entry.Platforms;
import com.snail.pay.sdk.listener.FinishInitListener;
import com.snail.pay.sdk.listener.PaymentCenterListener;
import com.snail.sdk.core.SDKType;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SnailDirectPay {
    private static final String HOST = "https://imprest.api.billing.example/paysdk/";
    private static String sdkId;
    private static String source;
    private static ChargeParams params;

    private SnailDirectPay() {
    }

    /** Keeps the host's parameters for the later requests; fails without an account. */
    public static void initCharge(Activity activity, String sdkid, String src, SDKType type,
            ChargeParams chargeParams, FinishInitListener listener) {
        if (chargeParams == null || chargeParams.getAccount() == null || chargeParams.getAccount().length() == 0) {
            listener.onFailed();
            return;
        }
        sdkId = sdkid;
        source = src;
        params = chargeParams;
        listener.onSuccess();
    }

    /** Lists the channels; onSuccess gets a {@link Platforms}. */
    public static void getPlatforms(Activity activity, final PayService.OnRequestListener listener) {
        new AsyncHttpClient().get(HOST + "platforms", baseParams(), new Reply() {
            @Override
            void answer(JSONObject json) throws Exception {
                Platforms platforms = new Platforms();
                JSONArray list = json.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject p = list.getJSONObject(i);
                    platforms.getPayStates().add(new Platform(p.getInt("id"), p.getString("name"),
                            p.optString("image"), p.optBoolean("isNew")));
                }
                listener.onSuccess(platforms);
            }

            @Override
            void failed(String message) {
                listener.onFailed(message);
            }
        });
    }

    /** Charges the order through one channel; reports 1 when it is paid, 2 when not. */
    public static void toChargeActivity(final Activity activity, int platformId, int diffCurrency,
            final PaymentCenterListener.OnFinishListener listener) {
        RequestParams rp = baseParams();
        rp.put("platformId", String.valueOf(platformId));
        rp.put("iDiffCurrency", String.valueOf(diffCurrency));
        new AsyncHttpClient().post(HOST + "charge", rp, new Reply() {
            @Override
            void answer(JSONObject json) {
                if (json.optBoolean("paid")) {
                    listener.finishPayProcess(1);
                } else {
                    failed(json.optString("message"));
                }
            }

            @Override
            void failed(String message) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                listener.finishPayProcess(2);
            }
        });
    }

    private static RequestParams baseParams() {
        RequestParams rp = new RequestParams();
        rp.put("sdkid", sdkId);
        rp.put("source", source);
        rp.put("account", params == null ? "" : params.getAccount());
        rp.put("extend", params == null ? "" : params.getExtend());
        return rp;
    }

    /** A reply {code, message, ...}: code 0 goes to answer, anything else to failed. */
    private abstract static class Reply extends AsyncHttpResponseHandler {
        abstract void answer(JSONObject json) throws Exception;

        abstract void failed(String message);

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
            try {
                JSONObject json = new JSONObject(new String(body, "UTF-8"));
                if (json.getInt("code") == 0) {
                    answer(json);
                } else {
                    failed(json.optString("message"));
                }
            } catch (Exception e) {
                failed("charge server reply unreadable");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
            failed("charge server unreachable");
        }
    }
}
