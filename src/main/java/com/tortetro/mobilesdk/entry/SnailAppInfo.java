/*
 * Plain holder of the int app id and string key that snailInit copies into SdkEntry; appId reads 0
 * until set.
 */
package com.tortetro.mobilesdk.entry;

public class SnailAppInfo {
    private int appId;
    private String appKey;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
