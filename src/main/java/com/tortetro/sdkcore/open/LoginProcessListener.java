/*
 * Callback that receives the code with which a login flow ends.
 */
package com.tortetro.sdkcore.open;

public interface LoginProcessListener {
	void finishLoginProcess(int code);
}
