/*
 * Posted 3000 ms after a failed pre-login call. It counts three attempts against the limit of
 * eight and then polls again.
 */
package com.tortetro.sdkcore.login.uplink;

final class PollBackoffTask implements Runnable {
    private PreLoginPollCallback callback;

    PollBackoffTask(PreLoginPollCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.owner.retryCount += 3;
        callback.owner.pollOneKeyPreLogin(callback.activity, callback.listener);
    }
}
