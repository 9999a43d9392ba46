// Stand-in for the maker's closed pay SDK class com.snail.pay.sdk.core.PayService.
package com.snail.pay.sdk.core;

/** The charge centre's requests. */
public final class PayService {
    private PayService() {
    }

    /** Result of one request: the parsed payload, or the server's message. */
    public interface OnRequestListener {
        void onSuccess(Object result);

        void onFailed(String message);
    }
}
