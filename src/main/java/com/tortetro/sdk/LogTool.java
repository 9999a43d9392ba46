package com.tortetro.sdk;

import android.util.Log;

/** Log switch of the platform adapter: LEVEL 6 logs nothing, as Logger's levels. */
public class LogTool {
    public static int LEVEL = 1;
    private static final int WARN = 4;

    public static void w(String tag, String msg) {
        if (LEVEL <= WARN) {
            Log.w(tag, msg);
        }
    }
}
