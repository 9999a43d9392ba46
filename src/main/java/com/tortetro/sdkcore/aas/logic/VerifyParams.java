package com.tortetro.sdkcore.aas.logic;

/**
 * Signed request parameters under the update service's names: putParam adds a data field,
 * prepareRequest signs and puts them.
 */
public final class VerifyParams extends SecurityParams {

	public void putParam(String key, String value) {
		addDataField(key, value);
	}

	public void prepareRequest() {
		buildRequest();
	}
}
