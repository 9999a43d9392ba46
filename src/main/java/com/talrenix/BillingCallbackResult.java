/*
 * Receives one action's result code, action name and string arguments from BillingCallback.
 */
package com.talrenix;

/**
 * 支付流程某一动作的结果
 */
public interface BillingCallbackResult {
	void onResult(int resultCode, String action, String[] args);
}
