/*
 * Wraps three mobile-binding calls: requesting an SMS code, binding a phone number with that code,
 * and querying the bound number. Each call builds a fresh MobileBindHelper and gives it an
 * anonymous BindCallbackListener, which turns the helper's integer result into calls on the
 * caller's listener. Failure messages are fixed Chinese strings chosen by a switch on the code,
 * and unknown codes fall to the default branch. No state is shared between calls, and the listener
 * must be non-null because every result is forwarded to it.
 */
package com.tortetro.sdklogic.bind;

import com.tortetro.sdkcore.bind.mobile.MobileBindHelper;
import com.tortetro.sdkcore.open.BindCallbackListener;
import com.tortetro.sdklogic.open.listener.OnBindMobileListener;
import com.tortetro.sdklogic.open.listener.OnGetBindMobileNumListener;
import com.tortetro.sdklogic.open.listener.OnGetMobileCodeListener;

public final class MobileBindActions {

    /**
     * Only the one-argument onResult reports here. Code 4 calls onSuccess, and every other code
     * calls onFailure with that same code, so a caller can branch on the number rather than on the
     * text.
     */
    public static void requestMobileCode(String phoneNumber, final OnGetMobileCodeListener listener) {
        MobileBindHelper mobileBindHelper = new MobileBindHelper();
        mobileBindHelper.sendBindSms(phoneNumber, new BindCallbackListener() {
            @Override
            public void onResult(int code) {
                switch (code) {
                    case 4:
                        listener.onSuccess();
                        break;
                    // Codes 8 and 9 carry identical text, and code 15 shares its text with the
                    // default branch, so the message alone cannot tell these cases apart.
                    case 8:
                        listener.onFailure(code, "暂时无法获取验证码");
                        break;
                    case 9:
                        listener.onFailure(code, "暂时无法获取验证码");
                        break;
                    case 10:
                        listener.onFailure(code, "登录存在异常,请尝试重新登录");
                        break;
                    case 13:
                        listener.onFailure(code, "帐号已绑定手机,请勿重复绑定.");
                        break;
                    case 14:
                        listener.onFailure(code, "手机号已达到允许的绑定账号上限");
                        break;
                    case 15:
                        listener.onFailure(code, "验证码发送失败！");
                        break;
                    case 16:
                        listener.onFailure(code, "网络连接异常");
                        break;
                    case 17:
                        listener.onFailure(code, "无法获取设备唯一号");
                        break;
                    default:
                        listener.onFailure(code, "验证码发送失败！");
                        break;
                }
            }

            // Left empty, so a result delivered through the two-argument form is dropped and the
            // caller's listener is not called for it.
            @Override
            public void onResult(int i, String s) {

            }
        });
    }

    /**
     * Follows the same pattern as requestMobileCode, with code 4 as success. Code 8 gets different
     * text here, and codes 18 to 20 are mapped only in this method. Codes 9, 13 and 15 fall to the
     * default branch.
     */
    public static void bindMobile(String phoneNumber, String mobileCode, final OnBindMobileListener listener) {
        MobileBindHelper mobileBindHelper = new MobileBindHelper();
        mobileBindHelper.bindPhone(phoneNumber, mobileCode, new BindCallbackListener() {
            @Override
            public void onResult(int code) {
                switch (code) {
                    case 4:
                        listener.onSuccess();
                        break;
                    case 8:
                        listener.onFailure(code, "访问失败");
                        break;
                    case 10:
                        listener.onFailure(code, "登录存在异常,请尝试重新登录");
                        break;
                    case 14:
                        listener.onFailure(code, "手机号已达到允许的绑定账号上限");
                        break;
                    case 16:
                        listener.onFailure(code, "网络连接异常");
                        break;
                    case 17:
                        listener.onFailure(code, "无法获取设备唯一号");
                        break;
                    case 18:
                        listener.onFailure(code, "手机已认证");
                        break;
                    case 19:
                        listener.onFailure(code, "手机验证失败");
                        break;
                    case 20:
                        listener.onFailure(code, "绑定手机失败");
                        break;
                    default:
                        listener.onFailure(code, "验证码发送失败！");
                        break;

                }
            }

            @Override
            public void onResult(int i, String s) {

            }
        });
    }

    /**
     * Success and failure arrive on different callback forms. The one-argument onResult has no
     * success case and always calls onFailure, including code 3 when no number is bound. The bound
     * number itself arrives only through the two-argument form.
     */
    public static void getBindMobileNumber(final OnGetBindMobileNumListener listener) {
        MobileBindHelper mobileBindHelper = new MobileBindHelper();
        mobileBindHelper.queryBindInfo(new BindCallbackListener() {
            @Override
            public void onResult(int code) {
                switch (code) {
                    case 3:
                        listener.onFailure(code, "未查询到绑定手机号");
                        break;
                    case 8:
                        listener.onFailure(code, "访问失败");
                        break;
                    case 10:
                        listener.onFailure(code, "登录存在异常,请尝试重新登录");
                        break;
                    case 11:
                        listener.onFailure(code, "登录状态已失效，请重新登录");
                        break;
                    case 16:
                        listener.onFailure(code, "网络连接异常");
                        break;
                    default:
                        listener.onFailure(code, "验证码发送失败！");
                        break;

                }
            }

            // The integer argument is ignored, and the string is passed straight to onBind as the
            // bound number.
            @Override
            public void onResult(int i, String s) {
                listener.onBind(s);
            }
        });
    }

}
