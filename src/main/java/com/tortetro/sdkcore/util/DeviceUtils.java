/*
 * Gathers device, SIM, network and app details for the SDK, and offers small UI helpers for
 * resource ids, dp-to-px conversion and toasts. Platform services are fetched lazily into static
 * fields and reused across calls. getCIMEI and getDeviceUUID first read a stored id. When that is
 * empty they fall back through hardware identifiers to a random UUID and write the chosen value
 * through LoginDataStore. Resource lookup and the SDK-kind checks branch on
 * ApiConstants.DEFAULT_APP_FLAG compared with ProcessStep constants. The toast helpers take their
 * Context from SdkEntry, not from the caller.
 */
package com.tortetro.sdkcore.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.LoginDataStore;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.open.ProcessStep;

import java.io.File;
import java.util.UUID;

/**
 * 设备信息
 */
public final class DeviceUtils {

    /**
     * Telephony, connectivity and notification services are fetched lazily and cached here from
     * the first Context a caller passes. Once a field is set, later calls reuse it whatever
     * Context they pass.
     */
    private static NotificationManager notificationManager;
    private static ConnectivityManager connectivityManager;
    private static TelephonyManager telephonyManager;
    /**
     * One Toast shared by showToast and showToastDuration. It is created on first use; after that
     * only its text and duration are reset, so each new message reuses the same toast object.
     */
    private static Toast toast;

    private static NotificationManager getNoticeManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Returns the device id from the cached TelephonyManager; getCIMEI tries this source first.
     */
    public static String getIMEICode(Context context) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        // getDeviceId needs the phone-state permission; without it, or without an id, this gives null.
        try {
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Returns the value from SharedReader.getCimei when it is non-empty. Otherwise it tries the
     * device id, then the Wi-Fi MAC address, then a random UUID, and stores the first non-empty
     * one through LoginDataStore.setEnvChannel. Since the last step always yields a string, the
     * method never returns null or empty.
     */
    public static String getCIMEI(Context context) {
        SharedReader reader = new SharedReader();
        String cimei = reader.getCimei();

        if (TextUtils.isEmpty(cimei)) {
            LoginDataStore sp = new LoginDataStore();
            cimei = getIMEICode(context);
            if (!TextUtils.isEmpty(cimei)) {
                sp.setEnvChannel(cimei);
            } else {
                cimei = getMacAddress(context);
                if (!TextUtils.isEmpty(cimei)) {
                    sp.setEnvChannel(cimei);
                } else {
                    cimei = UUID.randomUUID().toString();
                    sp.setEnvChannel(cimei);
                }
            }
        }
        return cimei;
    }


    /**
     * This getter and the next two fill the shared TelephonyManager on demand. They turn the
     * SecurityException thrown when the needed permission is missing into null, so callers must
     * handle null.
     */
    public static String getSimSerial(Context context) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        try {
            return telephonyManager.getSimSerialNumber();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getPhoneNumber(Context context) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        try {
            return telephonyManager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getSubscriberId(Context context) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        try {
            return telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * 获取运营商名称
     *
     * @param context 全局Context
     */
    public static String getProviderName(Context context) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        String providerId = getSubscriberId(context);// IMSI号前面3位460是国家，紧接着后面2位00移动，01联通，03电信
        // Maps the subscriber id prefix to a code: "46000" or "46002" give "2", "46001" gives "1",
        // "46003" gives "3". Any other prefix, a null id or a missing permission gives "". For
        // example "460011234567890" starts with "46001" and yields "1".
        if (!TextUtils.isEmpty(providerId)) {
            if (providerId.startsWith("46000") || providerId.startsWith("46002")) {
                return "2";
            } else if (providerId.startsWith("46001")) {
                return "1";
            } else if (providerId.startsWith("46003")) {
                return "3";
            }
        }
        return "";
    }

    /**
     * True only when there is an active network that is both available and connected; no active
     * network gives false.
     */
    private static boolean isNetworkAvailable(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        return ni != null && ni.isAvailable() && ni.isConnected();
    }


    /**
     * Reads versionName of this app's own package; any exception is printed and turned into an
     * empty string.
     */
    public static String getAppVersion(Context context) {
        String version = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "";
        }
        return version;
    }


    /**
     * Returns "" when WifiManager gives no connection info, otherwise whatever WifiInfo reports.
     * Callers here test the result with TextUtils.isEmpty, which treats null and empty alike.
     */
    public static String getMacAddress(Context context) {
        String address = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            address = info.getMacAddress();
            Logger.debug("TAG", "mac address is " + address);
        }
        return address;
    }


    /**
     * 获取当前应用的包名
     *
     * @param context 全局Context
     * @return 包名
     */
    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }


