/*
 * Receives the outcome of an SMS code request: onSuccess for result 1, otherwise onFailure with
 * the code.
 */
package com.tortetro.sdkcore.register;

public interface DownlinkSmsListener {
    int PENDING = 0;
    int SUCCESS = 1;
    int ERROR = 2;
    int CANCELLED = 3;

    void onSuccess();

    void onFailure(int errorCode);
}
