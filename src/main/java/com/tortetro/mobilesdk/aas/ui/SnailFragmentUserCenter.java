/*
 * Builds the account screen. It fills in the saved login account and avatar, shows a coin balance,
 * and wires each row to the payment chooser, another page in the host activity, or the logout
 * prompt. The balance arrives asynchronously from BalanceManager, and its listener writes the
 * number and swaps the loading indicator for the content. The refreshBalance and balance fields
 * belong to the fragment instance, so they survive when the view is rebuilt on returning from a
 * pushed page. That lets the screen skip one query and show the last known value instead.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.mobilesdk.realname.SnailRealNameFragment;
import com.tortetro.mobilesdk.util.GameSDKServerUtil;
import com.tortetro.sdkcore.aas.logic.BalanceManager;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.open.QueryBalanceListener;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;

public class SnailFragmentUserCenter extends SnailFragment {

    private static final String TAG = "SnailFragmentUserCenter";
    private ImageView accountImage;
    /**
     * Only the bind-mobile and change-password rows clear this, so returning from either page
     * skips one query. The else branch below sets it back to true, so the display after that
     * queries again.
     */
    private Boolean refreshBalance = true;
    /**
     * Last balance received, already clamped at zero. It is written into the view on every build,
     * before a fresh query or in place of one.
     */
    private int balance = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "SnailFragmentUserCenter onCreateView");
        View view = inflater.inflate(getLayoutIdByName("snail_user_center_layout"), container, false);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "SnailFragmentUserCenter onActivityCreated");
        // Without a login the page is left at once and none of the views are wired. The host's
        // back handling finishes the activity when this is its only page.
        if (!isLoggedIn()) {
            mainActivity.onBackPressed();
            return;
        }

        SharedReader reader = new SharedReader();
        TextView username = (TextView) findViewByName("account_textview");
        username.setText(reader.getLoginAccount());

        accountImage = (ImageView) findViewByName("account_imageView");
        // Without a stored bitmap, the image the layout already defines stays in place.
        Bitmap iconBitmap = reader.getHeadIconBitmap();
        if(iconBitmap != null){
            accountImage.setImageBitmap(iconBitmap);
        }

        // Declared final so the anonymous listener can update it once the query returns.
        final TextView balanceView = (TextView) findViewByName("snail_account_money");
        balanceView.setText(String.valueOf(balance));

        if (refreshBalance) {
            BalanceManager.getInstance().queryBalance(mainActivity, new QueryBalanceListener() {
                @Override
                public void onResult(int resCode, int curCoins, int rate) {
                    // The reply can arrive after the user has left. With no attached activity, or
                    // one that is finishing, the result is dropped instead of touching views.
                    if (getActivity() == null || mainActivity.isFinishing()) {
                        return;
                    }
                    // 1008: the login session is no longer valid
                    if (resCode == 1008) {
                        // This branch leaves the page before updating the balance, so the cached
                        // value and the loading state stay as they were.
                        DeviceUtils.showToast("登录状态已失效，请重新登录");
                        mainActivity.onBackPressed();
                        return;
                    }
                    // A negative count is shown and cached as zero; for example, -3 coins displays
                    // 0.
                    if (curCoins < 0)
                        curCoins = 0;
                    balance = curCoins;
                    if (balanceView != null) {
                        balanceView.setText(String.valueOf(curCoins));
                    }
                    // The progress indicator and the content are swapped here once any balance
                    // has arrived, or below when the query is skipped. The null checks cover a
                    // view that is already gone.
                    View progress = findViewByName("usercenter_progress");
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }
                    View content = findViewByName("usercenter_scrollview");
                    if (content != null) {
                        content.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Reset here so that only one return from bind-mobile or change-password reuses the
            // cached balance.
            refreshBalance = true;
            View progress = findViewByName("usercenter_progress");
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            View content = findViewByName("usercenter_scrollview");
            if (content != null) {
                content.setVisibility(View.VISIBLE);
            }
        }

        LinearLayout back = (LinearLayout) findViewByName("back_btn");
        final LinearLayout aasPayContainer = (LinearLayout) findViewByName("snail_user_center_pay");
        LinearLayout bindMobileContainer = (LinearLayout) findViewByName("snail_user_center_bind_mobile");
        LinearLayout changePwdContainer = (LinearLayout) findViewByName("snail_user_center_change_pwd");
        LinearLayout bindEmailContainer = (LinearLayout) findViewByName("snail_user_center_bind_email");
        LinearLayout recommend_container = (LinearLayout) findViewByName("snail_user_center_recommend");
        LinearLayout exchangeContainer = (LinearLayout) findViewByName("snail_user_center_exchange");
        LinearLayout realNameExchangeContainer = (LinearLayout) findViewByName("snail_user_center_realname");
        Button logout = (Button) findViewByName("snail_user_center_logout");
        // The button label is replaced only when a logout listener has been registered with
        // SnailCommplatform.
        if (!SnailCommplatform.getInstance().logoutListenerIsNull()) {
            logout.setText("注销");
        }


        if (!SdkEntry.getInstance().isPayEnabled()) {
            aasPayContainer.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the
        // exchange row.
        if (TextUtils.isEmpty(SdkEntry.getInstance().getExchangeInfo())) {
            exchangeContainer.setVisibility(View.GONE);
        }


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onBackPressed();
            }
        });

        aasPayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameSDKServerUtil.openPaymentChooser(mainActivity);
            }
        });

        bindMobileContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshBalance = false;
                mainActivity.navigateTo(SnailFragmentBindMobile.class);
            }
        });

        changePwdContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshBalance = false;
                mainActivity.navigateTo(SnailFragmentChangePwd.class);
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SnailCommplatform.getInstance().exitConfirm(mainActivity, false);
            }
        });

        // Unlike bind-mobile and change-password, this row and the rows below leave refreshBalance
        // true, so coming back from them queries the balance again.
        bindEmailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.navigateTo(SnailFragmentBindEmail.class);
            }
        });

        recommend_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String recommend = "";
                // A missing string resource throws here. The exception is logged and recommend
                // stays empty, so the toast is shown instead of navigating.
                try {
                    recommend = getStringByName("freestore_recommend_text");
                }catch (Exception e){
                    Logger.w(TAG,"there is no recommend text");
                }
                if (TextUtils.isEmpty(recommend)) {
                    DeviceUtils.showToast("暂无可推荐内容");
                } else {
                    mainActivity.navigateTo(SnailRecommendFragment.class);
                }
            }
        });

        exchangeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.navigateTo(SnailFragmentExchange.class);
            }
        });

        realNameExchangeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.navigateTo(SnailRealNameFragment.class);
            }
        });


    }

}
