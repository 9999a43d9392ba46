/*
 * Lazily created singleton that game code calls for each SDK step. snailInit has to run first: it
 * stores the application Context and fills SdkEntry with app id, key, game id and media id, which
 * later calls such as snailNetworkHallPay read back. albeDex, snailUniPay and snailNetworkHallPay
 * register their listeners with SnailMiscCallbackListener, while the logout listener and the float
 * ball live in fields here. The ball in floatView is replaced by createFloatView and dropped by
 * destoryFloatView, which snailLogout also calls.
 */
package com.tortetro.mobilesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.entry.SnailAppInfo;
import com.tortetro.mobilesdk.giftpacks.GiftPackManager;
import com.tortetro.mobilesdk.logout.LogoutDialog;
import com.tortetro.mobilesdk.open.OnCloseListener;
import com.tortetro.mobilesdk.open.OnRealNameListener;
import com.tortetro.mobilesdk.realname.RealNameManager;
import com.tortetro.mobilesdk.update.UpdateService;
import com.tortetro.mobilesdk.upload.UploadClient;
import com.tortetro.mobilesdk.util.GameSDKServerUtil;
import com.tortetro.mobilesdk.views.FloatView;
import com.tortetro.mobilesdk.views.MarqeenFloatManager;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.aas.model.TableCache;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.init.SdkInitializer;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdklogic.login.LogoutHelper;

/** The SDK's public facade: each call hands on to the class that does the work. */
public final class SnailCommplatform {
    private static SnailCommplatform instance;
    /**
     * Application context rather than the Activity, so keeping it here does not hold a finished
     * Activity; null until snailInit.
     */
    private Context context;
    /**
     * Set by snailSetLogoutListener; snailLogout invokes it only when it is non-null.
     */
    private OnLogoutListener logoutListener;
    private FloatView floatView;

    public static synchronized SnailCommplatform getInstance() {
        if (instance == null) {
            instance = new SnailCommplatform();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /** Fills SdkEntry from the app info, the activity and the manifest, then starts the init requests. */
    public void snailInit(Activity activity, SnailAppInfo appInfo, OnInitCompleteListener listener) {
        context = activity.getApplicationContext();
        SdkEntry entry = SdkEntry.getInstance();
        entry.setContext(context);
        entry.setAppId(appInfo.getAppId());
        entry.setAppKey(appInfo.getAppKey());
        // A missing meta-data Bundle throws inside this try and is only printed, leaving game id
        // and media id unset; a missing SNAIL_GAME_ID key just reads as 0.
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            entry.setGameId(ai.metaData.getInt("SNAIL_GAME_ID"));
            Object mediaId = ai.metaData.get("media_id");
            // Numeric meta-data comes back as a number, so toString turns it into text; an absent
            // key stores null.
            entry.setMediaId(mediaId == null ? null : mediaId.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // verifyAppInfo runs on its own thread and nothing joins it, so onComplete below can fire
        // before it ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SdkServerUtil.verifyAppInfo();
            }
        }).start();
        new SdkInitializer().initSdk(String.valueOf(appInfo.getAppId()), appInfo.getAppKey());
        GameSDKServerUtil.queryConfig();
        GiftPackManager.getInstance().loadPacks(appInfo.getAppId());
        activity.startService(new Intent(activity, UpdateService.class));
        // Reports 0 once the steps above are started; it does not wait for the verify thread or
        // the update service.
        listener.onComplete(0);
    }

    public void setAutoRealName(boolean auto) {
        SdkEntry.getInstance().setRealNameRequired(auto);
    }

    public void snailSetScreenOrientation(int orientation) {
        SdkEntry.getInstance().setScreenOrientation(orientation);
    }

    public void snailSetLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    public boolean logoutListenerIsNull() {
        return logoutListener == null;
    }

    /** Login: the store-account page when an account is saved, else the launch page; the code goes to listener. */
    public void albeDex(Activity activity, OnLoginProcessListener listener) {
        // The listener is registered first, before either login page is started.
        SnailMiscCallbackListener.setOnLoginProcessListener(activity, listener);
        // TableCache is emptied on every login attempt, before the saved account is read.
        TableCache.getInstance().clear();
        SharedReader reader = new SharedReader();
        // Both a saved auth and a saved password are needed for the stored-account page; with
        // either missing the launch page opens.
        if (reader.hasAuth() && reader.hasPassword()) {
            Bundle bundle = new Bundle();
            bundle.putString("alias", reader.getLoginAccount());
            // The saved account goes in under both alias and p_n, the saved password under n_n_u.
            bundle.putString("p_n", reader.getLoginAccount());
            bundle.putString("n_n_u", reader.getPassword());
            bundle.putBoolean("i_f_r_r", reader.isFirstRunRecorded());
            SnailMainActivity.startStoreAccountLogin(activity, bundle);
        } else {
            SnailMainActivity.startLaunch(activity);
        }
    }

