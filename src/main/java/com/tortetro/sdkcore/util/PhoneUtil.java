package com.tortetro.sdkcore.util;

import android.content.Context;
import android.text.TextUtils;

import com.tortetro.sdkcore.entry.SdkEntry;

/**
 * Device ids sent to the servers.
 */
public final class PhoneUtil {

	public static String getMacAddress(Context context) {
		return DeviceUtils.getMacAddress(context);
	}

	/** The SIM serial, null without a SIM. */
	public static String getSimUuid(Context context) {
		String serial = DeviceUtils.getSimSerial(context);
		return TextUtils.isEmpty(serial) ? null : serial;
	}

	/** The device id kept in the store (serial, MAC or a random one). */
	public static String getStableUuid(Context context) {
		return DeviceUtils.getDeviceUUID(context);
	}

	public static String getPersistedUuid(Context context) {
		return DeviceUtils.getDeviceUUID(context);
	}

	public static String getLocalIpAddress() {
		return DeviceUtils.getIPAddress(SdkEntry.getInstance().getContext());
	}
}
