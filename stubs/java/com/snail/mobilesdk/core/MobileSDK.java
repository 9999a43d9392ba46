package com.snail.mobilesdk.core;

import android.app.ActivityThread;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.snail.mobilesdk.core.util.ChargingStateListener;

/**
 * Stand-in for the vendor's closed MobileSDK core: the application context, and the battery's
 * charging state reported to chargingListener each time it changes.
 */
public class MobileSDK {
    public static ChargingStateListener chargingListener;
    private static Application sApplication;
    private static int sCharging = -1;

    static {
        getContext();
    }

    /** The application context (watched for charging changes from the first call), or null outside an app. */
    public static Context getContext() {
        Application app = ActivityThread.currentApplication();
        if (app != null && app != sApplication) {
            sApplication = app;
            sCharging = -1;
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    int state = status == BatteryManager.BATTERY_STATUS_CHARGING
                            || status == BatteryManager.BATTERY_STATUS_FULL ? 1 : 0;
                    if (state != sCharging) {
                        sCharging = state;
                        if (chargingListener != null) {
                            chargingListener.onChargingStateChanged(state);
                        }
                    }
                }
            }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        return sApplication;
    }
}
