package com.tortetro.sdklogic.open.listener;

public interface OnBindGeneralListener {
	void onFailure(int code, String msg);
}
