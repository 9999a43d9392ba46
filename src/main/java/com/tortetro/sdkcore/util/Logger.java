/*
 * Routes log calls by level. A message whose level is at or above logLevel goes to Android logcat.
 * Any other message is stamped with the local time, level name and tag, then appended through
 * LogFileStore to sdklog on external storage. With the default logLevel of 6, no call reaches
 * logcat and every message goes to the file. debug, warn and error just forward to d, w and e.
 */
package com.tortetro.sdkcore.util;

import android.os.Environment;
import android.util.Log;

import com.tortetro.sdkcore.entry.SdkEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Date;

/**
 * <p>日志打印调用; 未输出到logcat的日志写入日志文件。
 */
public class Logger {

    // 6 == NOTHING: nothing goes to logcat
    protected static int logLevel = 6;
    /**
     * Levels ascend in severity; a call reaches logcat when its level is at least logLevel.
     */
    private static int VERBOSE = 1;
    private static int INFO = 2;
    private static int DEBUG = 3;
    private static int WARN = 4;
    private static int ERROR = 5;
    private static int NOTHING = 6;
    private static String APPLICATION_NAME = "";

    /**
     * 打开或关闭debug模式 debug模式下logLevel == VERBOSE
     */
    private static void setDebugEnabled(boolean b) {
        // true lets every level reach logcat; false passes only warnings and errors and sends
        // verbose, info and debug calls to the file.
        if (b) {
            logLevel = VERBOSE;
        } else {
            logLevel = WARN;
        }
    }

    public static void v(String tag, String msg) {
        if (logLevel <= VERBOSE) {
            // Concatenating with "" turns a null tag into the text "null" rather than passing null
            // to Log.
            Log.v("" + tag, msg);
        } else {
            saveToFile("verbose", tag, msg, null);
        }
    }

    private static void v(String tag, String msg, Throwable tr) {
        if (logLevel <= VERBOSE) {
            Log.v("" + tag, msg, tr);
        } else {
            saveToFile("verbose", tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (logLevel <= INFO) {
            Log.i("" + tag, msg);
        } else {
            saveToFile("info", tag, msg, null);
        }
    }

    private static void i(String tag, String msg, Throwable tr) {
        if (logLevel <= INFO) {
            Log.i("" + tag, msg, tr);
        } else {
            saveToFile("info", tag, msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (logLevel <= DEBUG) {
            Log.d("" + tag, msg);
        } else {
            saveToFile("debug", tag, msg, null);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (logLevel <= DEBUG) {
            Log.d("" + tag, msg, tr);
        } else {
            saveToFile("debug", tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (logLevel <= WARN) {
            Log.w("" + tag, msg);
        } else {
            saveToFile("warn", tag, msg, null);
        }
    }

    public static void w(String tag, Throwable tr) {
        if (logLevel <= WARN) {
            Log.w("" + tag, tr);
        } else {
            // The stack trace becomes the whole message text.
            saveToFile("warn", tag, "", tr);
        }
    }

    public static void e(String tag, String msg) {
        if (logLevel <= ERROR) {
            Log.e("" + tag, msg);
        } else {
            saveToFile("error", tag, msg, null);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (logLevel <= ERROR) {
            Log.e("" + tag, msg, tr);
        } else {
            saveToFile("error", tag, msg, tr);
        }
    }

    public static void debug(String tag, String msg) { d(tag, msg); }

    public static void debug(String tag, String msg, Throwable tr) { d(tag, msg, tr); }

    public static void warn(String tag, String msg) { w(tag, msg); }

    public static void warn(String tag, Throwable tr) { w(tag, tr); }

    public static void error(String tag, String msg) { e(tag, msg); }

    public static void error(String tag, String msg, Throwable tr) { e(tag, msg, tr); }

    private static void saveToFile(String type, String tag, String msg, Throwable tr) {
        // When a throwable is given, its stack trace replaces msg, so msg is not recorded.
        if (tr != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            tr.printStackTrace(new PrintStream(baos));
            String exception = new String(baos.toByteArray());
            saveToFile(new Date().toLocaleString() + " " + type + " " + tag + " " + exception);
        } else {
            // For example, a tag MyTag at error level produces a line of the form "<local time>
            // error MyTag text".
            saveToFile(new Date().toLocaleString() + " " + type + " " + tag + " " + msg);
        }
    }

    private static void saveToFile(String log) {

        // Nothing is saved when external storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogFileStore stream = null;
            try {
                // After the first call, open returns the existing store and ignores this path.
                stream = LogFileStore.open(new File(Environment.getExternalStorageDirectory() + "/snail/sdklog/"));
                if (stream != null) {
                    try {
                        // Each entry is prefixed with the app id held by SdkEntry.
                        stream.addOneLog("appid=" + SdkEntry.getInstance().getAppId() + " " + log );
                    } catch (OutOfMemoryError e) {
                        // 分配字符串空间越界，退出处理。
                        stream.close();
                    }
                }
            } catch (Exception e) {
                // Failures, including those from open, are printed and swallowed, so logging never
                // throws to the caller.
                e.printStackTrace();
            }
        }
    }
}
