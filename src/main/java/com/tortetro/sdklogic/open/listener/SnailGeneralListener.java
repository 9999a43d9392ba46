package com.tortetro.sdklogic.open.listener;

public interface SnailGeneralListener {
	void onSuccess();

	void onFailure(int code, String msg);
}
