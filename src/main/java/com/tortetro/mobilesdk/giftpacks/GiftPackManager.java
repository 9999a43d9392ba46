/*
 * Loads two gift pack definitions from a JSON endpoint and uses stored counters to decide whether
 * each should pop up. Pending packs are shown in one dialog that combines their banner images with
 * a list of claimable gifts. loadPacks fetches pack 36 and then the app's own pack in sequence,
 * and showPackDialog does nothing until the second request has ended. A tap on a gift posts a
 * claim; ClaimResponseHandler handles the reply and, for a gift already claimed, passes on to
 * ClaimListHandler, and both report back through showClaimResult using the context saved by the
 * gift dialog. When the store app is not installed, an install dialog offers a download through
 * GiftDownLoadService, and the gift dialog's cover view is shown while such smaller dialogs are
 * open.
 */
package com.tortetro.mobilesdk.giftpacks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.giftpacks.util.ImageLoader;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.PrefsStore;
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
import org.json.JSONObject;

public final class GiftPackManager {

    /**
     * Resource names resolved by name and type at run time through DeviceUtils.getResId; each
     * string must match a resource of the type passed alongside it ("id", "layout", "style" or
     * "drawable").
     */
    private static String viewPagerResName = "snail_getgift_viewpager";
    private static String radioGroupResName = "snail_getgift_rg";
    private static String giftListResName = "snail_gift_list";
    private static String closeButtonResName = "snail_getgift_close";
    private static String adLayoutResName = "snail_ad_layout";
    private static String coverResName = "snail_getgift_cover";
    private static String copyCodeResName = "snail_copy_code";
    private static String cancelResName = "snail_calcel";
    private static String installResName = "snail_install";
    private static String giftCodeResName = "snail_gift_code";
    private static String giftIconResName = "snail_gift_icon";
    private static String gameNameResName = "snail_game_name";
    private static String giftNameResName = "snail_gift_name";
    private static String getGiftResName = "snail_get_gift";
    private static String successTextResName = "snail_get_success_text";
    private static String giftDialogResName = "snail_getgift_dialog";
    private static String installFreeStoreResName = "snail_install_freestore";
    private static String getGiftSuccessResName = "snail_getgift_success";
    private static String giftItemResName = "snail_getgift_item";
    private static String radioButtonResName = "snail_radiobutton";
    private static String dialogStyleResName = "showdialogscale";
    private static String dotResName = "snail_dot";
    /**
     * Created on the first getInstance call, so the constructor's screen-width check runs only
     * once.
     */
    private static GiftPackManager instance;

    /**
     * The %s receives the pack id; fetchPackList requests this URL once for 36 and once for
     * packId.
     */
    private static final String PACK_LIST_URL = "http://api.app1.vendor.example/cms/freestore/platform/activity/sdkPackage/sdkPackList_%s.json";
    private static final String FREE_STORE_APK_URL = "http://dl.app.vendor.example/vendor/store/FreeStore_2035.apk";
    private static final String OPEN_STORE_URL = "storeapp://gofreestore.vendor.example/_test/go_end.html?type=4";
    private static final String OPEN_URL_FORMAT = "storeapp://gofreestore.vendor.example/_test/go_end.html?type=7&url=%s";
    private static final String AD_STAT_URL = "http://api.app1.vendor.example/store/platform/app/ad/stat";

    /**
     * The app's own pack id, set by loadPacks. It is also sent as iAppId by reportAdStat and forms
     * the popup counter key "snailgifttimes" + packId.
     */
    private int packId;

    /**
     * Set when the app-pack request finishes, whether it succeeded or not; showPackDialog returns
     * at once until then. Nothing sets it back to false, so a later loadPacks leaves it true while
     * the new requests run.
     */
    private boolean initialized = false;

    /**
     * True only in portrait when 360 dp is at least the screen width. It selects the narrower
     * dialog widths (320/304 dp instead of 360/344 dp) and a 136 dp banner height.
     */
    private boolean narrowScreen = false;

    /**
     * Parsed pack 36; the combined dialog uses only its images.
     */
    private GiftPack freePack;

