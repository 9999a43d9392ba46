// Stand-in for the maker's base library class com.snailbilling.utils.LogUtil.
package com.snailbilling.utils;

import android.util.Log;

/** Debug log; LEVEL 1 logs everything, 6 nothing (android.util.Log priorities). */
public class LogUtil {
    public static int LEVEL = 1;

    public static void d(String tag, String msg) {
        if (LEVEL <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
