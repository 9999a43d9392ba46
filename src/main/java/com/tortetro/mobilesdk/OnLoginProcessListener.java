/*
 * Receives the login code; albeDex registers it with SnailMiscCallbackListener first.
 */
package com.tortetro.mobilesdk;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code);
}