    /**
     * Parsed app pack; it supplies images and the gift list, and it is the pack shown alone when
     * showPackDialog gets justNormalPack.
     */
    private GiftPack normalPack;

    /**
     * The open gift dialog, or null; its dismiss listener clears it.
     */
    private Dialog giftDialog;

    /**
     * Overlay inside the gift dialog that showCover and hideCover toggle while an install or
     * claim-result dialog is on top. It is null when no gift dialog exists, so those calls then do
     * nothing.
     */
    private View coverView;


    /**
     * Whether each pack passed the popup test in the last load. Only fetchPackList sets them and
     * loadPacks resets them, so showing the dialog does not clear them; the raised counter only
     * affects the next load.
     */
    private boolean hasPendingFreePack = false;
    private boolean hasPendingNormalPack = false;
    /**
     * Context given to showPackDialog and used by the claim result dialog, the adapter and the
     * indicators. The gift dialog's dismiss listener sets it to null, after which showClaimResult
     * and the adapter's clicks return at once.
     */
    private Context context;

    /**
     * A portrait screen counts as narrow when its width in pixels is no more than 360 dp converted
     * to pixels. For example, if 360 dp converts to 1080 px, a 1080 px wide screen is narrow (>=
     * holds) and a 1440 px one is not. Landscape is never narrow.
     */
    private GiftPackManager() {
        if (!SdkEntry.getInstance().isLandscape()) {
            try {
                if (SdkEntry.DisplayUtil.dpToPx(360, SdkEntry.getInstance().getContext()) >= SdkEntry.getInstance().getContext().getResources().getDisplayMetrics().widthPixels) {
                    narrowScreen = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Later calls return the same object, so loaded packs and dialog state persist between
     * callers.
     */
    public static GiftPackManager getInstance() {
        if (instance == null) {
            instance = new GiftPackManager();
        }
        return instance;
    }

    /**
     * Clears both pending flags before the chained requests fill them again, so a pack that no
     * longer qualifies stops popping up.
     */
    public final void loadPacks(int id) {
        packId = id;
        hasPendingFreePack = false;
        hasPendingNormalPack = false;
        // Pack 36 is loaded first, then the app's own pack
        fetchPackList(36);

    }

    private void fetchPackList(final int id) {
        Logger.d("TAG", "gift init start:" + id);
        // Both callbacks continue the chain the same way. After pack 36, loaded or not, the app
        // pack is requested; after the app pack, the manager is marked initialized. A failed first
        // request therefore never blocks the second one.
        new AsyncHttpClient().get(String.format(PACK_LIST_URL, id + ""), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                try {
                    String result = new String(data, "UTF-8");
                    Logger.d("TAG", "gift data id " + result);
                    JSONObject object = new JSONObject(result);

                    // The pack must sit under "item"; a missing key throws, and the catch below
                    // still advances the chain.
                    JSONObject pack = object.getJSONObject("item");

                    if (id == 36) {
                        freePack = GiftPack.fromJson(pack);
                    } else {
                        normalPack = GiftPack.fromJson(pack);
                    }

                    // Ties the popup counter to the pack's dUpdate value. When the stored value
                    // differs from dUpdate, the counter is cleared and the new value stored, so an
                    // edited pack starts counting from zero.
                    String updateTime = PrefsStore.read(SdkEntry.getInstance().getContext(), "snailgiftupdate" + id, "");
                    if (!updateTime.equals(pack.optString("dUpdate"))) {
                        PrefsStore.clear(SdkEntry.getInstance().getContext(), "snailgifttimes" + id);
                        PrefsStore.save(SdkEntry.getInstance().getContext(), "snailgiftupdate" + id, pack.optString("dUpdate"));
                    }

                    int popupTimes = PrefsStore.read(SdkEntry.getInstance().getContext(), "snailgifttimes" + id, 0);

                    int intervals = pack.optInt("iPopupInterval");
                    int type = pack.optInt("cPopupType");
                    // A pack pops up when cPopupType is non-zero and either iPopupInterval is 0
                    // (no limit) or earlier shows are fewer than it. Example: interval 3 with 2
                    // recorded shows qualifies; once showPackDialog raises the count to 3, the
                    // next load does not.
                    if (type != 0 && (intervals == 0 || intervals > popupTimes)) {
                        if (id == 36) {
                            hasPendingFreePack = true;
                        } else {
                            hasPendingNormalPack = true;
                        }
                    }


                    if (id != 36) {
                        markInitialized();
                    } else {
                        fetchPackList(packId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (id == 36) {
                        fetchPackList(packId);
                    } else {
                        markInitialized();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Logs the body; a null body makes new String throw, and the inner catch absorbs
                // that so the chain below still runs.
                super.onFailure(statusCode, headers, responseBody, error);
                error.printStackTrace();
                try {
                    Logger.d("TAG", "" + new String(responseBody, "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (id != 36) {
                    markInitialized();
                } else {
                    fetchPackList(packId);
                }
            }
        });
    }

    private void markInitialized() {
        initialized = true;
    }

    /**
     * Opens url in the store app when its package is installed. It first tries an explicit intent
     * carrying the app id, uid, account, session id and url as extras; if that throws, it tries
     * the storeapp link with url put into OPEN_URL_FORMAT. Each launch that succeeds reports the
     * click to the ad stat endpoint when isAD is true.
     */
    public final void openGiftApp(Context context, String url, Boolean isAD) {
        if (isPackageInstalled(context, "com.tortetro.cjg")) {
            try {
                SharedReader sharedReader = new SharedReader();
                Intent intent = new Intent("com.tortetro.mobilesdk.jump");
                intent.setPackage("com.tortetro.cjg");
                intent.putExtra("appid", SdkEntry.getInstance().getAppId());
                intent.putExtra("uid", sharedReader.getUid());
                intent.putExtra("account", sharedReader.getAuthCombined());
                intent.putExtra("sessionid", SnailCommplatform.getInstance().getSessionId());
                intent.putExtra("jumpurl", url);
                context.startActivity(intent);
                if (isAD) {
                    reportAdStat(url);
                }
                // Returning keeps the link fallback and the install dialog from also running.
                return;

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(OPEN_URL_FORMAT, url)));
                context.startActivity(intent);
                if (isAD) {
                    reportAdStat(url);
                }
                return;

            } catch (Exception e) {

            }

        }

        // Reached when the package is absent or both launch attempts threw.
        showInstallDialog(context);
    }

    /**
     * Asks the user to install the store app. Install dismisses the dialog and starts
     * GiftDownLoadService with the download action and APK URL; Cancel only dismisses. The cover
     * is shown now and hidden by the dismiss listener, so every way of closing restores the gift
     * dialog's view.
     */
    public final void showInstallDialog(Context context) {
        if (context == null) {
            return;
        }
        showCover();
        final Dialog dialog = new Dialog(context, DeviceUtils.getResId(context, dialogStyleResName, "style"));
        View dialogView = LayoutInflater.from(context).inflate(DeviceUtils.getResId(context, installFreeStoreResName, "layout"), null);

        // Touches outside do not close it; only its buttons or a cancel such as the back key do.
        dialog.setCanceledOnTouchOutside(false);
        // Width is 304 dp on narrow screens and 344 dp otherwise; height wraps the content.
        if (narrowScreen) {
            dialog.setContentView(dialogView, new ViewGroup.LayoutParams(DeviceUtils.dip2px(context, 304), ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            dialog.setContentView(dialogView, new ViewGroup.LayoutParams(DeviceUtils.dip2px(context, 344), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialogView.findViewById(DeviceUtils.getResId(context, cancelResName, "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialogView.findViewById(DeviceUtils.getResId(context, installResName, "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (context != null) {
                    Intent intent = new Intent(context, GiftDownLoadService.class);
                    intent.setAction("com.tortetro.giftdownload");
                    intent.putExtra("url", FREE_STORE_APK_URL);
                    context.startService(intent);
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideCover();
            }
        });

        dialog.show();

    }

    /**
     * Linear search over every installed package with a case-insensitive name match; an empty list
     * yields false.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        int i = 0;
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        boolean bool;
        while (true) {
            if (i < packages.size()) {
                if (packages.get(i).packageName
                        .equalsIgnoreCase(packageName)) {
                    bool = true;
                    break;
                }
            } else {
                bool = false;
                break;
            }
            i += 1;
        }
        return bool;
    }

    /**
     * Does nothing while no gift dialog is open, because coverView is then null.
     */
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
     * Shows a gift code. When claiming is true, the reply is to a new claim and the success
     * message is used; when false, ClaimListHandler found an earlier claim and the already-claimed
     * message is used. It relies on the context saved by showPackDialog, so it shows nothing once
     * the gift dialog has been dismissed.
     */
    public final void showClaimResult(final String code, final boolean claiming) {
        if (context == null) {
            return;
        }
        showCover();
        final Dialog dialog = new Dialog(context, DeviceUtils.getResId(context, dialogStyleResName, "style"));
        View dialogView = LayoutInflater.from(context).inflate(DeviceUtils.getResId(context, getGiftSuccessResName, "layout"), null);

        dialog.setCanceledOnTouchOutside(false);
        if (narrowScreen) {
            dialog.setContentView(dialogView, new ViewGroup.LayoutParams(DeviceUtils.dip2px(context, 304), ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            dialog.setContentView(dialogView, new ViewGroup.LayoutParams(DeviceUtils.dip2px(context, 344), ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        TextView textView = (TextView) dialogView.findViewById(DeviceUtils.getResId(context, successTextResName, "id"));
        if (claiming) {
            textView.setText("恭喜您，领取成功！");
        } else {
            textView.setText("您已领取过该礼包！");
        }

        TextView giftCode = (TextView) dialogView.findViewById(DeviceUtils.getResId(context, giftCodeResName, "id"));

        // The code follows a fixed label prefix; the copy button below copies only the trimmed
        // code, not the label.
        giftCode.setText(String.format("兑换码：%s", code));

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideCover();
            }
        });


        dialogView.findViewById(DeviceUtils.getResId(context, cancelResName, "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });


        dialogView.findViewById(DeviceUtils.getResId(context, copyCodeResName, "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the manager's current context rather than a captured one, so nothing is
                // copied once the gift dialog has closed.
                if (GiftPackManager.this.context != null) {
                    ClipboardManager cmb = (ClipboardManager) GiftPackManager.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(code.trim());

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.show();

    }

    /**
     * Always takes the combined path, never the app-pack-only mode.
     */
    public final void showGiftDialog(Context context) {
        showPackDialog(context, false);
    }

    /**
     * With justNormalPack, shows the app pack alone: gift list only, banner hidden, counters
     * untouched. Otherwise it merges the banner images of each pending pack with the app pack's
     * gifts and counts one more show for each pending pack. It returns without showing when
     * context is null, loading has not finished, nothing is pending, or a gift dialog is already
     * open.
     */
    public final void showPackDialog(Context context, boolean justNormalPack) {
        // Stored before the checks, so even a call that returns early replaces the saved context.
        this.context = context;
        if (this.context == null || !initialized) {
            return;
        }

        GiftPack pack = null;

        if (justNormalPack) {
            // May be null if the app pack failed to load; the check below then returns.
            pack = normalPack;
        } else {
            pack = new GiftPack();
            // Returns before the counters change, so a call made while the dialog is open does not
            // count as another show.
            if ((!hasPendingFreePack && !hasPendingNormalPack) || isGiftDialogShowing()) {
                return;
            }
            if (hasPendingFreePack) {
                pack.addAllImages(freePack.getImages());
                // The same key fetchPackList builds as "snailgifttimes" + 36.
                int count = PrefsStore.read(context, "snailgifttimes36", 0) + 1;
                PrefsStore.save(context, "snailgifttimes36", count);
            }
            if (hasPendingNormalPack) {
                pack.addAllImages(normalPack.getImages());
                pack.addAllPackages(normalPack.getPackages());
                int count = PrefsStore.read(context, "snailgifttimes" + packId, 0) + 1;
                PrefsStore.save(context, "snailgifttimes" + packId, count);
            }

            // Forces a non-zero popup type so the merged pack passes the check below whatever the
            // source packs' types are.
            pack.setPopupType(1);

        }

        // In justNormalPack mode this applies the app pack's own popup type, so a type of 0 means
        // the pack is never shown alone.
        if (pack == null || pack.getPopupType() == 0 || isGiftDialogShowing()) {
            return;
        }

        giftDialog = new Dialog(context, DeviceUtils.getResId(context, dialogStyleResName, "style"));

        View giftView = LayoutInflater.from(context).inflate(DeviceUtils.getResId(context, giftDialogResName, "layout"), null);


        final ViewPager viewPager = (ViewPager) giftView.findViewById(DeviceUtils.getResId(context, viewPagerResName, "id"));

        final RadioGroup radioGroup = (RadioGroup) giftView.findViewById(DeviceUtils.getResId(context, radioGroupResName, "id"));

        final ListView listView = (ListView) giftView.findViewById(DeviceUtils.getResId(context, giftListResName, "id"));

        // The cover comes from this dialog's layout, so showCover and hideCover have an effect
        // only while this dialog exists.
        coverView = giftView.findViewById(DeviceUtils.getResId(context, coverResName, "id"));

        // Transparent cache hint and selector, with a 1 dp divider in translucent black.
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable(0x20000000));
        listView.setDividerHeight(SdkEntry.DisplayUtil.dpToPx(1, context));
        listView.setSelector(new ColorDrawable(0));

        RelativeLayout adLayout = (RelativeLayout) giftView.findViewById(DeviceUtils.getResId(context, adLayoutResName, "id"));
        // Narrow screens get a 136 dp banner; the cast expects the banner's parent to be a
        // LinearLayout.
        if (narrowScreen) {
            ((LinearLayout.LayoutParams) adLayout.getLayoutParams()).height = SdkEntry.DisplayUtil.dpToPx(136, this.context);
        }

        ImageView closeButton = (ImageView) giftView.findViewById(DeviceUtils.getResId(context, closeButtonResName, "id"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGiftDialog();
            }
        });

        giftDialog.setCanceledOnTouchOutside(false);

        if (narrowScreen) {
            giftDialog.setContentView(giftView, new ViewGroup.LayoutParams(DeviceUtils.dip2px(context, 320), ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            giftDialog.setContentView(giftView, new ViewGroup.LayoutParams(DeviceUtils.dip2px(context, 360), ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The banner appears only in combined mode with at least one image; otherwise the ad
        // layout is hidden below.
        if (pack != null && pack.getImageCount() > 0 && !justNormalPack) {
            ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
            for (int i = 0; i < pack.getImageCount(); i += 1) {
                final ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                final GiftPack.GiftImage image = pack.getImages().get(i);
                // Each banner image is requested at 360 × 154 dp in pixels and stretched to fill
                // its page.
                ImageLoader.getInstance().display(image.getImage(), imageView, 0, SdkEntry.DisplayUtil.dpToPx(360, this.context), SdkEntry.DisplayUtil.dpToPx(154, this.context));

                // Images without a URL get no click handler.
                if (!TextUtils.isEmpty(image.getUrl())) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = image.getUrl();
                            // Local type 1 goes to the store app through openGiftApp, which
                            // reports the click itself; any other type opens the in-SDK web page
                            // and reports here.
                            if (image.getLocal() == 1) {
                                openGiftApp(GiftPackManager.this.context, url, true);
                            } else {
                                SnailMainActivity.startGiftWeb(GiftPackManager.this.context, url);
                                reportAdStat(url);
                            }
                        }
                    });
                }
                imageViews.add(imageView);

                // Dots are added only for two or more images, so a single banner has no indicator.
                if (pack.getImageCount() > 1) {
                    addIndicator(radioGroup, i);
                }
            }

            if (pack.getImageCount() > 1) {
                // Selects the dot whose id is 0, which is the first page, because addIndicator
                // uses the page index as the id.
                radioGroup.check(0);
            }


            viewPager.setAdapter(new ImagePagerAdapter(imageViews));
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    // The page index equals the dot id, so this keeps the dot in step with swipes.
                    if (radioGroup != null) {
                        radioGroup.check(arg0);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        } else {
            adLayout.setVisibility(View.GONE);
        }
        // The adapter is always set; with no gifts, the list shows one placeholder row.
        GiftAdapter adapter = new GiftAdapter(pack);
        listView.setAdapter(adapter);

        giftDialog.show();
        // Clearing these three fields lets the next call build a new dialog and makes later claim
        // results and row clicks return without acting.
        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                giftDialog = null;
                coverView = null;
                GiftPackManager.this.context = null;
            }
        });

    }

    private boolean isGiftDialogShowing() {
        return giftDialog != null && giftDialog.isShowing();
    }

    private void dismissGiftDialog() {
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }


    private Context getContext() {
        return context;
    }

    /**
     * Posts a claim for one article with the login uin, app id, session id, article id, source 1
     * and IMEI. The reply goes to ClaimResponseHandler with the same article id, so a refused
     * claim can be followed up.
     */
    private void requestClaim(int articleId) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        SdkEntry sdkEntry = SdkEntry.getInstance();
        params.put("nUserId", SdkEntry.getLoginUin());
        params.put("nAppId", sdkEntry.getAppId() + "");
        params.put("cIdentity", SdkEntry.getSessionId());
        params.put("iSId", articleId + "");
        params.put("source", "1");
        params.put("imei", DeviceUtils.getCIMEI(context));


        client.post("https://api.app1.vendor.example/store/platform/article/user/spree", params, new ClaimResponseHandler(this, articleId));
    }

    /**
     * Fetches the user's claimed gifts for this app, sending the app id as both nAppId and iAppId;
     * ClaimListHandler then filters the result for articleId. ClaimResponseHandler calls it on
     * code 6018.
     */
    void queryClaimedGifts(int articleId) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        SdkEntry sdkEntry = SdkEntry.getInstance();
        params.put("nUserId", SdkEntry.getLoginUin());
        params.put("nAppId", sdkEntry.getAppId() + "");
        params.put("iAppId", sdkEntry.getAppId() + "");
        params.put("cIdentity", SdkEntry.getSessionId());

        client.get("https://api.app1.vendor.example/store/platform/article/user/app/spree/list", params, new ClaimListHandler(this, articleId));
    }


    /**
     * Lists one pack's gifts and handles taps on each row's get button. The adapter itself is the
     * click listener, and each button's tag carries its row position.
     */
    final class GiftAdapter extends BaseAdapter implements View.OnClickListener {
        private GiftPack packs;

        public GiftAdapter(GiftPack pack) {
            super();
            this.packs = pack;
        }

        @Override
        public int getCount() {
            // Always at least one row: with no gifts, the single row is a placeholder that leads
            // to the store.
            return packs.getPackages().size() == 0 ? 1 : packs.getPackages().size();
        }

        @Override
        public Object getItem(int position) {
            return getGiftAt(position);
        }

        private GiftPack.GiftPackage getGiftAt(int index) {
            // Null marks the placeholder row; getCount keeps index within the list when gifts
            // exist.
            return packs.getPackages().size() > 0 ? packs.getPackages().get(index) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftViewHolder viewHolder = null;
            // Inflates and looks up the row's views only for a new row; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                viewHolder = new GiftViewHolder();
                convertView = LayoutInflater.from(context).inflate(getLayoutRes(context, giftItemResName), null);
                viewHolder.icon = (ImageView) convertView.findViewById(getIdRes(context, giftIconResName));
                viewHolder.gameName = (TextView) convertView.findViewById(getIdRes(context, gameNameResName));
                viewHolder.giftName = (TextView) convertView.findViewById(getIdRes(context, giftNameResName));
                viewHolder.getButton = (TextView) convertView.findViewById(getIdRes(context, getGiftResName));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GiftViewHolder) convertView.getTag();
            }

            GiftPack.GiftPackage packageBean = getGiftAt(position);
            if (packageBean != null) {
                ImageLoader.getInstance().display(packageBean.getLogo(), viewHolder.icon, 0,
                        SdkEntry.DisplayUtil.dpToPx(60, context), SdkEntry.DisplayUtil.dpToPx(60, context));
                viewHolder.gameName.setText(packageBean.getGameName());
                viewHolder.giftName.setText(packageBean.getArticleName());
            } else {
                // The placeholder hides the gift name and shows a fixed store line in place of the
                // game name.
                viewHolder.giftName.setVisibility(View.GONE);
                viewHolder.gameName.setText("更多礼包，尽在免商店！");
            }
            viewHolder.getButton.setOnClickListener(this);
            // The tag is set on every bind, so a recycled button reports the position it now
            // shows.
            viewHolder.getButton.setTag(position);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Also stops after the gift dialog has closed, because context is then null.
            if (tag == null || !(tag instanceof Integer) || context == null) {
                return;
            }
            int position = (Integer) tag;
            if (getGiftAt(position) != null) {
                // A real gift is claimed only when the store app is installed; otherwise the
                // install dialog appears.
                if (isPackageInstalled(context, "com.tortetro.cjg")) {
                    GiftPack.GiftPackage pack = getGiftAt(position);
                    requestClaim(pack.getArticleId());
                } else {
                    showInstallDialog(context);
                }
            } else {
                try {
                    // The placeholder opens the store link; if no app handles it, startActivity
                    // throws and the install dialog appears instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(OPEN_STORE_URL));
                    context.startActivity(intent);
                } catch (Exception e) {
                    showInstallDialog(context);
                }
            }

        }

        final class GiftViewHolder {

            ImageView icon;
            TextView gameName;
            TextView giftName;
            TextView getButton;

        }


    }

    /**
     * Pages over prebuilt image views. Each page's key object is its own view, so isViewFromObject
     * compares by identity and destroyItem removes that same view.
     */
    final class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<ImageView> views = new ArrayList<ImageView>();

        public ImagePagerAdapter(ArrayList<ImageView> views) {

            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

    }

    /**
     * Adds an 8 dp dot with a 6 dp left gap whose id is the page index i, so
     * radioGroup.check(page) selects it. The dot is not clickable, so only paging changes the
     * selection.
     */
    private void addIndicator(RadioGroup radioGroup, int i) {
        RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(DeviceUtils.getResId(context, radioButtonResName, "layout"), null);
        radioButton.setClickable(false);
        radioButton.setId(i);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(SdkEntry.DisplayUtil.dpToPx(8, context), SdkEntry.DisplayUtil.dpToPx(8, context));
        layoutParams.leftMargin = SdkEntry.DisplayUtil.dpToPx(6, context);
        radioButton.setLayoutParams(layoutParams);
        radioButton.setBackgroundResource(DeviceUtils.getResId(context, dotResName, "drawable"));
        radioGroup.addView(radioButton);
    }

    /**
     * Resolves a layout resource by name through DeviceUtils.getResId.
     */
    private static int getLayoutRes(Context context, String layout) {
        return DeviceUtils.getResId(context, layout, "layout");
    }

    private static int getIdRes(Context context, String layout) {
        return DeviceUtils.getResId(context, layout, "id");
    }

    private static int getStyleRes(Context context, String layout) {
        return DeviceUtils.getResId(context, layout, "style");
    }

    /**
     * Posts a click record with the manager's packId as iAppId, plus the login uin, IMEI and url.
     * The reply is only logged, and a failure is left to the base handler.
     */
    private void reportAdStat(String url) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        SdkEntry sdkEntry = SdkEntry.getInstance();
        params.put("iAppId", packId + "");
        params.put("nUserId", SdkEntry.getLoginUin());
        params.put("cImei", DeviceUtils.getCIMEI(context));
        params.put("cUrl", url);

        client.post(AD_STAT_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    Logger.d("TAG", "open url " + new String(responseBody, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });

    }

}
