package com.tortetro.sdkcore.open;

/** Picture download: the body on success, or the status and message on failure. */
public interface DownLoadPicListener {
	void result(byte[] body);

	void result(int statusCode, String msg);
}
