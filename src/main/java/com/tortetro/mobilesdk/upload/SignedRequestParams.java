/*
 * Builds the form parameters for one upload request and signs them. Every value passed through
 * appendParam is also concatenated into a buffer. sign() AES-encrypts that buffer with a
 * 16-character key taken from the device identifier and stores the hex result as the sign
 * parameter. Callers must append all values to be signed before calling sign(); values added
 * afterwards are still sent but are not covered by the signature.
 */
package com.tortetro.mobilesdk.upload;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkhttp.RequestParams;

/**
 * 处理数据加密
 * 首先处理连接参数拼接，之后把所有参数内容拼接到一起进行加密，
 * 最后把加密后的内容放在sign里面
 */
public final class SignedRequestParams extends RequestParams {
    /**
     * Holds only the values, in append order, with no names or separators, so for the values 1001
     * and 7 the signed text is 10017; a null value is appended by StringBuilder as the text null.
     */
    private StringBuilder paramBuffer = new StringBuilder();

    protected SignedRequestParams() {
        appendParam("nAppId", String.valueOf(SdkEntry.getInstance().getAppId()));
        appendParam("nUserId", SdkEntry.getLoginUin());
        appendParam("iServerId", String.valueOf(UploadConfig.serverId));
        appendParam("sServerName", UploadConfig.serverName);
        // Put directly rather than through appendParam, so the session id is sent but left out of
        // the signed text.
        put("cIdentity", SdkEntry.getSessionId());
    }

    // 参数拼接
    public final void appendParam(String name, String value) {
        super.put(name, value);
        paramBuffer.append(value);
    }

    /**
     * Forces the identifier to exactly 16 characters: a 15-character one gets one @ appended, and
     * a 20-character one keeps only its first 16.
     */
    private static String buildAesKey() {
        String imei = DeviceUtils.getCIMEI(SdkEntry.getInstance().getContext());
        int length = imei.length();

        if (length > 16) {
            imei = imei.substring(0, 16);

        } else if (length < 16) {
            for (int i = 0; i < 16 - length; i++) {
                imei += "@";
            }
        }

        return imei;

    }

    public final void sign() {// 数据加密并且交给变量sign进行发送

        String temp = paramBuffer.toString();
        String imei = DeviceUtils.getCIMEI(SdkEntry.getInstance().getContext());
        int length = imei.length();
        if (length > 16) {
            imei = imei.substring(0, 16);
        } else if (length < 16) {
            for (int i = 0; i < 16 - length; i++) {
                imei += "@";
            }
        }

        // Added with put rather than appendParam, so the signature never feeds back into the
        // buffer; encrypt yields null if encryption fails.
        put("sign", UploadEncrypt.encrypt(temp, imei, "AES"));
    }
}
