/*
 * JSON reads that tolerate a null object: a null object or a missing key gives the supplied
 * default.
 */
package com.tortetro.sdkcore.util;

import org.json.JSONObject;

public final class JsonUtils {

	public static int getInt(JSONObject json, String key, int def) {
		return json == null ? def : json.optInt(key, def);
	}

	public static String getString(JSONObject json, String key, String def) {
		return json == null ? def : json.optString(key, def);
	}
}
