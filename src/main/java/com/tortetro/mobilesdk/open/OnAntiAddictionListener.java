/*
 * Receives the result of real-name verification: success, or a failure with a code and message.
 */
package com.tortetro.mobilesdk.open;

public interface OnAntiAddictionListener {

    /**
     * 实名验证成功
     * 
     */
    void onSuccess();

    /**
     * 实名验证失败
     **/
    void onFailure(int errCode, String msg);
}
