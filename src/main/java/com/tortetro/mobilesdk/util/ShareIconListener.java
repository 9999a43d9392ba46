/*
 * Last step of the image download chain: decodes the picture fetched from the parent's iconUrl,
 * saves it under activityId plus picSuffix (the background name analyseRedPacketJson checks), and
 * shows ShareRedDialog only if the save succeeds.
 */
package com.tortetro.mobilesdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tortetro.mobilesdk.share.ShareRedDialog;
import com.tortetro.sdkcore.open.DownLoadPicListener;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.ImageUtils;

final class ShareIconListener implements DownLoadPicListener {
    private ShareImageListener parent;
    
    ShareIconListener(ShareImageListener parent) {
        this.parent = parent;
    }

    @Override
    public void result(byte[] responseBody) {
        // A null body does nothing; bytes that don't decode show the "can't parse" toast.
        if (responseBody != null) {
            Bitmap bitmap = 
                    BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
            if (bitmap == null) {
                DeviceUtils.showToast("无法解析资源");
            } else if (ImageUtils.saveBitmapToCache(parent.activity, bitmap, 
                    parent.activityId, parent.picSuffix)) {
                new ShareRedDialog(
                        parent.activity, bitmap, parent.json, parent.info, parent.message).show();
            }
        }
    }

    @Override
    public void result(int failCode, String failDec) {
    }
}
