package com.tortetro.mobilesdk.notice;

/**
 * 领取福利回调
 */
interface NoticeAwardListener {
    /**
     * 领取成功
     * @param key cdkey(如果该福利有）
     */
    void onSuccess(String key);

    /**
     * 领取失败
     */
    void onFailure();
}
