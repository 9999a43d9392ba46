package com.tortetro.sdkcore.localdata.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * Key/value store of the SDK: the app's default SharedPreferences, and the account files on
 * external storage.
 */
public final class PrefsStore {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void save(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void save(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void save(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static String read(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	public static boolean read(Context context, String key, boolean def) {
		return prefs(context).getBoolean(key, def);
	}

	public static int read(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}

	public static void clear(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}

	/** The file of that name in the SDK folder on external storage. */
	public static File getFile(String fileName) {
		return new File(Environment.getExternalStorageDirectory(), "snail/" + fileName);
	}

	/** The text of that file, or def when it can't be read. */
	public static String getString(String fileName, String def) {
		File file = getFile(fileName);
		if (!file.isFile()) {
			return def;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return def;
		}
	}
}
