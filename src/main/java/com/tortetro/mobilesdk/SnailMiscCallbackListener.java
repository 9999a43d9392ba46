/*
 * Bridges the core SDK's login and pay completion callbacks to the listeners an app registers,
 * which are held in two static fields shared by all callers. A login result of 0 may first pass
 * through a real-name dialog and then reaches the app listener. After that, post-login work runs:
 * login time, account popup, web cookies, and the update and gift dialogs. Non-zero login codes
 * and all pay codes are forwarded directly, and results that arrive before the setters have run
 * are dropped.
 */
package com.tortetro.mobilesdk;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tortetro.mobilesdk.giftpacks.GiftPackManager;
import com.tortetro.mobilesdk.open.OnRealNameListener;
import com.tortetro.mobilesdk.realname.RealNameManager;
import com.tortetro.mobilesdk.update.UpdateDialogHelper;
import com.tortetro.mobilesdk.util.SdkResourceHelper;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.open.LoginProcessListener;
import com.tortetro.sdkcore.open.PayProcessListener;
import com.tortetro.sdkcore.open.ProcessCallbacks;

public class SnailMiscCallbackListener {
    private static OnLoginProcessListener sOnLoginProcessListener;
    private static OnPayProcessListener sOnPayProcessListener;

    /**
     * Each call replaces both the stored listener and the bridge registered with ProcessCallbacks;
     * the activity captured here is the one later used for the dialogs.
     */
    public static void setOnLoginProcessListener(final Activity activity, OnLoginProcessListener listener) {
        sOnLoginProcessListener = listener;
        ProcessCallbacks.setLoginProcessListener(new LoginProcessListener() {
            @Override
            public void finishLoginProcess(final int code) {
                SnailMiscCallbackListener.finishLoginProcess(activity, code);
            }
        });
    }

    /**
     * Only code 0 triggers the real-name step, and however that dialog ends the original 0 is
     * passed on, so the dialog's outcome never changes the login result.
     */
    public static void finishLoginProcess(final Activity activity, final int code) {
        if (code == 0) {
            if (SdkEntry.getInstance().isRealNameRequired()) {
                RealNameManager.showRealName(activity, false, new OnRealNameListener() {
                    @Override
                    public void onSuccess() {
                        // 实名认证成功
                        finishLoginProcessResult(activity, code);
                    }

                    @Override
                    public void onAuthentication() {
                        // 已实名认证
                        finishLoginProcessResult(activity, code);
                    }

                    @Override
                    public void onClose() {
                        // 关闭实名认证界面
                        finishLoginProcessResult(activity, code);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        // 实名认证失败
                        finishLoginProcessResult(activity, code);
                    }
                });
            } else {
                finishLoginProcessResult(activity, code);
            }
        }else if (sOnLoginProcessListener != null) {
            sOnLoginProcessListener.finishLoginProcess(code);
        }
    }

    public static void setOnPayProcessListener(OnPayProcessListener listener) {
        sOnPayProcessListener = listener;
        ProcessCallbacks.setPayProcessListener(new PayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                SnailMiscCallbackListener.finishPayProcess(code);
            }
        });
    }

    /**
     * The result is dropped when no pay listener is set.
     */
    public static void finishPayProcess(int code) {
        if (sOnPayProcessListener != null) {
            sOnPayProcessListener.finishPayProcess(code);
        }
    }

    /**
     * If no login listener is set, even a successful login skips every step below.
     */
    public static void finishLoginProcessResult(final Activity activity, int code){
        if (sOnLoginProcessListener != null) {
            // The app listener hears the result before the popup, cookies and dialogs run.
            sOnLoginProcessListener.finishLoginProcess(code);
            if (code == 0) {
                SdkEntry.getInstance().setLoginTime(System.currentTimeMillis());
                SnailCommplatform.getInstance().changeAccountPopup(activity);
                // The sync manager is created before the cookies are set and is synced once all
                // three are in place.
                CookieSyncManager.createInstance(SnailCommplatform.getInstance().getContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                SdkEntry sdkEntry = SdkEntry.getInstance();
                // The three cookies carry the login UIN, the session id and the app id for the
                // address produced from this URL.
                String appStoreURL = SdkResourceHelper.truncateAtSlash("http://api.app1.example/cms/web/trade/search.html?game=");
                cookieManager.setCookie(appStoreURL, "nUserId="+ SdkEntry.getLoginUin());
                cookieManager.setCookie(appStoreURL, "cIdentity="+SdkEntry.getSessionId());
                cookieManager.setCookie(appStoreURL, "nAppId="+sdkEntry.getAppId());
                CookieSyncManager.getInstance().sync();
                UpdateDialogHelper helper = new UpdateDialogHelper();
                helper.showUpdateDialog(activity);
                GiftPackManager.getInstance().showGiftDialog(activity);
            }
        }
    }
}
