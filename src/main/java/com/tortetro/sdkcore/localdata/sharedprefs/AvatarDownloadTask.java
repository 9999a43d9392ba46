/*
 * Runnable that fetches an avatar through ImageUtils.downloadPic, decodes the returned bytes into
 * a Bitmap and saves it as Base64 in preferences under "c_headIcon" plus the current ad id, using
 * the owning store's context.
 */
package com.tortetro.sdkcore.localdata.sharedprefs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tortetro.sdkcore.open.DownLoadPicListener;
import com.tortetro.sdkcore.util.ImageUtils;

final class AvatarDownloadTask implements Runnable {
	
	private String url;
	final LoginDataStore store;
	
	AvatarDownloadTask(LoginDataStore store, String avatarUrlStr) {
		this.store = store;
		url = avatarUrlStr;
	}

	@Override
	public final void run() {
		final AvatarDownloadTask task = this;
		ImageUtils.downloadPic(url, new DownLoadPicListener() {

			@Override
			public final void result(byte[] result) {
				Bitmap map = BitmapFactory.decodeByteArray(result, 0, result.length);
				PrefsStore.save(task.store.context,
						"c_headIcon" + new SharedReader().getAdId(),
						ImageUtils.bitmapToBase64(map));
			}
			
			@Override
			public final void result(int statusCode, String msg) {
			}
		});
	}

}
