/*
 * First step of the image download chain started by analyseRedPacketJson. It decodes the logo
 * bytes, sets them as the share bitmap and caches them as activityId_icon plus iconSuffix. Then it
 * downloads iconUrl, which that caller fills with the share picture URL, and hands itself to
 * ShareIconListener, which reads its package-private fields.
 */
package com.tortetro.mobilesdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.snail.share.ShareInfo;
import com.tortetro.sdkcore.open.DownLoadPicListener;
import com.tortetro.sdkcore.util.ImageUtils;

final class ShareImageListener implements DownLoadPicListener {
    /**
     * Package-private so ShareIconListener can reach the activity, ids, json and message to build
     * the dialog.
     */
    final ShareInfo info;
    final Activity activity;
    final String activityId;
    final String picSuffix;
    final String json;
    final String message;
    private String iconSuffix;
    private String iconUrl;
    
    ShareImageListener(
            final ShareInfo info, 
            final Activity activity, 
            String activityId, 
            String iconUrlSuffix, 
            String iconUrl, 
            String picUrlSuffix,
            String json,
            String message) {
        this.info = info;
        this.activity = activity;
        this.activityId = activityId;
        this.iconSuffix = iconUrlSuffix;
        this.iconUrl = iconUrl;
        this.picSuffix = picUrlSuffix;
        this.json = json;
        this.message = message;
    }
    
    
    @Override
    public void result(byte[] responseBody) {
        if (responseBody != null) {
            Bitmap bitmap = 
                    BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
            if (bitmap != null) {
                info.setBitmap(bitmap);
                ImageUtils.saveBitmapToCache(activity, bitmap, activityId + "_icon", 
                        iconSuffix);
            }
        }
        // Runs even when the logo bytes are null or don't decode, so the dialog can still appear
        // without a share bitmap.
        ImageUtils.downloadPic(iconUrl, new ShareIconListener(this));
    }

    @Override
    public void result(int failCode, String failDec) {
    }
}
