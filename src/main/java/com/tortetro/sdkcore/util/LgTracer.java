package com.tortetro.sdkcore.util;

/** Trace lines of the anti-addiction pages; they go to the SDK log. */
public final class LgTracer {
	public static void d(String tag, String msg) {
		Logger.d(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Logger.e(tag, msg, tr);
	}
}
