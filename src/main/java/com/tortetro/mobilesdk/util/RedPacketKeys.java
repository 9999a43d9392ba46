/*
 * The red-packet code URL and its two request keys, repeating values found in
 * ApiConstants.UiStrings.
 */
package com.tortetro.mobilesdk.util;

public interface RedPacketKeys {
    public static String URL = "http://api.store.example/store/platform/activity/user/redpacket/code";
    public static String activityIdKey = "iActivityId";
    public static String orderIdKey = "nOrderId";
}
