/*
 * Shows a grid of payment channels and opens the charge screen for the one the user taps. When the
 * host activity is created, it reads the fragment arguments and wires the back button and the
 * grid. It then initializes the direct-pay charge center with the stored login account, and only
 * if that succeeds fetches the channel list. That list is converted to ChargePlatform items and
 * displayed through PlatformAdapter. A tap opens the charge screen for that channel's id. The
 * result code comes back through finishPay, which on success closes the host activity and reports
 * 0 to the registered pay process listener.
 */
package com.tortetro.mobilesdk.charge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.snail.pay.sdk.ChargeParams;
import com.snail.pay.sdk.SnailDirectPay;
import com.snail.pay.sdk.core.PayService;
import com.snail.pay.sdk.core.entry.Platform;
import com.snail.pay.sdk.core.entry.Platforms;
import com.snail.pay.sdk.listener.FinishInitListener;
import com.snail.pay.sdk.listener.LoginListener;
import com.snail.pay.sdk.listener.PaymentCenterListener;
import com.snail.sdk.core.SDKType;
import com.tortetro.mobilesdk.aas.ui.SnailFragment;
import com.tortetro.mobilesdk.charge.adapter.PlatformAdapter;
import com.tortetro.mobilesdk.charge.model.ChargePlatform;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.open.ProcessCallbacks;
import com.tortetro.sdkcore.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择支付方式的Fragment
 */
