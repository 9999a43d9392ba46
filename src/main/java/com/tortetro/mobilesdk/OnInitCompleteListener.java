/*
 * Receives snailInit's code; snailInit passes 0 once its steps are started.
 */
package com.tortetro.mobilesdk;

public interface OnInitCompleteListener {
    void onComplete(int code);
}
