/*
 * Decides whether an installed package passes the filter. It returns true by default. It returns
 * false when the package cannot be found, when it holds the app widget or device admin binding
 * permission, or when its name appears in BBSLoginUtil.widgetProcessNames, which
 * ProcessNameCollector fills.
 */
package com.tortetro.mobilesdk.process;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tortetro.sdkcore.util.BBSLoginUtil;

public final class PackageFilter
{
    private static final String BIND_APPWIDGET_PERMISSION = "android.permission.BIND_APPWIDGET";
    private static final String BIND_DEVICE_ADMIN_PERMISSION = "android.permission.BIND_DEVICE_ADMIN";
    public static boolean isPackageExcluded(String fromPackageName, Context context)
    {
        // Starts as true; each failed lookup or matching check below sets it to false, and nothing
        // sets it back to true.
        boolean flag = true;
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        String targetPackageName = null;
        try
        {
            // A name that is not also an installed package name throws NameNotFoundException here,
            // which alone makes the result false.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(fromPackageName, 512);
            targetPackageName = applicationInfo.packageName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            flag = false;
        }
        // holds the app widget binding permission
        if (packageManager.checkPermission(BIND_APPWIDGET_PERMISSION, targetPackageName) == PackageManager.PERMISSION_GRANTED)
        {
            flag = false;
        }
        // holds the device admin binding permission
        else if (packageManager.checkPermission(BIND_DEVICE_ADMIN_PERMISSION, targetPackageName) == PackageManager.PERMISSION_GRANTED)
        {
            flag = false;
        }
        // runs in a widget or time-change receiver process
        else if (BBSLoginUtil.widgetProcessNames.contains(fromPackageName))
        {
            flag = false;
        }
        return flag;
    }
}
