/*
 * Called with no arguments by snailLogout after the logout, when one is set.
 */
package com.tortetro.mobilesdk;

public interface OnLogoutListener {
    void result();
}
