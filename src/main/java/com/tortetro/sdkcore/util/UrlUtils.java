package com.tortetro.sdkcore.util;

public final class UrlUtils {

	/** The file extension of the url's path with its dot (".png"), or "" when it has none. */
	public static String getUrlSuffix(String url) {
		if (url == null) {
			return "";
		}
		String path = url.replaceFirst("[?#].*$", "");
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		return dot > slash ? path.substring(dot) : "";
	}
}
