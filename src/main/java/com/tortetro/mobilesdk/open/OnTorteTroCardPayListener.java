/*
 * torteTroCardPay stores this in a static field of TorteTroCardPayFragment for the result.
 */
package com.tortetro.mobilesdk.open;

public interface OnTorteTroCardPayListener {
    void paySuccess();

    void payFaild(int errorCode);
}
