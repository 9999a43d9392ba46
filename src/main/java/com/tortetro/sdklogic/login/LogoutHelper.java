/*
 * Logs the user out: it reports the session length, notifies the SDK server and the AlbeDexManager
 * backend, then wipes WebView cookies.
 */
package com.tortetro.sdklogic.login;

import android.content.Context;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.localdata.sharedprefs.PrefsStore;
import com.tortetro.sdkcore.util.Logger;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

public final class LogoutHelper {

    public void logout(Context context) {
        long logoutTs = System.currentTimeMillis();
        long loginTs = PreferenceManager.getDefaultSharedPreferences(context).getLong("login_time", 0L);
        PrefsStore.clear(context, "login_time");
        // Session length is reported only for a positive login time earlier than now, in whole
        // seconds. For example, login_time 1000 and logout 61500 give (61500-1000)/1000 = 60.
        if (loginTs > 0L && loginTs < logoutTs) {
            SnailLog.collectLogout(context, (logoutTs - loginTs) / 1000L);
        }
        SdkServerUtil.logout();
        AlbeDexManager.logout(context, new SnailSDK.Callback() {

            private LogoutHelper helper;

            @Override
            public void onCallback(boolean succ, String respData, String[] extraData, String errMsg) {
                if (succ) {
                    Logger.d("Logout", "========logout success: " + respData);
                    return;
                }
                Logger.e("Logout", "========logout failed: " + errMsg);
            }

        });
        // Cookies are cleared right away, without waiting for the logout callback, whose result is
        // only logged.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
    }

}
