/*
 * Registration result: onSuccess, or onFailure with a code and message.
 */
package com.tortetro.sdkcore.register;

public interface RegisterListener {
	void onSuccess();

	void onFailure(int code, String msg);
}
