/*
 * Interprets the reply to a gift claim by its "code" field. Code 0 shows the returned "item" as a
 * newly claimed code. Code 6018 asks GiftPackManager to look up the user's claimed gifts for the
 * same article, so an earlier code can be shown. Any other code, or a parse error, shows nothing.
 */
package com.tortetro.mobilesdk.giftpacks;

import com.tortetro.sdkhttp.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

final class ClaimResponseHandler extends AsyncHttpResponseHandler {

    private GiftPackManager owner;

    /**
     * Article id of the claim, passed on to queryClaimedGifts when code 6018 arrives.
     */
    private int packId;

    ClaimResponseHandler(GiftPackManager owner, int packId) {
        super();
        this.owner = owner;
        this.packId = packId;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        JSONObject object;
        try {
            String result = new String(responseBody, "UTF-8");
            object = new JSONObject(result);
            switch (object.getInt("code")) {
                case 0: {
                    String code = object.getString("item");
                    owner.showClaimResult(code, true);
                    break;
                }
                case 6018: {
                    owner.queryClaimedGifts(packId);
                    break;
                }
                default: {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