    static String getIPAddress(Context context) {
        String ip = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            int ipAddress = info.getIpAddress();
            // WifiInfo holds the IPv4 address with its first octet in the low byte, so the bytes
            // are read from low to high. Using >>> on the top byte keeps it unsigned. For example
            // 0x0100A8C0 gives 192.168.0.1.
            ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." +
                    ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >>> 24);
            Logger.debug("TAG", "ip address is " + ip);
        }
        return ip;
    }


    /**
     * True when an su binary exists in either of the two system paths; if the file check throws,
     * the result stays false.
     */
    private static boolean isRoot() {
        boolean bool = false;

        try {
            if ((!new File("/system/bin/su").exists())
                    && (!new File("/system/xbin/su").exists())) {
                bool = false;
            } else {
                bool = true;
            }
        } catch (Exception e) {

        }
        return bool;
    }

    private static String intToIP(int i) {
        // Top byte first, with the top byte read unsigned.
        return (i >>> 24) + "." + ((i >> 16) & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." + (i & 0xFF);
    }

    /**
     * When DEFAULT_APP_FLAG equals ProcessStep.STEP_DONE, the resource is looked up first in a
     * fixed package and returned if found; getIdentifier gives 0 when absent. Otherwise, or if it
     * is not found there, the app's own package is searched. A result of 0 means the resource
     * exists in neither place.
     */
    public static int getResId(Context ctx, String name, String type) {
        int nameId = 0;
        if (ApiConstants.DEFAULT_APP_FLAG == ProcessStep.STEP_DONE) {
            nameId = ctx.getResources().getIdentifier(name, type, "com.snail.o2o00000");
            if (nameId > 0) {
                return nameId;
            }
        }
        nameId = ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
        return nameId;

    }

    /**
     * Thin wrappers over getResId for the layout and drawable resource types.
     */
    public static int getLayoutId(Context ctx, String name) {
        return getResId(ctx, name, "layout");
    }

    public static int getDrawableId(Context ctx, String name) {
        return getResId(ctx,name,"drawable");
    }

    /**
     * Scales by screen density and adds 0.5 before truncating, which rounds non-negative results
     * to the nearest pixel. For example, 5dp at density 1.5 is 7.5 + 0.5 = 8px, and 3dp at density
     * 1.33 is 3.99 + 0.5 = 4.49, truncated to 4px.
     */
    public static int dip2px(Context ctx, float dpValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * These SDK-kind checks each compare ApiConstants.DEFAULT_APP_FLAG against a different
     * ProcessStep constant: STEP_VERIFY, STEP_LOGIN and STEP_BIND.
     */
    private static boolean isStoreSDK() {
        return ApiConstants.DEFAULT_APP_FLAG == ProcessStep.STEP_VERIFY;
    }

    private static boolean isGameSDK() {
        return ApiConstants.DEFAULT_APP_FLAG == ProcessStep.STEP_LOGIN;
    }

    public static boolean isHandSDK() {
        return ApiConstants.DEFAULT_APP_FLAG == ProcessStep.STEP_BIND;
    }

    /**
     * Wraps an int in square brackets, so 7 becomes "[7]".
     */
    public static String wrapInBrackets(int input) {
        return "[" + input + "]";
    }

    /**
     * Follows the same path as showToast, and the duration is always set to LENGTH_SHORT.
     */
    private static void showToastDuration(String msg, int duration) {
        if (toast == null) {
            Context ctx = SdkEntry.getInstance().getContext();
            if (ctx == null) {
                return;
            }
            toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }


    /**
     * Creates the shared toast on first use from SdkEntry's context. If that context is null,
     * nothing is shown and the toast stays unset, so a later call tries again. Otherwise the
     * existing toast gets the new text and is shown again.
     */
    public static void showToast(String msg) {
        if (toast == null) {
            Context ctx = SdkEntry.getInstance().getContext();
            if (ctx == null) {
                return;
            }
            toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Returns the stored device id read by SharedReader when it is non-empty. Otherwise it picks
     * Build.SERIAL, the MAC address or a random UUID, in that order, and stores the pick through
     * LoginDataStore.setSdkUserData. Like getCIMEI, it never returns empty.
     */
    static String getDeviceUUID(Context context) {
        String uuid = "";
        SharedReader sp = new SharedReader();
        uuid = sp.getSnailDeviceUuid();
        if (!TextUtils.isEmpty(uuid)) {
            Logger.debug("SnailUtil", "getDeviceUUID from shareUtil");
        } else {
            LoginDataStore d = new LoginDataStore();
            String serialNumber = Build.SERIAL;
            // The serial counts only if it is longer than four characters: "ABCD" falls through to
            // the MAC address, while "ABCDE" is used.
            if (!TextUtils.isEmpty(serialNumber) && serialNumber.length() > 4) {
                uuid = serialNumber;
                d.setSdkUserData(serialNumber);
                Logger.debug("SnailUtil", "getDeviceUUID from SERIAL");
            } else {
                uuid = getMacAddress(context);
                if (!TextUtils.isEmpty(uuid)) {
                    d.setSdkUserData(uuid);
                    Logger.debug("SnailUtil", "getDeviceUUID from MAC");
                } else {
                    uuid = UUID.randomUUID().toString();
                    d.setSdkUserData(uuid);
                    Logger.debug("SnailUtil", "getDeviceUUID from random");
                }
            }
        }
        return uuid;
    }

    /**
     * 获得连接的网络制式
     */
    private static String getNetworkConnection(Context context) {
        String networkMode = "";
        ConnectivityManager nwm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile data is checked first, so when both mobile and Wi-Fi are connected the result is
        // a mobile generation, not "WIFI".
        NetworkInfo info = nwm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            // Subtypes 1xRTT, CDMA, EDGE, GPRS and IDEN map to "2G", and LTE maps to "4G". Every
            // other subtype, including UNKNOWN and any not listed, maps to "3G".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    networkMode = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    networkMode = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    networkMode = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    networkMode = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    networkMode = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:

                    networkMode = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:

                    networkMode = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:

                    networkMode = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:

                    networkMode = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:

                    networkMode = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:

                    networkMode = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:

                    networkMode = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:

                    networkMode = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:

                    networkMode = "4G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:

                    networkMode = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:

                    networkMode = "3G";
                    break;
                default:
                    networkMode = "3G";
                    break;
            }
        } else {
            // Reached only when mobile is absent or not connected; the result is "WIFI" if Wi-Fi
            // is connected, otherwise "".
            info = nwm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                networkMode = "WIFI";
            } else {
                networkMode = "";
            }
        }

        return networkMode;
    }
}
