package com.snail.mobilesdk.core;

import android.app.ActivityThread;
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
    private static Context sContext;
    private static int sCharging = -1;

    static {
        Context context = getContext();
        if (context != null) {
            context.registerReceiver(new BroadcastReceiver() {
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
    }

    /** The application context, or null outside an application process. */
    public static Context getContext() {
        if (sContext == null && ActivityThread.currentApplication() != null) {
            sContext = ActivityThread.currentApplication().getApplicationContext();
        }
        return sContext;
    }
}
