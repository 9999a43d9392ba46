/*
 * Starts MainActivity with the local server in place and checks two paths through SnailAnySDKKit.
 * callWeChatShare has to add one share record to MobileShareSDKWrapper that carries platform 1,
 * the app key and every argument in order. Battery broadcasts have to reach the engine as
 * OnChargingStateChangedCallback, with 1 for charging and 0 for discharging.
 */
package com.pelverel.libapplicationkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.pelverel.templateapplication.MainActivity;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesharesdk.MobileShareSDKWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

/** WeChat share and charging-state forwarding, through SnailAnySDKKit. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndChargingJobTest {
    private MainActivity activity;

    @Before
    public void start() {
        StandInServer.get();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AndroidJavaBridge.getInstance().clear();
    }

    @Test
    public void weChatShareReachesTheShareSdkWithTheMessagesValues() {
        // The count is taken before the call because the share list may already hold earlier
        // records; only the one added here is compared.
        int before = MobileShareSDKWrapper.getInstance().shares().size();
        SnailAnySDKKit.callWeChatShare("/sdcard/shot.png", "http://app.vendor.example/game", "Come and play", "icon", 2, true);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> shares = MobileShareSDKWrapper.getInstance().shares();
        assertEquals(before + 1, shares.size());
        assertEquals("platform 1 app wx-standin-key [/sdcard/shot.png, http://app.vendor.example/game, Come and play, icon, 2, true]",
                shares.get(shares.size() - 1));
        assertEquals("加载中...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chargingChangesReachTheEngine() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        // A sticky ACTION_BATTERY_CHANGED broadcast reaches any receiver registered for that
        // action, and idling the looper delivers it before the check.
        MobileSDK.getContext().sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AndroidJavaBridge.getInstance().await("OnChargingStateChangedCallback(1)", 2000));

        // Clearing between the two broadcasts lets the final check compare the whole call list, so
        // the discharging broadcast must produce exactly one callback with 0.
        AndroidJavaBridge.getInstance().clear();
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        MobileSDK.getContext().sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[OnChargingStateChangedCallback(0)]", AndroidJavaBridge.getInstance().calls().toString());
    }
}
