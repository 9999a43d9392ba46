/*
 * Resolves the media id through three fallbacks in order: the value SdkEntry already holds, the
 * "media_id" application meta-data, and the stored channel id, which defaults to "0".
 */
package com.tortetro.sdkcore.localdata.manifest;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.Logger;

public final class ManifestReader {
	private String TAG = "ManifestReader";
	/**
	 * Taken once at construction, so SdkEntry must already hold a context when this reader is
	 * created.
	 */
	private Context context = SdkEntry.getInstance().getContext();


	public final String getMediaId() {
		SharedReader sharedReader = new SharedReader();
		String channelID = sharedReader.getChannelId();
		try {
			if (!TextUtils.isEmpty(SdkEntry.getInstance().getMediaId())) {
				return SdkEntry.getInstance().getMediaId();
			} else {
				// 128 is PackageManager.GET_META_DATA; without it metaData would be null.
				ApplicationInfo ai2 = this.context.getPackageManager()
						.getApplicationInfo(this.context.getPackageName(), 128);
				if (ai2.metaData != null) {
					Object mediaID = ai2.metaData.get("media_id");
					Logger.error(this.TAG, String.valueOf(mediaID));
					if (mediaID != null) {
						// A numeric meta-data value comes back as a number rather than a string,
						// and toString covers both forms.
						return mediaID.toString();
					}
				}
			}
		} catch (Exception e) {

			// Lookup errors such as an unknown package fall through to the channel id.
			Logger.error(this.TAG, e.getMessage(), e);
		}

		Logger.debug(this.TAG, "getMediaID is channelID: " + channelID);
		return channelID;
	}
}
