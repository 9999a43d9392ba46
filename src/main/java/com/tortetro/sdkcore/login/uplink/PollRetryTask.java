/*
 * Posted 3000 ms after a reply with an empty mobile number. It counts one attempt against the
 * limit of eight and then polls again.
 */
package com.tortetro.sdkcore.login.uplink;

final class PollRetryTask implements Runnable {
    private PreLoginPollCallback callback;

    PollRetryTask(PreLoginPollCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.owner.retryCount++;
        callback.owner.pollOneKeyPreLogin(callback.activity, callback.listener);
    }
}