public class SnailFragmentChoosePayment extends SnailFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "SnailFragmentChoosePayment";

    GridView gridView;
    /**
     * Grid position of the last tapped cell, kept so openSelectedChargeActivity can resolve the
     * same platform id again through the adapter.
     */
    private int currentPosition;

    protected PlatformAdapter adapter; // 显示通道适配器
    /**
     * Stays -1 only when the fragment has no arguments; with a bundle, getInt returns 0 if
     * "iDiffCurrency" is absent. It is passed unchanged to every toChargeActivity call.
     */
    private int diffCurrency = -1; // 多币种

    /**
     * Result codes compared in finishPay against what the charge screen reports.
     */
    private static final int PAY_SUCCESS = 1;
    private static final int PAY_FAILURE = 2;
    /**
     * Game passthrough value from the arguments, forwarded into ChargeParams during
     * initialization.
     */
    private String extend;
    private String chargeTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");
        // The layout is resolved by resource name at runtime, so a missing layout name yields
        // whatever id getLayoutIdByName returns for it.
        int resId = getLayoutIdByName("snail_charge_platform_fragment");
        return inflater.inflate(resId, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // initViews must run first because the platform callback in startCharge attaches its
        // adapter to gridView, which is only assigned here.
        initViews();

        // 选择支付方式需要先初始化
        startCharge();
    }

    
    private void initViews() {
        Bundle bundle = getArguments();
        // Without arguments, extend stays null and diffCurrency keeps -1.
        if (bundle != null) {
            extend = bundle
                    .getString("extend");
            diffCurrency = bundle
                    .getInt("iDiffCurrency");

            String orderId = bundle
                    .getString("orderId");
        }

        LinearLayout topBack = (LinearLayout) findViewByName("back_btn");

        topBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button just delegates to the host activity's normal back handling.
                mainActivity.onBackPressed();
            }
        });

        gridView = (GridView) findViewByName("snail_charge_grid_view");
        // The fragment itself receives taps; see onItemClick.
        gridView.setOnItemClickListener(this);
    }
    

    private void startCharge() {

        // The account comes from shared preferences and is placed into ChargeParams.
        String loginAccount = new SharedReader().getLoginAccount();

        // Initialization and fetching are chained: platforms are requested only inside the init
        // success callback. A failure at either step is only logged, leaving the grid without an
        // adapter.
        initDirectCharge(mainActivity, "222", "9",
                loginAccount, extend,
                new FinishInitListener() {

                    @Override
                    public void onSuccess() {
                        Logger.i(TAG, "初始化成功");
                        fetchPlatforms(mainActivity, new GetPlatformsLintener() {

                            @Override
                            public void onSuccess(List<ChargePlatform> platforms) {
                                Logger.i(TAG, "获取支付渠道列表成功");
                                // A fresh adapter is built from the converted list each time and
                                // set on the grid, which also replaces any earlier one.
                                adapter = new PlatformAdapter(mainActivity,
                                        platforms);
                                adapter.notifyDataSetChanged();
                                gridView.setAdapter(adapter);
                            }

                            @Override
                            public void onFailed(String msg) {
                                Logger.i(TAG, "获取支付渠道列表失败");
                            }

                        });
                    }

                    @Override
                    public void onFailed() {
                        Logger.i(TAG, "初始化失败");
                    }
                });
    }

    private static void initDirectCharge(Activity activity, String sdkid,
            String source, String loginAccount, String extend,
            FinishInitListener listener) {
        // 接入方初始化充值中心参数
        ChargeParams payParams = new ChargeParams();
        payParams.setAccount(loginAccount);
        
        //设置大屏或者小屏幕
        payParams.setOrientation(SdkEntry.getInstance().getOrientation());
        payParams.setExtend(extend);// 游戏透传参数
        // Gift packs are shown by default when the "giftpacksbypay" switch is absent. When it is
        // present, they are shown only if its status == 1.
        if (SdkEntry.getInstance().functionConfigs == null
                || !SdkEntry.getInstance().functionConfigs.containsKey("giftpacksbypay")) {
            payParams.setShowPacks(true); 
        } else {
            payParams.setShowPacks(SdkEntry.getInstance().functionConfigs
                    .get("giftpacksbypay").status == 1);
        }

        // 充值中心初始化
        SnailDirectPay.initCharge(activity, sdkid, source,
                SDKType.GAME, payParams, listener);
    }

    // 获取通道列表
    public static void fetchPlatforms(Activity activity,
            final GetPlatformsLintener getPlatformsLintener) {
        // The response object is cast to Platforms. Each pay state becomes one ChargePlatform with
        // the same id, name, image name and new flag, in the same order. For example, three pay
        // states give grid positions 0 to 2 in server order.
        SnailDirectPay.getPlatforms(activity, new PayService.OnRequestListener() {
            @Override
            public void onSuccess(Object params) {
                Platforms platforms4 = (Platforms) params;
                List<ChargePlatform> resultList = new ArrayList<ChargePlatform>();
                for (Platform platformEntry : platforms4.getPayStates()) {
                    ChargePlatform data = new ChargePlatform();
                    data.setPlatformId(platformEntry.getPlatformId());
                    data.setName(platformEntry.getName());
                    data.setImageName(platformEntry.getImageName());
                    data.setNew(platformEntry.getIsNew());
                    resultList.add(data);
                }
                getPlatformsLintener.onSuccess(resultList);
            }

            @Override
            public void onFailed(String message) {
                // The failure message is passed through unchanged to the caller's listener.
                getPlatformsLintener.onFailed(message);
            }
        });
        
    }

    // 打开自定义充值界面
    private void openChargeActivity(Activity activity, int platformId,
            int diffCurrency) {
        // Opens the charge screen for an explicit platform id and currency value, routing the
        // result into finishPay like the tap path does.
        SnailDirectPay.toChargeActivity(activity, platformId, diffCurrency,
                new PaymentCenterListener.OnFinishListener() {
                    @Override
                    public void finishPayProcess(int resultCode) {
                        // 结果回调
                        finishPay(resultCode);
                    }

                    // Login requests from the charge center are accepted but do nothing here.
                    @Override
                    public void loginProcess(Context ctx,LoginListener listener) {
                    }
                });
        
    }

    /**
     * Callback for fetchPlatforms: receives either the converted platform list or the server's
     * failure message.
     */
    public interface GetPlatformsLintener {
        public void onSuccess(List<ChargePlatform> platforms);

        public void onFailed(String msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position indexes the adapter's list, so it maps directly to the platform id passed
        // to the charge screen.
        this.currentPosition = position;
        SnailDirectPay.toChargeActivity(mainActivity,
                adapter.getPlatformIdAt(currentPosition), diffCurrency,
                new PaymentCenterListener.OnFinishListener() {

                    @Override
                    public void finishPayProcess(int resultCode) {
                        finishPay(resultCode);
                    }

                    @Override
                    public void loginProcess(Context ctx,LoginListener listener) {
                        
                    }
                });
    }

    /**
     * Reopens the charge screen for the most recently tapped platform. It uses currentPosition, so
     * the adapter must already be set.
     */
    private void openSelectedChargeActivity() {
        SnailDirectPay.toChargeActivity(mainActivity,
                adapter.getPlatformIdAt(currentPosition), diffCurrency,
                new PaymentCenterListener.OnFinishListener() {

                    @Override
                    public void finishPayProcess(int resultCode) {
                        finishPay(resultCode);
                    }

                    @Override
                    public void loginProcess(Context ctx, LoginListener listener) {
                        
                    }
                });
    }

    /**
     * Acts only when a pay process listener is registered. Code 1 finishes the host activity and
     * then reports 0. Code 2 and any other value change nothing but the final log; for example,
     * resultCode 2 only logs "charge result is 2".
     */
    public final void finishPay(int resultCode) {
        Logger.i(TAG, "111111111111111111");
        if (ProcessCallbacks.getPayProcessListener() != null) {
            switch (resultCode) {
                case PAY_SUCCESS:
                    mainActivity.finish();
                    ProcessCallbacks.finishPayProcess(0);
                    break;
                case PAY_FAILURE:
                    break;
            }

        }
        Logger.i(TAG, "charge result is " + resultCode);
    }

    @Override
    protected final void setupViews() {
        super.setupViews();
        // After the base setup, code -2004 is reported to the pay process callbacks.
        ProcessCallbacks.finishPayProcess(-2004);
    }
}
