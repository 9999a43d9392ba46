/*
 * Sends a request as two JSON strings: securityInfo holds the fixed access fields and dataInfo
 * holds business fields. They are signed by MD5 over the three access values, the dataInfo text,
 * "json" and the sign key, and the uppercased hash becomes verifyStr. Fill data with addDataField,
 * then call buildRequest once, last.
 */
package com.tortetro.sdkcore.aas.logic;

import com.tortetro.sdkcore.util.Md5Util;
import com.tortetro.sdkcore.util.SdkConfig;
import com.tortetro.sdkhttp.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全参数管理。把请求json参数拆分为"securityInfo"和"dataInfo"两部分，<br>
 * securityInfo里包括accessId、accessPasswd、accessType等固定的信息和校验串verifyStr，dataInfo里包括业务数据。<br>
 * 两部分都以json字符串的形式放入请求参数。
 * 
 */
public class SecurityParams extends RequestParams {
	private JSONObject securityJson;
	private JSONObject dataInfoJson;
	private StringBuilder signBuilder;
	
	public SecurityParams() {
		securityJson = new JSONObject();
		dataInfoJson = new JSONObject();
		signBuilder = new StringBuilder();

		// Order matters: the values enter the sign source as accessId, then accessPasswd, then
		// accessType.
		addSecurityField("accessId", SdkConfig.getSdkVersion() + "");
		addSecurityField("accessPasswd", SdkConfig.getSecretKey());
		addSecurityField("accessType", SdkConfig.getKeyLength() + "");

		try {
			securityJson.put("returnType", "json");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void addSecurityField(String key, String value) {
		try {
			securityJson.put(key, value);
			signBuilder.append(value);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public final void addDataField(String key, String value) {
		try {
			// Fields added after buildRequest are not sent, and a repeated key overwrites the
			// earlier value.
			dataInfoJson.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把2个内部参数json加入父类的请求参数中
	 */
	public final void buildRequest() {
		put("dataInfo", dataInfoJson.toString());

		// The literal "json" matches returnType, which is not added through addSecurityField. A
		// second call would append again and change verifyStr.
		signBuilder.append(dataInfoJson.toString()).append("json")
			.append(SdkConfig.getSignKey());

		try {
			String securityInfoId = Md5Util.encrypt(signBuilder.toString());
			securityJson.put("verifyStr", securityInfoId.toUpperCase());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		put("securityInfo", securityJson.toString());
	}
}
