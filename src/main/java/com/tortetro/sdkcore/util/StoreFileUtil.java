/*
 * Reads the platform version, channel and platform id for the running app from JSON files on
 * external storage and keeps them in static fields. Each getter returns its cached value when
 * non-empty and otherwise calls loadConfigValue. A lookup that finds a matching record fills all
 * three fields, so one success serves the other getters without reading files again. When
 * DEFAULT_APP_FLAG equals ProcessStep.STEP_BIND, only the second file is read. Otherwise the first
 * file is read, and the second is used only if reading the first throws.
 */
package com.tortetro.sdkcore.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.open.ProcessStep;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道相关
 */
public final class StoreFileUtil {
    private static final String TAG = "StoreFileUtil";
    private static final String KEY_PLATFORM_VERSION = "CPlatformVersion";
    private static final String KEY_CHANNEL = "CChannel";
    private static final String KEY_PLATFORM_ID = "IPlatformId";
    private static final String KEY_PACKAGE_NAME = "CPackageName";
    /**
     * Both paths are built once, when the class loads, from the external storage root. The first
     * file holds a list of per-package records; the second holds a single flat record.
     */
    private static final String FREESTORE_DATA_PATH = Environment.getExternalStorageDirectory() + "/FreeStore/snail_data";
    private static final String SNAIL_DATA_PATH = Environment.getExternalStorageDirectory() + "/snail/snail_data_v1";

    /**
     * Cache filled by either loader. Empty means not loaded yet, so a value that is itself an
     * empty string causes a file read on every call.
     */
    private static String platformVersion = "";
    private static String channel = "";
    private static String platformId = "";

    /**
     * 获取平台版本号
     *
     * @return 版本号
     */
    public static String getPlatformVersion() {
        if (!TextUtils.isEmpty(platformVersion)) {
            return platformVersion;
        }
        return loadConfigValue(KEY_PLATFORM_VERSION);
    }

    /**
     * 获取渠道Id
     *
     * @return 渠道Id
     */
    public static String getChannel() {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        return loadConfigValue(KEY_CHANNEL);
    }

    /**
     * 获取平台Id
     *
     * @return 平台Id
     */
    public static String getPlatformId() {
        if (!TextUtils.isEmpty(platformId)) {
            return platformId;
        }
        return loadConfigValue(KEY_PLATFORM_ID);
    }

    /**
     * 根据键值对加载配置
     *
     * @param key 键
     * @return 配置
     */
    private static String lookupValue(String key) {
        return loadConfigValue(key);
    }

    private static String loadConfigValue(String key) {
        if (ApiConstants.DEFAULT_APP_FLAG == ProcessStep.STEP_BIND) {
            return loadFallbackValue(key);
        } else {
            String fileData = "";
            try {
                fileData = readFileText(SNAIL_DATA_PATH);
            } catch (IOException e) {
                // A missing or unreadable primary file switches to the flat fallback file, since
                // FileNotFoundException is an IOException. An empty primary file yields "" without
                // trying the fallback.
                return loadFallbackValue(key);
            }
            if (TextUtils.isEmpty(fileData)) {
                return "";
            }
            try {
                JSONObject jsonObj = new JSONObject(fileData);
                JSONArray jarr = jsonObj.getJSONArray("list");
                // Records are matched by CPackageName against the package of SdkEntry's context,
                // and the first match stores all three values. A record missing any of the keys
                // makes getString throw, which the catch turns into "".
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject obj = jarr.getJSONObject(i);
                    if (obj.getString(KEY_PACKAGE_NAME).equals(SdkEntry.getInstance().getContext().getPackageName())) {
                        Logger.debug(TAG, obj.toString());
                        platformVersion = obj.getString(KEY_PLATFORM_VERSION);
                        channel = obj.getString(KEY_CHANNEL);
                        platformId = obj.getString(KEY_PLATFORM_ID);
                        if (KEY_PLATFORM_VERSION.equals(key)) {
                            return platformVersion;
                        } else if (KEY_CHANNEL.equals(key)) {
                            return channel;
                        } else if (KEY_PLATFORM_ID.equals(key)) {
                            return platformId;
                        }
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "warn 3");
            }
        }

        // Reached when no record matches or the key is not one of the three known keys.
        return "";
    }

    /**
     * 当其它手段找不到渠道配置的降级处理
     *
     * @param key 键
     * @return 值
     */
    private static String loadFallbackValue(String key) {
        // The fallback file is one JSON object with the three keys at top level and no package
        // check. An unreadable file leaves fileData empty, and the method returns "".
        String fileData = "";
        try {
            fileData = readFileText(FREESTORE_DATA_PATH);
        } catch (IOException e) {
            Log.w(TAG, "warn 5");
        }

        if (!TextUtils.isEmpty(fileData)) {
            try {
                JSONObject jsonObj;
                jsonObj = new JSONObject(fileData);
                platformVersion = jsonObj.getString(KEY_PLATFORM_VERSION);
                channel = jsonObj.getString(KEY_CHANNEL);
                platformId = jsonObj.getString(KEY_PLATFORM_ID);
                if (KEY_PLATFORM_VERSION.equals(key)) {
                    return platformVersion;
                } else if (KEY_CHANNEL.equals(key)) {
                    return channel;
                } else if (KEY_PLATFORM_ID.equals(key)) {
                    return platformId;
                }
            } catch (JSONException e) {
                Log.w(TAG, "warn 4");
            }
        }
        return "";
    }

    /**
     * Overwrites fileName with the string encoded in the platform default charset; errors are only
     * logged.
     */
    private static void writeFileSdcard(String fileName, String writestr) {
        try {
            FileOutputStream fout = new FileOutputStream(fileName);
            byte[] bytes = writestr.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (IOException e) {
            Log.w(TAG, "warn 6");
        }
    }

    /**
     * Sizes the buffer from available(), reads once and decodes the bytes as UTF-8. A missing file
     * throws FileNotFoundException, which loadConfigValue treats as the signal to use the
     * fallback.
     */
    private static String readFileText(String fileName) throws IOException {
        FileInputStream fin = new FileInputStream(fileName);
        int length = fin.available();
        byte[] buffer = new byte[length];
        fin.read(buffer);
        String res = EncodingUtils.getString(buffer, "UTF-8");
        fin.close();
        return res;
    }
}
