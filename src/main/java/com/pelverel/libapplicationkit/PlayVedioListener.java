/*
 * Callbacks from PlayVedio for a finished or skipped video and for failure.
 */
package com.pelverel.libapplicationkit;

// 回调的接口类
interface PlayVedioListener {
	void onPlayFinish();
	void onPlayError();
}
