package com.tortetro.sdkcore.aas.logic;

/**
 * Login steps: end(loginType, errorCode) finishes the flow (loginType 0 one-key/IMSI, 1 account),
 * forwardTo() hands on to the next step.
 */
public interface LoginCallbackListener {
	void end(int endState, int errorCode);

	void forwardTo();
}
