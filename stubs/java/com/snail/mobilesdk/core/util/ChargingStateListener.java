package com.snail.mobilesdk.core.util;

/** Stand-in for the vendor MobileSDK's charging listener (closed SDK): told of each charging change. */
public interface ChargingStateListener {
    /** state: 1 charging, 0 not charging. */
    void onChargingStateChanged(int state);
}
