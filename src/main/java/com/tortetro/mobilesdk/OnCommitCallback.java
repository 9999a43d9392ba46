/*
 * Receives the int result of the UploadClient calls that SnailCommplatform makes.
 */
package com.tortetro.mobilesdk;

public interface OnCommitCallback {
    void result(int result);
}
