/*
 * Holds the server identity and the endpoint URLs used by the upload code. serverId and serverName
 * start empty and are read by each SignedRequestParams when it is constructed, so they must be set
 * before an upload is built.
 */
package com.tortetro.mobilesdk.upload;

import android.text.TextUtils;

public final class UploadConfig {
    public static String serverId = "";
    public static String serverName = "";
    static String levelUrl = "http://api.sdk-platform.example/store/platform/sdk/extend/user/level/v2";
    static String taskUrl = "http://api.sdk-platform.example/store/platform/sdk/extend/user/task/v2";
    static String costUrl = "http://api.sdk-platform.example/store/platform/sdk/extend/user/cost/v2";
    static String rankUrl = "http://api.sdk-platform.example/store/platform/sdk/extend/user/rank/v2";
    static String friendUrl = "http://api.sdk-platform.example/store/platform/sdk/extend/user/friend/v2";
    static String onlineUrl = "http://api.sdk-platform.example/store/platform/sdk/extend/user/line";

    public static boolean isConfigured() {
        // True only when both fields are non-empty; TextUtils.isEmpty treats null as empty.
        return !TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(serverName);
    }
}
