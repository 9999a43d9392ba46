/*
 * Receives the close and cancel actions that a caller reports.
 */
package com.tortetro.mobilesdk.open;

public interface OnCloseListener {

    public void close();
    
    public void cancel();
}
