/*
 * Shows the logout confirmation dialog, with a swipeable pager of ad images above cancel and
 * logout buttons. The constructor inflates the layout by resource name, sizes the window from the
 * screen width and loads the cached ads through LogoutDataManager.loadAds on the calling thread.
 * setupAds turns each item into a page and, when there are several, a matching indicator dot.
 * Tapping an ad either hands it to the store app through openApp or opens a web page, and the
 * click is reported through reportAdClick (by openApp only after a launch succeeds). When the
 * store app cannot be launched, an install prompt appears over a cover view and can start a
 * download service.
 */
package com.tortetro.mobilesdk.logout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.giftpacks.GiftDownLoadService;
import com.tortetro.mobilesdk.open.OnCloseListener;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;
import com.tortetro.sdkhttp.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public final class LogoutDialog extends Dialog implements View.OnClickListener {

    /**
     * Style name resolved by DeviceUtils.getResId at runtime rather than through a generated
     * resource constant.
     */
    private static String dialogStyle = "showdialogscale";
    private ViewPager viewPager;
    private RadioGroup dotGroup;
    private View contentView;
    private View coverView;
    private static final String FREE_STORE_APK_URL = "http://dl.app.example/store/FreeStore_2035.apk";
    /**
     * The %s is replaced with the ad URL to build the fallback deep link that openApp tries when
     * the explicit store intent fails.
     */
    private static final String GO_END_URL_FORMAT = "freestore://gofreestore.example/_test/go_end.html?type=7&url=%s";
    private static final String AD_STAT_URL = "http://api.app1.example/store/platform/app/ad/stat";
    private Button cancelButton;
    private Button logoutButton;
    private OnCloseListener closeListener;
    /**
     * Set in the constructor when 360dp does not fit the portrait screen width; it selects the
     * narrower width both for this dialog and for the install prompt.
     */
    private boolean narrowScreen = false;

    public LogoutDialog(Context context,OnCloseListener closeListener) {
        super(context, DeviceUtils.getResId(context, dialogStyle, "style"));

        contentView = LayoutInflater.from(context).inflate(
                getLayoutId(context, "snail_logout_dialog"), null);
        viewPager = (ViewPager)contentView.findViewById(getViewId(context, "snail_logout_viewpager"));
        dotGroup = (RadioGroup)contentView.findViewById(getViewId(context, "snail_logout_rg"));
        coverView = contentView.findViewById(getViewId(context, "snail_getgift_cover"));

        cancelButton = (Button)contentView.findViewById(getViewId(context, "snail_logout_cancle"));
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(this);

        logoutButton = (Button)contentView.findViewById(getViewId(context, "snail_logout_logoutbtn"));
        logoutButton.setText("退出");
        logoutButton.setOnClickListener(this);

        // Only portrait is checked: if 360dp in pixels is at least the screen width, for example
        // 1080px on a 1080px-wide screen at density 3, the dialog drops to 320dp (960px) so it
        // fits.
        if (!SdkEntry.getInstance().isLandscape()) {
            try {
                int windowWidth = SdkEntry.DisplayUtil.dpToPx(360.0F,SdkEntry.getInstance().getContext());
                int  screenWidth = SdkEntry.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
                if(windowWidth >= screenWidth){
                    narrowScreen = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (narrowScreen) {
            setContentView(contentView, new LayoutParams(DeviceUtils.dip2px(
                    context, 320.0F), LayoutParams.WRAP_CONTENT));
        } else {
            setContentView(contentView, new LayoutParams(DeviceUtils.dip2px(
                    context, 360.0F), LayoutParams.WRAP_CONTENT));
        }

        setCanceledOnTouchOutside(false);
        // Ad loading reads the cache file from disk, so constructing the dialog does file I/O on
        // the calling thread.
        setupAds(context);
        this.closeListener = closeListener;
    }

    /**
     * Repeats the constructor's inflation, button setup and sizing, replacing every view field,
     * but does not load ads or set closeListener.
     */
    private void initLayout(Context context) {

        contentView = LayoutInflater.from(context).inflate(
                getLayoutId(context, "snail_logout_dialog"), null);
        viewPager = (ViewPager)contentView.findViewById(getViewId(context, "snail_logout_viewpager"));
        dotGroup = (RadioGroup)contentView.findViewById(getViewId(context, "snail_logout_rg"));
        coverView = contentView.findViewById(getViewId(context, "snail_getgift_cover"));

        cancelButton = (Button)contentView.findViewById(getViewId(context, "snail_logout_cancle"));
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(this);

        logoutButton = (Button)contentView.findViewById(getViewId(context, "snail_logout_logoutbtn"));
        logoutButton.setText("退出");
        logoutButton.setOnClickListener(this);

        if (!SdkEntry.getInstance().isLandscape()) {
            try {
                int windowWidth = SdkEntry.DisplayUtil.dpToPx(360.0F,SdkEntry.getInstance().getContext());
                int  screenWidth = SdkEntry.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
                if(windowWidth >= screenWidth){
                    narrowScreen = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (narrowScreen) {
            setContentView(contentView, new LayoutParams(DeviceUtils.dip2px(
                    context, 320.0F), LayoutParams.WRAP_CONTENT));
        } else {
            setContentView(contentView, new LayoutParams(DeviceUtils.dip2px(
                    context, 360.0F), LayoutParams.WRAP_CONTENT));
        }

        setCanceledOnTouchOutside(false);
    }

    /**
     * Each button forwards to its OnCloseListener callback, and the dialog is dismissed after any
     * click that reaches here.
     */
    @Override
    public final void onClick (View view) {
        if (view == cancelButton) {
            closeListener.cancel();
        } else if (view == logoutButton) {
            closeListener.close();
        }
        this.dismiss();
    }

    /**
     * loadAds always returns at least one item, falling back to a default image, so the pager is
     * never left empty here.
     */
    private void setupAds(Context context) {
        LogoutDataManager adManager = new LogoutDataManager();
        List<LogoutAdItem> ads = adManager.loadAds();
        if(ads.size() > 0) {
            ArrayList<ImageView> arrayList = new ArrayList<ImageView>();
            for(int i = 0; i < ads.size() ; i++){
                final LogoutAdItem item = ads.get(i);
                ImageView imgView = new ImageView(context);
                imgView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                imgView.setScaleType(ScaleType.FIT_XY);
                imgView.setImageBitmap(item.getBitmap());
                // Items without a URL, such as the default image, get no click handler and cannot
                // be tapped.
                if(!TextUtils.isEmpty(item.getUrl())){
                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick (View v) {
                            String itemUrl = item.getUrl();
                            // isLocal 1 sends the tap to the store app with reporting on; any
                            // other value opens the URL in the in-app web page and reports it
                            // directly.
                            if (item.getIsLocal() == 1){
                                openApp(getContext(), itemUrl, true);
                            } else {
                                SnailMainActivity.startGiftWeb(getContext(), itemUrl);
                                reportAdClick(itemUrl);
                            }
                        }
                    });
                }
                arrayList.add(imgView);
                // Dots appear only for two or more ads, and each dot's id is its page index, so
                // dotGroup.check(position) in the page listener selects the matching dot.
                if(ads.size() > 1) {
                    addDot(context, dotGroup, i);
                }
            }
            if(ads.size() > 1) {
                dotGroup.check(0);
            }

            AdPagerAdapter adapter = new AdPagerAdapter(arrayList);
            viewPager.setAdapter(adapter);

            viewPager.setOnPageChangeListener(new OnPageChangeListener() {

                @Override
                public void onPageSelected (int position) {
                    if (dotGroup != null) {
                        dotGroup.check(position);
                    }
                }

                @Override
                public void onPageScrolled (int position, float positionOffset,
                        int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged (int state) {

                }
            });
        }
    }

    private void addDot(Context context, RadioGroup radioGroup, int id) {
        RadioButton rb = (RadioButton)LayoutInflater.from(context).inflate(getLayoutId(context, "snail_radiobutton"), null);
        // Dots are display-only; paging is the only way the checked dot changes.
        rb.setClickable(false);
        rb.setId(id);

        // Each dot is an 8dp square spaced by a 6dp left margin.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(SdkEntry.DisplayUtil.dpToPx(8.0F, context), SdkEntry.DisplayUtil.dpToPx(8.0F, context));
        params.leftMargin = SdkEntry.DisplayUtil.dpToPx(6.0F, context);
        rb.setLayoutParams(params);

        rb.setBackgroundResource(DeviceUtils.getResId(context, "snail_dot", "drawable"));
        radioGroup.addView(rb);
        return;
    }

    /**
     * Serves views built once in setupAds; each page view is also the pager's key object, which is
     * why isViewFromObject compares by identity.
     */
    final class AdPagerAdapter extends PagerAdapter {
       private ArrayList<ImageView> pages = new ArrayList<ImageView>();

        public AdPagerAdapter (ArrayList<ImageView> as) {
            pages = as;
        }

        @Override
        public int getCount () {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject (View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem (ViewGroup container, int position) {

          // Adds the prebuilt view to the pager and returns it as its key; destroyItem removes the
          // same view so it can be added again later.
          container.addView(pages.get(position));
          return pages.get(position);
        }

        @Override
        public void destroyItem (View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Detects the store app by scanning installed packages case-insensitively. If present, an
     * explicit jump intent carrying the app id, uid, account, session id and target URL is sent;
     * if that launch throws, the freestore deep link is tried; if both fail, or the app is absent,
     * the install prompt is shown. A click is reported only when reportAd is true and one of the
     * launches returned without an exception.
     */
    public final void openApp(Context context, String url, Boolean reportAd) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);

        boolean hasFreeStore = false;
        for(int i=0; i<packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equalsIgnoreCase("com.tortetro.cjg")) {
                hasFreeStore = true;
                break;
            }
        }

        if (hasFreeStore) {
            try {
                Intent intent = new Intent("com.tortetro.mobilesdk.jump");
                intent.setPackage("com.tortetro.cjg");
                SharedReader reader = new SharedReader();
                intent.putExtra("appid", SdkEntry.getInstance().getAppId());
                intent.putExtra("uid", reader.getUid());
                intent.putExtra("account", reader.getAuthCombined());
                intent.putExtra("sessionid", SnailCommplatform.getInstance().getSessionId());
                intent.putExtra("jumpurl", url);
                context.startActivity(intent);
                if (reportAd) {
                    this.reportAdClick(url);
                }
            } catch(Exception e) {
                e.printStackTrace();
                try {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(String.format(
                                    GO_END_URL_FORMAT,
                                    url)));

                    context.startActivity(intent);
                    if (reportAd) {
                        this.reportAdClick(url);
                    }
                } catch(Exception e1) {
                    showInstallDialog(context);
                }
            }
        } else {
            showInstallDialog(context);
        }
    }

    /**
     * Posts the app id, login uin, the value from DeviceUtils.getCIMEI and the clicked URL as form
     * parameters asynchronously; the response is only logged and a failure is ignored, so the
     * report never affects the dialog.
     */
    private void reportAdClick(String url){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Concatenating with an empty string passes the app id in its string form.
        String iAppId = "" + SdkEntry.getInstance().getAppId();
        params.put("iAppId", iAppId);
        params.put("nUserId", SdkEntry.getLoginUin());
        params.put("cImei", DeviceUtils.getCIMEI(getContext()));
        params.put("cUrl", url);
        client.post(AD_STAT_URL, params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess (int statusCode, Header[] headers, byte[] response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Decodes the body as UTF-8 only for the debug log; a decoding failure is just
                    // printed.
                    Logger.d("TAG", "open url " + new String(response, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure (int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Does nothing for a null context. The cover is shown while the prompt is open, and the
     * dismiss listener hides it again however the prompt is closed.
     */
    private void showInstallDialog(final Context context) {
        if (context != null) {
            if (coverView != null) {
                coverView.setVisibility(View.VISIBLE);
            }
            final Dialog dialog = new Dialog(context, DeviceUtils.getResId(
                    context, "showdialogscale", "style"));
            View contentView = LayoutInflater.from(context).inflate(
                    getLayoutId(context, "snail_install_freestore"), null);

            dialog.setCanceledOnTouchOutside(false);

            // The prompt is 16dp narrower than this dialog in both modes: 304dp against 320dp, or
            // 344dp against 360dp.
            if (narrowScreen) {
                dialog.setContentView(contentView, new LayoutParams(DeviceUtils.dip2px(
                        context, 304.0F), LayoutParams.WRAP_CONTENT));
            } else {
                dialog.setContentView(contentView, new LayoutParams(DeviceUtils.dip2px(
                        context, 344.0F), LayoutParams.WRAP_CONTENT));
            }

            contentView.findViewById(
                    getViewId(context, "snail_calcel")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            contentView.findViewById(
                    getViewId(context, "snail_install")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (context != null) {
                        // Hands the store APK URL to GiftDownLoadService with its download action;
                        // the download itself is left to that service.
                        Intent downloadService = new Intent(context, GiftDownLoadService.class);
                        downloadService.setAction("com.tortetro.giftdownload");
                        downloadService.putExtra("url", FREE_STORE_APK_URL);
                        context.startService(downloadService);
                    }
                }
            });

            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss (DialogInterface v) {
                    if (coverView != null) {
                        coverView.setVisibility(View.GONE);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Same case-insensitive scan of installed packages that openApp does inline for the store app.
     */
    private static boolean isPackageInstalled(Context context, String pkg) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equalsIgnoreCase(pkg)) {
                return true;
            }
        }
        return false;
    }

    private void showCover() {
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    private void hideCover() {
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
    }

    /**
     * Layout and view ids are resolved by name through DeviceUtils.getResId, so these names must
     * match the resource files at runtime; a wrong name is not caught at compile time.
     */
    private static int getLayoutId(Context context, String idStr) {
        return DeviceUtils.getResId(context, idStr, "layout");
    }

    private static int getViewId(Context context, String idStr) {
        return DeviceUtils.getResId(context, idStr, "id");
    }
}
