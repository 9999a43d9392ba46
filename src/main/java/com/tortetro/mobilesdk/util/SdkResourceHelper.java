/*
 * Resolves layout, id and drawable resource ids by name through DeviceUtils. It also writes the
 * logged-in user id, session id and app id as cookies for the host part of a URL, which
 * truncateAtSlash extracts.
 */
package com.tortetro.mobilesdk.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.DeviceUtils;

public final class SdkResourceHelper {

    public static int getLayoutResId(Context context, String resName) {
        return DeviceUtils.getResId(context, resName, ResourceNames.layoutType);
    }

    public static int getIdResId(Context context, String resName) {
        return DeviceUtils.getResId(context, resName, ResourceNames.idType);
    }

    public static int getDrawableResId(Context context, String resName) {
        return DeviceUtils.getResId(context, resName, ResourceNames.drawableType);
    }

    public static void syncLoginCookies(Context ctx, String url){

        // createInstance must come before CookieSyncManager.getInstance() below, which throws if
        // no instance was created.
        CookieSyncManager.createInstance(ctx);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        SdkEntry ci = SdkEntry.ci();
        cookieManager.setCookie(truncateAtSlash(url),  "nUserId=" + SdkEntry.getLoginUin());
        cookieManager.setCookie(truncateAtSlash(url), "cIdentity=" + SdkEntry.getSessionId());
        cookieManager.setCookie(truncateAtSlash(url), "nAppId=" + ci.getAppId());

        //同步cookie
        CookieSyncManager.getInstance().sync();
    }


    /**
     * 去掉url中的路径，留下请求的服务器部分
     */

    public static String truncateAtSlash(String url) {
        String ret = null;
        if (url != null && (!url.isEmpty())) {
            int i;
            for (i = 0; i < url.length(); i++) {
                if (url.charAt(i) == '/') {
                    if ((i < url.length() - 1) && (url.charAt(i + 1) != '/')) {
                        break;
                    } else if ((i < url.length() - 1)
                            && (url.charAt(i + 1) == '/')) {
                        i++;
                    }
                }
            }
            ret = url.substring(0, i);
        }
        return ret;
    }


    private static String stripSpacesAndDashes(String s) {
        // Removes every space and hyphen, so "12 34-56" gives "123456"; null or empty input gives
        // null.
        String ret = null;
        if (s != null && (!s.isEmpty())) {
            ret = s.replace(" ", "");
            ret = ret.replace("-", "");
        }
        return ret;
    }
}
