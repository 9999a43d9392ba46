/*
 * Logs debug and warning messages to logcat only when Logger's logLevel allows; nothing goes to a
 * file.
 */
package com.tortetro.sdkcore.util;

import android.util.Log;

public final class SimpleLogger extends Logger {

	public static void d(String tag, String msg) {
		if (logLevel <= 3) {
			Log.d(tag, msg);
		}
	}
	
	public static void w(String tag, String msg) {
		if (logLevel <= 4) {
			Log.w("" + tag, msg);
		}
	}
}
