/*
 * Queries the PackageManager for broadcast receivers and activities that match a fixed set of
 * intents. It stores the matches in three ResolveInfo lists on BBSLoginUtil: time changes,
 * launcher and system events, and app widget updates. The widget list also takes in every time
 * match. The launcher and widget lists are then reduced to lists of process names. Everything it
 * produces is written to static fields of BBSLoginUtil and kept there until the next call replaces
 * it.
 */
package com.tortetro.mobilesdk.process;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tortetro.sdkcore.util.BBSLoginUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the shared lists in BBSLoginUtil with the process names of components that listen for
 * time, system and widget events. Each call rebuilds every list from scratch. PackageFilter reads
 * widgetProcessNames, so this must run before any filtering.
 */
public final class ProcessNameCollector
{
    private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private static final String NEW_OUTGOING_CALL_ACTION = "android.intent.action.NEW_OUTGOING_CALL";
    private static final String UNINSTALL_SHORTCUT_ACTION = "com.android.launcher.action.UNINSTALL_SHORTCUT";
    private static final String APPWIDGET_UPDATE_ACTION = "android.appwidget.action.APPWIDGET_UPDATE";
    private static List<ResolveInfo> timeReceivers;
    private static List<ResolveInfo> systemReceivers;
    private static List<ResolveInfo> widgetReceivers;
    private static List<String> receiverProcessNames;
    private static List<String> widgetProcessNames;
    private static final int flags = 512;
    public static void collectProcessNames(Context context)
    {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_TIMEZONE_CHANGED);
        // The empty list is replaced at once by the list the query returns, so the addAll calls
        // below append to that returned list.
        BBSLoginUtil.timeChangeReceivers = new ArrayList();
        BBSLoginUtil.timeChangeReceivers = packageManager.queryBroadcastReceivers(intent, 512);
        intent = new Intent(Intent.ACTION_TIME_CHANGED);
        // Four time-related actions are merged into one list. A receiver that listens to more than
        // one of them, say both TIME_TICK and DATE_CHANGED, is added once per action.
        BBSLoginUtil.timeChangeReceivers.addAll(packageManager.queryBroadcastReceivers(intent, 512));
        intent = new Intent(Intent.ACTION_TIME_TICK);
        BBSLoginUtil.timeChangeReceivers.addAll(packageManager.queryBroadcastReceivers(intent, 512));
        intent = new Intent(Intent.ACTION_DATE_CHANGED);
        BBSLoginUtil.timeChangeReceivers.addAll(packageManager.queryBroadcastReceivers(intent, 512));
        //System
        BBSLoginUtil.launcherReceivers = new ArrayList();
        // ACTION_MAIN with CATEGORY_LAUNCHER is queried here as a broadcast, not an activity, so
        // only receivers declaring that filter match.
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        BBSLoginUtil.launcherReceivers = packageManager.queryBroadcastReceivers(intent, 512);
        intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        BBSLoginUtil.launcherReceivers.addAll(packageManager.queryBroadcastReceivers(intent, 512));
        intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        BBSLoginUtil.launcherReceivers.addAll(packageManager.queryBroadcastReceivers(intent, 512));
        intent = new Intent("android.intent.action.NEW_OUTGOING_CALL");
        BBSLoginUtil.launcherReceivers.addAll(packageManager.queryBroadcastReceivers(intent, 512));
        intent = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        BBSLoginUtil.launcherReceivers.addAll(packageManager.queryBroadcastReceivers(intent, 512));
        intent = new Intent(Intent.ACTION_POWER_CONNECTED);
        BBSLoginUtil.launcherReceivers.addAll(packageManager.queryBroadcastReceivers(intent, 512));
        intent = new Intent(Intent.ACTION_PROVIDER_CHANGED);
        BBSLoginUtil.launcherReceivers.addAll(packageManager.queryBroadcastReceivers(intent, 512));
        intent = new Intent(Intent.ACTION_SHUTDOWN);
        BBSLoginUtil.launcherReceivers.addAll(packageManager.queryBroadcastReceivers(intent, 512));
        intent = new Intent("android.intent.action.GTALK_CONNECTED");
        BBSLoginUtil.launcherReceivers.addAll(packageManager.queryBroadcastReceivers(intent, 512));
        intent = new Intent(Intent.ACTION_SCREEN_OFF);
        BBSLoginUtil.launcherReceivers.addAll(packageManager.queryBroadcastReceivers(intent, 512));
        intent = new Intent(Intent.ACTION_INPUT_METHOD_CHANGED);
        BBSLoginUtil.launcherReceivers.addAll(packageManager.queryBroadcastReceivers(intent, 512));
        intent = new Intent(Intent.ACTION_PACKAGE_DATA_CLEARED);
        BBSLoginUtil.launcherReceivers.addAll(packageManager.queryBroadcastReceivers(intent, 512));
        intent = new Intent("android.intent.action.REBOOT");
        BBSLoginUtil.launcherReceivers.addAll(packageManager.queryBroadcastReceivers(intent, 512));
        // ACTION_CALL and the HOME category are matched against activities rather than receivers.
        // Their ResolveInfo also carries activityInfo, so the process name loop below reads them
        // the same way.
        intent = new Intent(Intent.ACTION_CALL);
        BBSLoginUtil.launcherReceivers.addAll(packageManager.queryIntentActivities(intent, 512));
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        BBSLoginUtil.launcherReceivers.addAll(packageManager.queryIntentActivities(intent, 512));
        //AppWidget
        BBSLoginUtil.widgetReceivers = new ArrayList();
        intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Built after the time list because the next step copies that list's current elements into
        // this one; later changes to timeChangeReceivers do not reach it.
        BBSLoginUtil.widgetReceivers = packageManager.queryBroadcastReceivers(intent, 512);
        // Time receivers are merged into the widget list, so widgetProcessNames also covers
        // processes that react to time and date changes.
        BBSLoginUtil.widgetReceivers.addAll(BBSLoginUtil.timeChangeReceivers);
        // process name lists
        BBSLoginUtil.launcherProcessNames = new ArrayList();
        // Both name lists are new objects on each call, so references taken from an earlier call
        // keep the old names.
        BBSLoginUtil.widgetProcessNames = new ArrayList();
        // One name per ResolveInfo, in list order, with no removal of duplicates, so a process
        // that matches several intents appears several times; contains() lookups in PackageFilter
        // give the same answer either way.
        for (int i = 0; i < BBSLoginUtil.launcherReceivers.size(); i++)
        {
        	BBSLoginUtil.launcherProcessNames.add(BBSLoginUtil.launcherReceivers.get(i).activityInfo.processName);
        }
        for (int j = 0; j < BBSLoginUtil.widgetReceivers.size(); j++)
        {
        	// The count of names equals the widget update matches plus all time matches; for
        	// example, 3 widget receivers and 5 time matches give 8 names.
        	BBSLoginUtil.widgetProcessNames.add(BBSLoginUtil.widgetReceivers.get(j).activityInfo.processName);
        }
    }
}
