/*
 * Request params that also record each key and value, in call order, into a sign source: a,1 then
 * b,2 give a1b2. appendField records a pair without sending it.
 */
package com.tortetro.sdkcore.aas.logic;

import com.tortetro.sdkhttp.RequestParams;

/**
 * 请求参数管理
 * 
 */
public final class SignedParams extends RequestParams {
	private StringBuilder signBuffer;

	public SignedParams() {
		signBuffer = new StringBuilder();
	}

	private void appendField(String key, String value) {
		signBuffer.append(key).append(value);
	}

	private void putAndAppendField(String key, String value) {
		put(key, value);
		signBuffer.append(key).append(value);
	}

	public final String getSignSource() {
		return signBuffer.toString();
	}
}
