// Stand-in for the maker's closed pay SDK interface com.snail.pay.sdk.listener.FinishInitListener.
package com.snail.pay.sdk.listener;

/** Result of SnailDirectPay.initCharge. */
public interface FinishInitListener {
    void onSuccess();

    void onFailed();
}
