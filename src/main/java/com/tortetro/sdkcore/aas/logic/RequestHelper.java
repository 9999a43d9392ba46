/*
 * Sends signed POST requests: the SDK version and key length fill the URL template and become the
 * accessId and accessType fields, and an MD5 sign over the params' sign source plus a fixed suffix
 * is added before posting. It also renders a string's bytes as uppercase hex.
 */
package com.tortetro.sdkcore.aas.logic;

import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.Md5Util;
import com.tortetro.sdkcore.util.SdkConfig;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;

/**
 * 签名请求辅助类
 * 
 */
public final class RequestHelper {

	/**
	 * post一个签名的请求
	 */
	private static void postSignedRequest(String urlTemplate, SignedParams params,
			AsyncHttpResponseHandler resp) {
		String accessId = SdkConfig.getSdkVersion() + "";
		String accessType = SdkConfig.getKeyLength() + "";

		// prepare url
		String url = String.format(urlTemplate, accessId, accessType);

		// 创建Client
		AsyncHttpClient client = new AsyncHttpClient();

		// 通用参数
		params.put("accessId", accessId);
		// These two are added with plain put, so they stay out of getSignSource and the sign does
		// not cover them.
		params.put("accessType", accessType);

		// 签名字符串
		params.put("sign", Md5Util.encrypt(params.getSignSource() + "SIGN_SALT_PLACEHOLDER"));

		Logger.debug("TAG", urlTemplate + " params is " + params.toString());
		// 发出请求
		client.post(url, params, resp);
	}

	/**
	 * 把字符串的字节转为大写的十六进制字符串
	 */
	private static String bytesToHex(String strOriginal) {
		// 去字节流
		byte[] bs = strOriginal.getBytes();
		String strHex = "";
		if (bs != null && bs.length > 0) {
			for (int i = 0; i < bs.length; i++) {
				int intCharValue = bs[i];
				if (intCharValue < 0) {
					// Maps a negative byte to its unsigned value: -1 becomes 128 + 127 = 255,
					// shown as FF, while 10 gives a, padded to 0A below.
					intCharValue = 128 + (intCharValue & 127);
				}
				String strTemp = Integer.toHexString(intCharValue);
				if (strTemp.length() < 2) {
					strTemp = "" + 0 + strTemp;
				}
				strHex += strTemp.toUpperCase();
			}
		} else {
			strHex = "";
		}
		return strHex;
	}
}
