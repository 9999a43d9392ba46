/*
 * Receives the final pay code; snailUniPay and snailNetworkHallPay register it.
 */
package com.tortetro.mobilesdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
