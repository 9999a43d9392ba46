/*
 * Maps action names to result handlers. onCallback forwards a result only to the handler
 * registered for that action and drops it otherwise.
 */
package com.talrenix;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付流程回调：把每个动作的结果交给为该动作添加的处理者，未添加的动作不处理
 */
public class BillingCallback {
	private final Map<String, BillingCallbackResult> results = new HashMap<String, BillingCallbackResult>();

	public BillingCallback() {
	}

	public void addAction(String action, BillingCallbackResult result) {
		// A second addAction for the same name replaces the earlier handler.
		results.put(action, result);
	}

	public void onCallback(int resultCode, String action, String[] args) {
		BillingCallbackResult result = results.get(action);
		if (result != null) {
			result.onResult(resultCode, action, args);
		}
	}
}
