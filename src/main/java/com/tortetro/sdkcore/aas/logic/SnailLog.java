package com.tortetro.sdkcore.aas.logic;

import android.content.Context;

import com.tortetro.sdkcore.util.Logger;

/**
 * Usage records: login time taken, game entry, play time at logout, exit. Each is written to the
 * SDK log.
 */
public final class SnailLog {
	private static final String TAG = "SnailLog";
	/** Start of the login being timed, 0 when none. */
	public static long loginStartTime;
	/** When the user entered the game, 0 before. */
	public static long usedStartTime;

	/** result: 1 ok, 0 failed or left. */
	public static void collectLogin(Context context, long spendMs, int result) {
		Logger.i(TAG, "login spend=" + spendMs + "ms result=" + result);
	}

	public static void collectEnter(Context context, int appId, String session, String uid) {
		usedStartTime = System.currentTimeMillis();
		Logger.i(TAG, "enter appId=" + appId + " uid=" + uid);
	}

	public static void collectLogout(Context context, long seconds) {
		Logger.i(TAG, "logout used=" + seconds + "s");
	}

	public static void collectOut(Context context, int appId, String session, String uid) {
		Logger.i(TAG, "out appId=" + appId + " uid=" + uid);
	}
}
