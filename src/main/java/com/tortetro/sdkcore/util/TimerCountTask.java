package com.tortetro.sdkcore.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown of whole seconds; each tick and the end are reported on the main thread.
 */
public class TimerCountTask {

	public interface OnTimerTaskListener {
		void notifyUIRefresh(int timeLeft, String tag);

		void notifyCountFinish(String tag);
	}

	public boolean isRun;
	public int sTimeLeft;
	private String tag;
	private OnTimerTaskListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			sTimeLeft--;
			if (sTimeLeft > 0) {
				if (listener != null) {
					listener.notifyUIRefresh(sTimeLeft, tag);
				}
				handler.postDelayed(this, 1000);
			} else {
				sTimeLeft = 0;
				isRun = false;
				if (listener != null) {
					listener.notifyCountFinish(tag);
				}
			}
		}
	};

	public void setTimeTaskListener(OnTimerTaskListener listener) {
		this.listener = listener;
	}

	public void removeTimeTaskListener() {
		this.listener = null;
	}

	public void startTimer(int seconds) {
		startTimerWithTag(seconds, null);
	}

	public void startTimerWithTag(int seconds, String tag) {
		handler.removeCallbacks(tick);
		this.tag = tag;
		sTimeLeft = seconds;
		isRun = true;
		handler.postDelayed(tick, 1000);
	}
}
