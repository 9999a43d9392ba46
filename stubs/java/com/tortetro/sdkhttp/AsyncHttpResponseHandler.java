// Stands in for the SDK's repackaged copy of android-async-http: hands on to
// com.loopj.android:android-async-http 1.4.4, whose onSuccess/onFailure are concrete.
package com.tortetro.sdkhttp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    // 1.4.4's own handler reaches this object through a WeakReference only, so an anonymous
    // handler that nothing else holds could be collected while its reply waits for the looper.
    private final Handler poster = Looper.myLooper() == null ? null : new Handler();

    @Override
    protected void sendMessage(final Message msg) {
        if (getUseSynchronousMode() || poster == null) {
            handleMessage(msg);
        } else if (!Thread.currentThread().isInterrupted()) {
            // the posted task holds this handler until the looper runs it
            poster.post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(msg);
                }
            });
        }
    }
}
