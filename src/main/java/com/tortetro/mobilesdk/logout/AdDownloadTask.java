/*
 * Reads the logout ad JSON array from SdkEntry on a background thread, collects each entry's
 * picUrl in order and starts downloading the first picture. The remaining URLs travel inside a
 * LogoutDataManager.AdPicListener. That listener downloads them one after another and writes the
 * combined cache file once the list is empty.
 */
package com.tortetro.mobilesdk.logout;

import android.text.TextUtils;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class AdDownloadTask implements Runnable {
    private LogoutDataManager manager;

    AdDownloadTask(LogoutDataManager adManager) {
        manager = adManager;
    }

    @Override
    public final void run () {
        try {
            JSONArray jsonArray = new JSONArray(SdkEntry.getInstance().getLogoutAdData());
            List<String> urlArray = new ArrayList<String>();
            for(int i = 0; i < jsonArray.length(); i++){
                String picUrl = jsonArray.getJSONObject(i).optString("picUrl","");
                // One entry with a missing or empty picUrl ends the whole task, so no download
                // starts at all.
                if(TextUtils.isEmpty(picUrl)){
                    return;
                }
                urlArray.add(picUrl);
            }

            if(urlArray.isEmpty()){
                return;
            }
            String url = urlArray.get(0);
            urlArray.remove(0);

            ImageUtils.downloadPic(url, manager.new AdPicListener(null, urlArray));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
