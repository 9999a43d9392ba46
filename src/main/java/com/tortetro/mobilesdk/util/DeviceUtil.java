/*
 * Gathers IMEI, MAC, provider and app version from DeviceUtils and model and OS release from Build
 * into one JSON object, returning its text.
 */
package com.tortetro.mobilesdk.util;

import android.content.Context;
import android.os.Build;

import com.tortetro.sdkcore.util.DeviceUtils;

import org.json.JSONObject;

/**
 * Device description handed to the activation page (JSON).
 */
public final class DeviceUtil {

    public static String getDeviceInfo(Context context) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("imei", DeviceUtils.getCIMEI(context));
            obj.put("mac", DeviceUtils.getMacAddress(context));
            obj.put("provider", DeviceUtils.getProviderName(context));
            obj.put("appVersion", DeviceUtils.getAppVersion(context));
            obj.put("model", Build.MODEL);
            obj.put("osVersion", Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
