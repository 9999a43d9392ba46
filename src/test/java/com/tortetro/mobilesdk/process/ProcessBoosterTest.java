/*
 * Checks the process booster bubble against a Robolectric activity whose ActivityManager shadow is
 * fed fixed memory figures and a three-process list. The test builds the booster and polls the
 * main looper until its percentage text settles. It then waits for the tap listener, changes the
 * free memory and taps, and reads the tip, the new percentage and the package the shadow last saw
 * passed to a background kill.
 */
package com.tortetro.mobilesdk.process;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Arrays;

/** The memory booster bubble shows the memory in use, and a tap frees background apps. */
@RunWith(RobolectricTestRunner.class)
public class ProcessBoosterTest {

    /**
     * Installs a package of that name so the package manager knows it. It returns a process entry
     * with the name as its process and sole package, a pid equal to the name's length and the
     * given importance.
     */
    private static RunningAppProcessInfo process(Activity activity, String name, int importance) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(activity.getPackageManager()).installPackage(info);
        RunningAppProcessInfo p = new RunningAppProcessInfo(name, name.length(), new String[]{name});
        p.importance = importance;
        return p;
    }

    /**
     * Polls up to 100 times, 30 ms apart, running the main looper's pending tasks each time so
     * posted text updates land; on timeout it returns quietly and the caller's assertion reports
     * the failure.
     */
    private static void until(TextView text, String value) throws InterruptedException {
        for (int i = 0; i < 100 && !value.contentEquals(text.getText()); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void bubbleShowsMemoryInUseAndATapKillsOnlyBackgroundApps() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ShadowActivityManager shadowAm = shadowOf(am);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1 GiB free of 4 GiB total, so 3 of 4 GiB, 75 percent, is in use.
        memory.availMem = 1L << 30;
        memory.totalMem = 4L << 30;
        shadowAm.setMemoryInfo(memory);
        shadowAm.setProcesses(Arrays.asList(
                process(activity, "com.android.phone", RunningAppProcessInfo.IMPORTANCE_BACKGROUND),
                process(activity, "com.example.music", RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
                process(activity, "com.example.idle", RunningAppProcessInfo.IMPORTANCE_BACKGROUND)));

        ProcessBooster booster = new ProcessBooster(activity);
        until(booster.dataText, "75");
        assertEquals("75", booster.dataText.getText().toString());

        for (int i = 0; i < 100 && !booster.quickenView.hasOnClickListeners(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Raising free memory to 2 of 4 GiB before the tap makes the refreshed reading 50 percent.
        memory.availMem = 2L << 30;
        booster.quickenView.performClick();
        until(booster.tipText, "已加速");
        assertEquals("已加速", booster.tipText.getText().toString());
        assertEquals("50", booster.dataText.getText().toString());
        assertEquals("com.example.idle", shadowAm.getBackgroundPackage());
    }
}
