package com.pelverel.libapplicationkit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/** Engine helper: the writable directory and the application's meta-data. */
public class ApplicationAdapter {
    private static Context sContext;

    static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The app's files directory, ending in a separator. */
    public static String getWritablePath() {
        return sContext.getFilesDir().getAbsolutePath() + "/";
    }

    /** The application meta-data value under key, or null. */
    public static String getMetaData(String key) {
        try {
            ApplicationInfo ai = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = ai.metaData == null ? null : ai.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ApplicationAdapter", "getMetaData " + key, e);
            return null;
        }
    }
}
