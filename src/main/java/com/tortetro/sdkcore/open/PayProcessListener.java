/*
 * Callback that receives the code with which a payment flow ends.
 */
package com.tortetro.sdkcore.open;

public interface PayProcessListener {
	void finishPayProcess(int code);
}
