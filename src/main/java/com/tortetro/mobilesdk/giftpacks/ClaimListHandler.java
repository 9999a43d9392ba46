/*
 * Handles the reply to the claimed-gifts query that GiftPackManager sends after a claim is refused
 * as already done. The reply is a column table: "header" names the columns, and each "data" row is
 * an array in that same order. The handler takes the first row for the requested article that has
 * a non-empty code and passes the code to GiftPackManager.showClaimResult as an earlier claim. If
 * no row qualifies, nothing is shown.
 */
package com.tortetro.mobilesdk.giftpacks;

import android.text.TextUtils;

import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

final class ClaimListHandler extends AsyncHttpResponseHandler {

    private GiftPackManager owner;

    /**
     * Article id matched against each row's iArticleId column; it comes from the claim request,
     * not from the manager's own packId field.
     */
    private int packId;

    ClaimListHandler(GiftPackManager owner, int packId) {
        super();
        this.owner = owner;
        this.packId = packId;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        JSONObject object;
        try {
            String result = new String(responseBody, "UTF-8");
            Logger.d("TAG", result);
            object = new JSONObject(result);
            object = object.getJSONObject("list");
            JSONArray columns = object.getJSONArray("header");


            JSONArray rows = object.getJSONArray("data");

            // Maps each column name to its position. For example, header ["iArticleId","cCdkey"]
            // gives iArticleId→0 and cCdkey→1; if a name repeats, its last position wins.
            HashMap<String, Integer> keys = new HashMap<String, Integer>();
            for (int i = 0; i < columns.length(); i += 1) {
                keys.put(columns.getString(i), i);
            }

            for (int i = 0; i < rows.length(); i += 1) {
                JSONArray row = rows.getJSONArray(i);
                // If the iArticleId column is absent, keys.get returns null and unboxing it
                // throws; the catch below then ends processing with no dialog.
                int id = row.getInt(keys.get("iArticleId"));
                if (id != packId) {
                    continue;
                }

                String code = row.getString(keys.get("cCdkey"));
                if (TextUtils.isEmpty(code)) {
                    continue;
                }

                // Only the first qualifying row is shown; the return stops later rows from opening
                // more dialogs.
                owner.showClaimResult(code, false);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
