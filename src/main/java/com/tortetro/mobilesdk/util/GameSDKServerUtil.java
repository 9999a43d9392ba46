/*
 * Wraps the SDK's HTTP calls to the store server for paying, vouchers, SMS codes, announcements,
 * function config and red-packet sharing, and reacts to each JSON reply by the value of its "code"
 * field. Most requests use CommonParams, which adds the stored user id, session id and app id. The
 * pay calls share one static progress dialog: showProgress goes up before the request and
 * dismissProgress runs in each callback. Those pay calls end the pay process through
 * ProcessCallbacks.finishPayProcess, with the server code or a local code such as -7 when the
 * reply can't be handled or -16 when the request fails. After a successful purchase with a
 * red-packet activity configured, createRedPacket hands off to RedPacketCreateHandler, then
 * analyseRedPacketJson, then the cache or the two download listeners, and finally ShareRedDialog.
 */
package com.tortetro.mobilesdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.snail.share.ShareInfo;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.charge.SnailFragmentChoosePayment;
import com.tortetro.mobilesdk.logout.LogoutDataManager;
import com.tortetro.mobilesdk.notice.NoticeManager;
import com.tortetro.mobilesdk.purchase.CouponDialog;
import com.tortetro.mobilesdk.purchase.SmsCodeDialog;
import com.tortetro.mobilesdk.purchase.VoucherManager;
import com.tortetro.mobilesdk.share.ShareRedDialog;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.OrderInfo;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.open.ProcessCallbacks;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.ImageUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.PhoneUtil;
import com.tortetro.sdkcore.util.SimpleLogger;
import com.tortetro.sdkcore.util.UrlUtils;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;
import com.tortetro.sdkhttp.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameSDKServerUtil {
    private static final String TAG = "GameSDKServerUtil";

    /**
     * The one dialog shared by every pay request, kept static so any response callback can close
     * it; showProgress replaces it, so only the latest dialog is tracked.
     */
    private static ProgressDialog progressDialog;

    public GameSDKServerUtil() {
    }

    /**
     * Must be called with an Activity that can show a dialog; if the user cancels the dialog, the
     * pay process ends with -2002, but the HTTP request already started is not stopped by this.
     */
    public static void showProgress(final Activity activity) {
        Logger.debug(TAG, "begin showPro");
        // Closes any earlier dialog first, because overwriting the static field would leave the
        // old dialog on screen with nothing left to dismiss it.
        dismissProgress();

        Logger.debug(TAG, "new pro");
        progressDialog = ProgressDialog.show(activity, "", "正在通信...", true, false);
        // show() was called with cancelable set to false; this turns it back on so a back press
        // can cancel the dialog and fire the listener below.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                ProcessCallbacks.finishPayProcess(-2002);
            }
        });
    }

    public static void dismissProgress() {
        Logger.debug(TAG, "cancelPro");
        if (progressDialog != null) {
            Logger.debug(TAG, "pro dismiss");
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Clears the VoucherManager before asking, so vouchers from an earlier order can't survive a
     * failed or empty reply; success with vouchers opens CouponDialog, and every other outcome
     * ends the pay process.
     */
    public static void fetchTicketList(final Activity activity, final OrderInfo orderInfo,
            final boolean isFullScreen) {
        showProgress(activity);
        VoucherManager.getInstance().clear();

        AsyncHttpClient client = new AsyncHttpClient();
        CommonParams params = new CommonParams();
        String url = "https://api.store.example/store/platform/sdk/user/voucher/list/v3";

        // The price is cut to an int, not rounded: a price of 12.9 sends iOrderMoney=12;
        // buyProduct cuts it the same way, so both requests carry the same amount.
        int price = (int) orderInfo.getProductPrice();
        params.put("iOrderMoney", String.valueOf(price));
        Logger.debug("TAG", "getTicketList request, iOrderMoney is " + price);
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dismissProgress();

                // This log line decodes the body with the platform's default charset; the UTF-8
                // decode on the next line is the one that gets parsed.
                Logger.debug("TAG", "getTicketList result is " + new String(responseBody));
                try {
                    String response = new String(responseBody, "UTF-8");
                    JSONObject json = new JSONObject(response);

                    int code = json.getInt("code");

                    // On code 0 the reply must hold "list" and "val"; the dialog opens only if
                    // parsing left at least one voucher, otherwise the process ends with -1000.
                    if (code == 0) {
                        JSONObject list = json.getJSONObject("list");
                        VoucherManager manager = VoucherManager.getInstance();
                        int orderMoney = (int) orderInfo.getProductPrice();
                        String sysVoucherTip = json.getString("val");
                        manager.parseResponse(orderMoney, list, sysVoucherTip);
                        if (manager.hasData()) {
                            new CouponDialog(activity, orderInfo, isFullScreen).show();
                        } else {
                            ProcessCallbacks
                                    .finishPayProcess(-1000);
                        }
                    } else if (code == 1008) {
                        SharedWriter writer = new SharedWriter();
                        writer.clearSession();
                        ProcessCallbacks.finishPayProcess(code);
                    } else {
                        ProcessCallbacks.finishPayProcess(code);
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "getTicketList:" + e.getMessage(), e);
                    ProcessCallbacks
                            .finishPayProcess(-7);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);

                dismissProgress();
                Logger.error("TAG", error.getMessage(), error);
                ProcessCallbacks.finishPayProcess(-16);
            }

        });
    }

    /**
     * 购买游戏
     */
    public static void buyProduct(final Activity activity, final boolean isFullScreen,
            final OrderInfo orderInfo, String couponStrs, String secCode, String currency) {
        SimpleLogger.debug(TAG, "buy====enter");
        showProgress(activity);
        SimpleLogger.debug(TAG, "buy====after showDialog");
        AsyncHttpClient client = new AsyncHttpClient();
        CommonParams params = new CommonParams();
        String url = "https://api.store.example/store/platform/sdk/user/deduct/v3";

        params.put("cOrderNum", orderInfo.getSerial());
        params.put("cImei", DeviceUtils.getCIMEI(activity));
        params.put("iMerchantId", "1");
        params.put("sAppName", "2");
        params.put("iGoodId", orderInfo.getProductId());

        params.put("sGoodName", orderInfo.getProductName());
        params.put("iGoodNum", "" + orderInfo.getCount());
        params.put("iOriginalMoney", "0");
        params.put("iOrderMoney", "" + (int) orderInfo.getProductPrice());
        params.put("sOrderDesc", orderInfo.getPayDescription());
        params.put("cTest", "0");
        params.put("cClientVersion", DeviceUtils.getAppVersion(activity));
        params.put("cOs", "0");
        params.put("cDevice", PhoneUtil.getPersistedUuid(activity));
        params.put("cVoucherNames", couponStrs);
        params.put("cSmsCode", secCode);
        params.put("cIp", PhoneUtil.getLocalIpAddress());
        params.put("iVoucherId", currency);
        params.put("cMac", PhoneUtil.getMacAddress(activity));

        // cAppChannel is sent only when a channel is found; cChannel below is always sent.
        String appChannel = SdkServerUtil.getAppChannel(activity);
        if (!TextUtils.isEmpty(appChannel)) {
            Logger.debug("TAG", "GameBuy appchannel is " + appChannel);
            params.put("cAppChannel", appChannel);
        }
        params.put("cChannel", SdkServerUtil.getChannel());
        Logger.debug("TAG", "GameBuy request, cOrderNum is " + orderInfo.getSerial());
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dismissProgress();

                try {
                    String response = new String(responseBody, "UTF-8");
                    Logger.debug(TAG, "GameBuy result is " + response);
                    JSONObject json = new JSONObject(response);

                    int code = json.getInt("code");
                    // A configured red-packet activity id alone is not enough: the share library
                    // class must also load, or the red packet is skipped with a warning.
                    if (code == 0) {
                        String activityId = SdkEntry.getInstance().getRedPacketActivityId();
                        if (!TextUtils.isEmpty(activityId)) {
                            try {
                                Class.forName("com.snail.share.SnailShare");
                                // createRedPacket only starts an async request, so success (0) is
                                // reported on the next lines before any red-packet reply arrives.
                                createRedPacket(activity, activityId, orderInfo.getSerial());
                            } catch (Exception e) {
                                Logger.warn(TAG, "reapacket has config, but no jar");
                                Logger.warn(TAG, e);
                            }
                        }
                        ProcessCallbacks.finishPayProcess(0);
                    } else if (code == 5112) {
                        // In full screen the page opens with an empty order id and a difference of
                        // 0; otherwise both come from the reply's "item" object.
                        if (isFullScreen) {
                            openOrderPage(activity, "", 0);
                        } else {
                            JSONObject item = json.getJSONObject("item");
                            openOrderPage(activity, item.getString("cOrderId"),
                                    item.getInt("iDiffCurrency"));
                        }

                    } else if (code == 21) {
                        // The toast says the SMS verification code was wrong; the SMS dialog
                        // reopens for another try, and the pay process stays open.
                        DeviceUtils.showToast("短信验证码填写错误！");
                        new SmsCodeDialog(activity, isFullScreen, orderInfo).show();
                    } else {
                        ProcessCallbacks.finishPayProcess(code);
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "buy:" + e.getMessage(), e);
                    ProcessCallbacks.finishPayProcess(-7);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);

                dismissProgress();
                Logger.error(TAG, error.getMessage(), error);
                ProcessCallbacks.finishPayProcess(-16);
            }
        });
    }

    /**
     * 获取短信验证码
     */
    public static void getSmsCode(String telNo, final SnailOrdinaryListener smsListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        CommonParams params = new CommonParams();
        String url = "https://api.store.example/store/platform/center/phone/sms";

        params.put("nPhoneNum", telNo);
        Logger.debug(TAG, "getSmsCode request");
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody, "UTF-8");
                    Logger.debug(TAG, "getSmsCode result is " + response);
                    JSONObject json = new JSONObject(response);

                    int code = json.getInt("code");
                    // Both branches pass the same code through; the caller tells success (0) apart
                    // itself.
                    if (code == 0) {
                        smsListener.result(code);
                    } else {
                        smsListener.result(code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug(TAG, "getSmsCode:" + e.getMessage(), e);
                    smsListener.result(-7);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                Logger.debug("TAG", "onFailure is " + statusCode);
                smsListener.result(-16);
            }
        });
    }

    /**
     * 进入支付流程入口
     */
    public static void openOrderPage(Activity activity, String orderId, int currency) {
        launchPaymentPage(activity, orderId, currency, true);
    }

    /**
     * 进入支付方式选择界面
     */
    public static void openPayment(Activity activity) {
        ProcessCallbacks.setPayProcessListener(null);
        launchPaymentPage(activity, "", -1, true);

    }

    /**
     * 在当前的 SnailMainActivity 内切换到支付方式选择界面，activity 必须是 SnailMainActivity
     */
    public static void openPaymentChooser(Activity activity) {
        ProcessCallbacks.setPayProcessListener(null);
        launchPaymentPage(activity, "", -1, false);
    }

    /**
     * Packs the order for the payment fragment: orderId, iDiffCurrency and an "extend" JSON
     * string. With app id 1001 and order "A1", extend is {"nAppId":"1001","cOrderId":"A1"}. When
     * directly is true a new payment screen starts; when it is false the current SnailMainActivity
     * switches fragments.
     */
    private static void launchPaymentPage(Activity activity, String orderId, int currency,
            boolean directly) {
        JSONObject extend = new JSONObject();
        try {
            extend.put("nAppId", "" + SdkEntry.getInstance().getAppId());
            extend.put("cOrderId", orderId);
            String extendString = extend.toString();

            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderId);
            bundle.putString("extend", extendString);
            bundle.putInt("iDiffCurrency", currency);

            if (directly) {
                SnailMainActivity.startChoosePayment(activity, bundle);
            } else {
                ((SnailMainActivity) activity).navigateToWithArgs(
                        SnailFragmentChoosePayment.class, bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ProcessCallbacks.finishPayProcess(-7);
        }
    }

    /**
     * On code 0 the notices are parsed into NoticeManager, and on any other code its data is
     * cleared; the callback gets the code only after that, so it can read NoticeManager at once.
     * Parse errors give -7 and HTTP failure gives -16.
     */
    public static void getNoticeList(final SnailOrdinaryListener callback) {

        AsyncHttpClient client = new AsyncHttpClient();
        CommonParams params = new CommonParams();
        String url = "https://api.store.example/store/platform/announcement/user/list/v1";

        params.put("iAppId", "" + SdkEntry.getInstance().getAppId());
        Logger.debug(TAG, "getNoticeList request");
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                Logger.debug(TAG, "getNoticeList result is " + new String(responseBody));
                try {
                    String response = new String(responseBody, "UTF-8");
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if (code == 0) {
                        JSONObject list = json.getJSONObject("list");
                        NoticeManager.getInstance().parseNotices(list);
                    } else {
                        NoticeManager.getInstance().clearData();
                    }
                    callback.result(code);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage(), e);
                    callback.result(-7);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                Logger.error(TAG, error.getMessage(), error);
                callback.result(-16);
            }

        });
    }

    /**
     * The listener gets the count from "val" only on code 0; any other code, parse error or HTTP
     * failure gives 0, so the caller can't tell "no announcements" from an error.
     */
    public static void getAnnouncementNum(final SnailOrdinaryListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        CommonParams params = new CommonParams();
        String url = "https://api.store.example/store/platform/announcement/user/num/v1";

        params.put("iAppId", "" + SdkEntry.getInstance().getAppId());
        Logger.debug(TAG, "getAnnouncementNum request");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                Logger.debug(TAG, "getAnnouncementNum result is " + new String(responseBody));
                try {
                    String response = new String(responseBody, "UTF-8");
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if (code == 0) {
                        int num = json.getInt("val");
                        listener.result(num);
                    } else {
                        listener.result(0);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage(), e);
                    listener.result(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                Logger.error(TAG, error.getMessage(), error);
                listener.result(0);
            }

        });
    }

    /**
     * Sends ids as nAnnouncementId along with the common user, session and app fields; with no
     * listener parameter, the caller gets nothing back.
     */
    public static void getAnnouncementDetail(String ids) {
        AsyncHttpClient client = new AsyncHttpClient();
        CommonParams params = new CommonParams();
        String url = "https://api.store.example/store/platform/announcement/user/detail";

        params.put("nAnnouncementId", ids);
        Logger.debug(TAG, "getAnnouncementDetail request, nAnnouncementId is " + ids);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                Logger.debug(TAG, "getAnnouncementDetail result is " + new String(responseBody));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                Logger.error(TAG, error.getMessage(), error);
            }

        });
    }

    public static void queryConfig() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Plain RequestParams, not CommonParams, so no user id or session id is sent with this
        // request.
        RequestParams params = new RequestParams();
        String url = "https://api.store.example/store/platform/sdk/config";

        params.put("iAppId", "" + SdkEntry.getInstance().getAppId());
        params.put("iPlatformId", SdkServerUtil.getPlatformId());
        Logger.debug(TAG, "QueryConfig data is " + params.toString());
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                Logger.debug(TAG, "config result is " + new String(responseBody));
                try {
                    String response = new String(responseBody, "UTF-8");
                    JSONObject json = new JSONObject(response);

                    int code = json.getInt("code");
                    // Config is applied only when code is 0 and "val" is true; every other
                    // outcome, including HTTP failure, leaves the current config untouched and
                    // tells no one.
                    if (code == 0) {
                        boolean val = Boolean.valueOf(json.getBoolean("val"));
                        if (val) {
                            JSONArray headerArray = json.getJSONObject("list").getJSONArray(
                                    "header");
                            JSONArray dataArray = json.getJSONObject("list").getJSONArray("data");
                            if (headerArray != null && dataArray != null) {
                                // Each data row is zipped with the header names: header
                                // ["cFuncName","sConf","cStatus"] and row ["share ","{}","1"]
                                // become funcName "share", conf "{}", status 1.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    Map<String, String> tempMap = new HashMap<String, String>();
                                    for (int j = 0; j < headerArray.length(); j++) {
                                        tempMap.put(headerArray.getString(j),
                                                dataArray.getJSONArray(i).getString(j));
                                    }
                                    SdkEntry entry = SdkEntry.getInstance();
                                    SdkEntry.FunctionConfig config = entry.new FunctionConfig();
                                    // A row without cFuncName (trim on null) or with a cStatus
                                    // that isn't a number throws, and the outer catch drops the
                                    // remaining rows and skips applyFunctionConfigs.
                                    config.funcName = tempMap.get("cFuncName").trim();
                                    tempMap.get("sFuncName");
                                    tempMap.get("sAppIds");
                                    tempMap.get("cType");
                                    config.conf = tempMap.get("sConf");
                                    config.status = Integer.parseInt(tempMap.get("cStatus"));
                                    tempMap.get("iPlatformId");
                                    // The map is replaced only when it is null or empty, so
                                    // earlier entries stay and a repeated funcName overwrites its
                                    // old entry.
                                    if (entry.functionConfigs == null
                                            || entry.functionConfigs.size() == 0) {
                                        entry.functionConfigs = new HashMap<>();
                                    }
                                    entry.functionConfigs.put(config.funcName, config);
                                }

                                // Applied once, after every row is stored, and then the ad data is
                                // refreshed.
                                SdkEntry.getInstance().applyFunctionConfigs();
                                LogoutDataManager manager = new LogoutDataManager();
                                manager.updateAd();
                            }
                        }
                    }
                } catch (JSONException e) {
                    Logger.warn(TAG, e.getMessage());
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                Logger.error(TAG, error.getMessage(), error);
            }

        });
    }

    /**
     * Each instance reads the uid and session id when it is built, so a session cleared by the
     * 1008 branch affects only requests built after that.
     */
    public static final class CommonParams extends RequestParams {
        public CommonParams() {
            SharedReader reader = new SharedReader();
            put("nUserId", reader.getUid());
            put("cIdentity", reader.getSessionId());
            put("nAppId", "" + SdkEntry.getInstance().getAppId());
        }
    }

    /**
     * Posts the activity id and the order serial; RedPacketCreateHandler keeps the Activity so it
     * can show the share dialog when the reply comes.
     */
    private static void createRedPacket(final Activity activity, String activityId, String orderId) {
        AsyncHttpClient client = new AsyncHttpClient();
        CommonParams params = new CommonParams();
        String url = "https://api.store.example/store/platform/activity/user/redpacket/code";
        params.put("iActivityId", activityId);
        params.put("nOrderId", orderId);
        Logger.debug(TAG, "createRed request, iActivityId is " + activityId + ", nOrderId is "
                + orderId);
        client.post(url, params, new RedPacketCreateHandler(activity));
    }

    /**
     * Needs every key read below in json, or it shows a "can't parse" toast. The HTML message
     * takes totalNum and totalAmount: 3 and 10 read as 3 red packets worth 10 yuan in all. The
     * share bitmap and background come from the cache or from downloads.
     */
    public static void analyseRedPacketJson(final Activity activity, String json) {
        try {
            JSONObject item = new JSONObject(json);
            String picUrlString = item.getString("sharePic");
            String picUrlSuffix = UrlUtils.getUrlSuffix(picUrlString);
            Logger.debug(TAG, "ananlyseRedPacketJson picUrlSuffix : " + picUrlSuffix);
            String title = item.getString("shareTitle");
            String url = item.getString("shareUrl");
            int totalNum = item.getInt("totalNum");
            int totalAmount = item.getInt("totalAmount");
            String message = String
                    .format("恭喜您获得 <font color=\"#E53333\">%s</font> 个红包，"
                            + "共 <big><font color=\"#E53333\"><strong>%s</strong></font></big><font color=\"#E53333\">元</font><br>"
                            + "<small>分享后您自己也能领，可抵现金哦！</small>", totalNum, totalAmount);
            String text = item.getString("content");
            String activityId = item.getString("activityId");
            String orderId = item.getString("orderId");
            String userId = item.getString("userId");
            String logo = item.getString("sharelogo");
            String iconUrlSuffix = UrlUtils.getUrlSuffix(logo);
            Logger.debug(TAG, "ananlyseRedPacketJson iconUrlSuffix : " + iconUrlSuffix);

            final ShareInfo info = new ShareInfo();
            info.setTitle(title);
            info.setText(text);
            StringBuilder shareUrl = new StringBuilder(url);
            // Values are appended without URL encoding: base "S", activity 7, user 42, order A1
            // give "S?iActivityId=7&userId=42&orderId=A1".
            shareUrl.append("?iActivityId=").append(activityId).append("&userId=").append(userId)
                    .append("&orderId=").append(orderId);
            Logger.debug(TAG, "shareUrl: " + shareUrl.toString());
            info.setUrl(shareUrl.toString());
            info.setImageUrl(logo);

            boolean needDownload = true;
            File cacheDir = activity.getCacheDir();
            cacheDir.mkdirs();
            // Cache names join activityId with the suffix from UrlUtils.getUrlSuffix; for activity
            // 7 and ".png" these are 7.png and 7_icon.png, the same names the download listeners
            // save to.
            File bgFile = new File(cacheDir, activityId + picUrlSuffix);
            File iconFile = new File(cacheDir, activityId + "_icon" + iconUrlSuffix);

            // Only a decodable background file decides a cache hit. A missing icon just leaves info
            // without a bitmap.
            if (bgFile.exists()) {
                Logger.debug(TAG, "createRed==bgFile is " + bgFile.getAbsolutePath());
                Bitmap bgBitmap = BitmapFactory.decodeFile(bgFile.getAbsolutePath());
                Logger.debug(TAG, "createRed==from cache");
                Logger.debug(TAG, "createRed==iconFile is " + iconFile.getAbsolutePath());
                Bitmap iconBitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
                Logger.debug(TAG, "bg:" + (bgBitmap != null ? bgBitmap.getByteCount() : 0));
                Logger.debug(TAG, "icon:" + (iconBitmap != null ? iconBitmap.getByteCount() : 0));
                if (iconBitmap != null) {
                    info.setBitmap(iconBitmap);
                }

                if (bgBitmap != null) {
                    new ShareRedDialog(activity, bgBitmap, json, info, message).show();
                    needDownload = false;
                }
            }

            // Without a cached background the chain always starts with the logo download; if the
            // logo is empty as well, no dialog appears.
            if (needDownload && !TextUtils.isEmpty(logo)) {
                ImageUtils.downloadPic(logo, new ShareImageListener(info, activity, activityId,
                        iconUrlSuffix, picUrlString, picUrlSuffix, json, message));
            }

        } catch (JSONException e) {
            Logger.warn(TAG, e);
            DeviceUtils.showToast("无法解析资源");
        }

    }

}
