package com.tortetro.mobilesdk.views;

/**
 * A float window that follows the shared "hide every ball" switch.
 */
public interface HideEvent {
    void onHide();
}
