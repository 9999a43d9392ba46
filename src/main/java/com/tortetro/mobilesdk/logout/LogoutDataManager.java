/*
 * Keeps a disk cache of logout ad images and turns it into display items. updateAd checks whether
 * the cached images still match the current ad JSON from SdkEntry; if not, it deletes the cache
 * and starts an AdDownloadTask thread. That task and the chained AdPicListener callbacks download
 * each picture in turn, base64-encode it, join the pieces with a separator and write them to a
 * temporary file that is then renamed into place. loadAds later splits that file back into
 * bitmaps, pairs them by position with the JSON's url and isLocal fields, and falls back to a
 * bundled default image.
 */
package com.tortetro.mobilesdk.logout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.LoginDataStore;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.open.DownLoadPicListener;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.ImageUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.SimpleLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class LogoutDataManager {

    private String TAG = "SNAIL_LogoutDataManager";

    /**
     * The download is written under this name first and renamed to the cache name only after it is
     * closed, so a partial write is not taken for a cached ad.
     */
    private String tempFileName = "logout_ad.tmp";
    /**
     * Same name as the literal "logout_ad" used in hasCachedAd, loadAds and the rename in
     * AdPicListener; all of these must change together.
     */
    private String cacheFileName = "logout_ad";
    /**
     * Separator placed between the base64 images in the cache file and split on again in loadAds;
     * String.split treats it as a regex, which matches literally here because it holds only
     * letters and an underscore.
     */
    private String packageName = "TAG_LogoutDataManager";

    /**
     * Does nothing when there is no ad data. The download is skipped only if the stored value is
     * non-empty, a cache file exists and that value equals the current ad data; any other case
     * deletes the cache and downloads again on a new thread.
     */
    public final void updateAd() {
        if(!TextUtils.isEmpty(SdkEntry.getInstance().getLogoutAdData())){
            if(!TextUtils.isEmpty(new SharedReader().getLastGameDataAccount())&&hasCachedAd()&&SdkEntry.getInstance().getLogoutAdData().equals(new SharedReader().getLastGameDataAccount())){
                SimpleLogger.d("SNAIL_LogoutDataManager","==================== no need downpic");
            }else{
                clearAdCache();
                new Thread(new AdDownloadTask(this)).start();
            }
        }
    }

    private static File getAdCacheDir() {
        File dir = SdkEntry.getInstance().getContext().getCacheDir();
        dir.mkdirs();
        return dir;
    }

    private boolean hasCachedAd() {
        File ad = new File(getAdCacheDir(), "logout_ad");
        return ad.exists();
    }

    private void clearAdCache() {
        File cacheDir = getAdCacheDir();
        File ad = new File(cacheDir, cacheFileName);
        if (ad.exists()) {
            ad.delete();
        }
        File adTmp = new File(cacheDir, tempFileName);
        if (adTmp.exists()) {
            adTmp.delete();
        }
    }

    private void refreshAd() {
        File cacheDir = getAdCacheDir();
        File ad = new File(cacheDir, cacheFileName);
        if (ad.exists()) {
            ad.delete();
        }
        File adTmp = new File(cacheDir, tempFileName);
        if (adTmp.exists()) {
            adTmp.delete();
        }
        new Thread(new AdDownloadTask(this)).start();
    }

    /**
     * Runs synchronously on the caller's thread. readLine strips line breaks and the lines are
     * joined without them. Image i is paired with JSON entry i, so the cache and the current ad
     * data must list pictures in the same order.
     */
    final List<LogoutAdItem> loadAds() {
        List<LogoutAdItem> list = new ArrayList<LogoutAdItem>();
        if (hasCachedAd()) {
            try {
                File ad = new File(getAdCacheDir(), "logout_ad");
                BufferedReader reader = new BufferedReader(new FileReader(ad));
                StringBuffer sb = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                SimpleLogger.d("SNAIL_LogoutDataManager", "读取成功：" + sb.toString());
                String[] picArr = sb.toString().split(packageName);
                JSONArray jsonArray = new JSONArray(SdkEntry.getInstance().getLogoutAdData());
                SimpleLogger.d("SNAIL_LogoutDataManager","array："+jsonArray);

                for (int i = 0; i < picArr.length; i++) {
                    LogoutAdItem item = new LogoutAdItem();
                    item.setBitmap(ImageUtils.base64ToBitmap(picArr[i]));
                    item.setUrl(jsonArray.getJSONObject(i).optString("url"));
                    // optString returns the field as text whether it is stored as a number or a
                    // string, and it is then parsed; LogoutDialog treats 1 as a store-app link.
                    item.setIsLocal(Integer.parseInt(jsonArray.getJSONObject(i).optString("isLocal")));
                    list.add(item);
                }

            } catch (FileNotFoundException e) {
                Logger.w(TAG, "write pic error");
                Logger.w(TAG, e);
            } catch (IOException e) {
                Logger.w(TAG, "write pic error");
                Logger.w(TAG, e);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A missing cache or any caught failure leaves the list empty, so this default drawable
        // makes sure the caller always gets at least one item; its empty URL keeps it from being
        // clickable in LogoutDialog.
        if (list.size() <= 0) {
            LogoutAdItem defaultItem = new LogoutAdItem();
            int imgId = DeviceUtils.getDrawableId(SdkEntry.getInstance().getContext(), "logout_default");
            defaultItem.setBitmap(BitmapFactory.decodeResource(
                    SdkEntry.getInstance().getContext().getResources(), imgId));
            defaultItem.setUrl("");
            list.add(defaultItem);
        }

        return list;
    }

    /**
     * One listener per picture: each carries the text built so far and the shared list of URLs
     * still to fetch, and the last one in the chain writes the cache.
     */
    final class AdPicListener implements DownLoadPicListener {
        private StringBuilder sb;
        private List<String> urlList;
        private LogoutDataManager logoutDataManager = LogoutDataManager.this;

        AdPicListener(StringBuilder sb, List<String> arrayList) {
            this.sb = sb;
            this.urlList = arrayList;
        }

        @Override
        public void result (byte[] result) {
            try {
                Bitmap adBitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                // A null builder marks the first picture, so the separator goes only between
                // images; three pictures give b64_0, separator, b64_1, separator, b64_2.
                if (sb == null) {
                    sb = new StringBuilder();
                } else {
                    sb.append(packageName);
                }
                sb.append(ImageUtils.bitmapToBase64(adBitmap));
            } catch (Exception e) {
                Logger.w(TAG, e);
                return;
            }

            // The same list object is passed on with its head removed, so each step fetches the
            // next URL in order.
            if (urlList != null && urlList.size() > 0) {
                String url = urlList.get(0);
                urlList.remove(0);
                ImageUtils.downloadPic(url, logoutDataManager.new AdPicListener(sb, urlList));
            } else {
                BufferedWriter bw = null;
                try {
                    File tempAd = new File(getAdCacheDir(), tempFileName);

                    bw = new BufferedWriter(new FileWriter(tempAd), 8192);
                    bw.write(sb.toString());
                    bw.close();

                    tempAd.renameTo(new File(getAdCacheDir(), "logout_ad"));

                    // Records the ad data this cache was built from only after the file is in
                    // place.
                    new LoginDataStore().setLastGameData(SdkEntry.getInstance().getLogoutAdData());
                    SimpleLogger.d("SNAIL_LogoutDataManager", "============write pic complete");
                } catch (IOException e) {
                    Logger.w(TAG, "write pic error");
                    Logger.w(TAG, e);
                }
            }
        }

        @Override
        public void result (int statusCode, String msg) {
            Logger.w(TAG, "downPic failed:" + msg);
        }
    }
}
