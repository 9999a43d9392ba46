/*
 * Outcomes of the real-name page that SnailCommplatform.showRealName opens through
 * RealNameManager.
 */
package com.tortetro.mobilesdk.open;

public interface OnRealNameListener {
    void onSuccess();

    void onAuthentication();

    void onClose();

    void onFailure(int errorCode);
}