    /** The game identity of the login: the chosen role's, or the passport's when there is none. */
    public String getLoginUin() {
        return new SharedReader().getRecordedAuthUser();
    }

    public String getSessionId() {
        return new SharedReader().getRecordedOsSession();
    }

    public void snailLogout(Activity activity) {
        // Order: the ball goes first, then LogoutHelper logs out, and only then is the listener
        // told.
        destoryFloatView(activity);
        new LogoutHelper().logout(activity);
        if (logoutListener != null) {
            logoutListener.result();
        }
    }

    /** The user centre's logout button: asks, then logs out and closes the page. */
    public void exitConfirm(final Activity activity, boolean exitGame) {
        // Cancel has a null listener, so it just closes the dialog without logging out.
        new AlertDialog.Builder(activity).setMessage("确定要注销当前账号吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout runs before finish, so the logout listener fires while the
                        // Activity is still open.
                        snailLogout(activity);
                        activity.finish();
                    }
                }).setNegativeButton("取消", null).show();
    }

    /** After a login: tells the user which account is in. */
    public void changeAccountPopup(Activity activity) {
        Toast.makeText(activity, new SharedReader().getLoginAccount(), Toast.LENGTH_SHORT).show();
    }

    public void onLogout(Activity activity, OnCloseListener listener) {
        new LogoutDialog(activity, listener).show();
    }

    public void showRealName(Activity activity, boolean closeable, OnRealNameListener listener) {
        RealNameManager.showRealName(activity, closeable, listener);
    }

    public void snailLevelUpload(int level, String roleName, OnCommitCallback callback) {
        // Each upload call builds its own UploadClient and hands the callback straight through.
        new UploadClient().snailLevelUpload(level, roleName, callback);
    }

    public void snailSubmitTask(int taskId, String taskName, OnCommitCallback callback) {
        new UploadClient().snailSubmitTask(taskId, taskName, callback);
    }

    public void snailCost(int cost, OnCommitCallback callback) {
        new UploadClient().snailCost(cost, callback);
    }

    public void snailRank(int rank, OnCommitCallback callback) {
        new UploadClient().snailRank(rank, callback);
    }

    public void snailFriendNum(int friends, OnCommitCallback callback) {
        new UploadClient().snailFriendNum(friends, callback);
    }

    /** After a login: the float ball (a new one per call) and the queued marquee texts. */
    public void createFloatView(Activity activity, boolean show) {
        // The previous ball and marquee are destroyed first, so floatView holds only the newest
        // ball after repeated calls.
        destoryFloatView(activity);
        FloatView.isShow = show;
        floatView = new FloatView(activity, 0.5f);
        // functionConfigs may be null, so the lookup is guarded; a missing marqeen entry also
        // gives null.
        SdkEntry.FunctionConfig marqeen = SdkEntry.getInstance().functionConfigs == null ? null
                : SdkEntry.getInstance().functionConfigs.get("marqeen");
        // Text is set only for status 1 with non-empty conf; status 0, or status 1 with an empty
        // conf, skips setFloatText.
        if (marqeen != null && marqeen.status == 1 && !TextUtils.isEmpty(marqeen.conf)) {
            MarqeenFloatManager.setFloatText(marqeen.conf);
        }
        // The marquee is initialised and started on every call, whether or not text was set above.
        MarqeenFloatManager.getInstance().initMarqeen(activity).start();
    }

    public void destoryFloatView(Activity activity) {
        // The marquee is destroyed only when a ball exists, so a call with floatView null leaves
        // the marquee untouched.
        if (floatView != null) {
            floatView.destory();
            floatView = null;
            MarqeenFloatManager.getInstance().destory();
        }
    }

    /** Shows (or hides) the ball again, with the current unread state. */
    public void showFloatView(boolean show) {
        // The static flag is stored even with no ball; with one, show false removes it from layout
        // (GONE), and either way it is refreshed.
        FloatView.isShow = show;
        if (floatView != null) {
            floatView.setVisibility(show ? View.VISIBLE : View.GONE);
            floatView.refrushFloatView();
        }
    }

    /** Card top-up for the game's server (area) and role; the result goes to listener. */
    public void torteTroCardPay(Activity activity, String serverId, String accountId,
            com.tortetro.mobilesdk.open.OnTorteTroCardPayListener listener) {
        // The listener travels through a static field of the fragment because the Parcelable
        // TorteTroCardPay carries only strings.
        com.tortetro.mobilesdk.cardpay.TorteTroCardPayFragment.payListener = listener;
        // Only area and role are set here; card number, password and captcha stay null until their
        // setters run.
        SnailMainActivity.startCardPay(activity, new com.tortetro.mobilesdk.cardpay.TorteTroCardPay(serverId, accountId));
    }

    /** Pays the game's order with vouchers and balance, or a payment channel; 0 when started, the final code goes to listener. */
    public int snailUniPay(com.tortetro.mobilesdk.entry.SnailBuyInfo buyInfo, Activity activity, OnPayProcessListener listener) {
        // Login is checked before buyInfo and its serial; either failure returns its error code at
        // once.
        if (!new SharedReader().isLoggedIn()) {
            return SnailErrorCode.SNAIL_COM_PLATFORM_ERROR_NEED_LOGIN;
        }
        if (buyInfo == null || buyInfo.getSerial() == null) {
            return SnailErrorCode.SNAIL_COM_PLATFORM_ERROR_PARAM_IS_NULL;
        }
        // Registered only after both checks pass, so an early error code never reaches the
        // listener.
        SnailMiscCallbackListener.setOnPayProcessListener(listener);
        com.tortetro.mobilesdk.util.GameSDKServerUtil.fetchTicketList(activity, buyInfo, false);
        return SnailErrorCode.SNAIL_COM_PLATFORM_SUCCESS;
    }

    /** The trade hall's order paid through its chosen channel: 0 paid, -2005 not paid. */
    public void snailNetworkHallPay(final Activity activity, String account, String productName, String orderNum,
            final String orderMoney, String orderSource, final int platformId, OnPayProcessListener listener) {
        SnailMiscCallbackListener.setOnPayProcessListener(listener);
        com.snail.pay.sdk.ChargeParams params = new com.snail.pay.sdk.ChargeParams();
        params.setAccount(account);
        params.setOrientation(SdkEntry.getInstance().getOrientation());
        // Hand-built JSON: app id 1001 with order A1 gives {"nAppId":"1001","cOrderId":"A1"}.
        params.setExtend("{\"nAppId\":\"" + SdkEntry.getInstance().getAppId() + "\",\"cOrderId\":\"" + orderNum + "\"}");
        // Charging opens only after initCharge succeeds; a failed init reports the pay-failure
        // code straight away.
        com.snail.pay.sdk.SnailDirectPay.initCharge(activity, "222", "9", com.snail.sdk.core.SDKType.GAME, params,
                new com.snail.pay.sdk.listener.FinishInitListener() {
                    @Override
                    public void onSuccess() {
                        // orderMoney is parsed as a float and cut to an int: "12.99" becomes 12,
                        // and non-numeric text throws NumberFormatException here.
                        com.snail.pay.sdk.SnailDirectPay.toChargeActivity(activity, platformId,
                                (int) Float.parseFloat(orderMoney), new com.snail.pay.sdk.listener.PaymentCenterListener.OnFinishListener() {
                                    @Override
                                    public void finishPayProcess(int resultCode) {
                                        // Only result code 1 counts as paid; every other code is
                                        // reported as pay failure.
                                        SnailMiscCallbackListener.finishPayProcess(resultCode == 1
                                                ? SnailErrorCode.SNAIL_COM_PLATFORM_SUCCESS
                                                : SnailErrorCode.SNAIL_COM_PLATFORM_ERROR_PAY_FAILURE);
                                    }

                                    @Override
                                    public void loginProcess(Context ctx, com.snail.pay.sdk.listener.LoginListener l) {
                                    }
                                });
                    }

                    @Override
                    public void onFailed() {
                        SnailMiscCallbackListener.finishPayProcess(SnailErrorCode.SNAIL_COM_PLATFORM_ERROR_PAY_FAILURE);
                    }
                });
    }

    /**
     * The lifecycle hooks below have empty bodies; calling them has no effect.
     */
    public void snailOnPause() {
    }

    public void snailOnResume() {
    }

    public void snailOnDestroy() {
    }
}
