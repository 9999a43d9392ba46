/*
 * Persists the device uuid and the sessionId/aid pair in the private "albedex_billing" preferences
 * file. Getters fall back to an empty string or 0 when nothing has been stored.
 */
package com.albedex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * [Description]
 * 本地保存的设备UUID与登录状态
 */
public class BillingConfiguration {
    private final SharedPreferences sp;

    public BillingConfiguration(Context context) {
        sp = context.getSharedPreferences("albedex_billing", Context.MODE_PRIVATE);
    }

    public String getUUID() {
        return sp.getString("uuid", "");
    }

    public void setUUID(String uuid) {
        // apply writes to disk asynchronously, but later reads through the same SharedPreferences
        // see the new value at once.
        sp.edit().putString("uuid", uuid).apply();
    }

    public String getSessionID() {
        return sp.getString("sessionId", "");
    }

    public int getAid() {
        return sp.getInt("aid", 0);
    }

    public void setSession(String sessionId, int aid) {
        // sessionId and aid go into one edit, so they are committed together.
        sp.edit().putString("sessionId", sessionId).putInt("aid", aid).apply();
    }
}
