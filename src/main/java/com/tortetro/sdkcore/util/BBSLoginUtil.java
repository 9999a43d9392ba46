/*
 * Logs a ticket holder into two web sites by exchanging the ticket for tokens and posting them to
 * SSO URLs, sharing cookies through the WebView CookieManager. login enables cookies and starts
 * BBSLoginTask. The task calls postRequest in the background and stores each site's msgcode in the
 * outer instance, then on the main thread syncs cookies and calls the BBSLoginListener. The
 * constructor must run CookieSyncManager.createInstance before that sync. Separately,
 * loadComponentLists queries the package manager for receivers and activities matching several
 * intents and keeps them, with their process names, in public static lists.
 */
package com.tortetro.sdkcore.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * bbsToken登录
 * 
 */
public class BBSLoginUtil {
    private static BBSLoginUtil instance = null;

    private Context context;

    private String ticketUrl;// 用ticket获取token的模板

    private String ssoUrlTemplate;

    // BBS登录返回的msgcode
    private int bbsMsgCode = 0;
    // APP的bbs登录返回的msgcode
    private int appMsgCode = 0;

    private static final int flags = 512;

    private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private static final String NEW_OUTGOING_CALL_ACTION = "android.intent.action.NEW_OUTGOING_CALL";
    private static final String UNINSTALL_SHORTCUT_ACTION = "com.android.launcher.action.UNINSTALL_SHORTCUT";
    private static final String APPWIDGET_UPDATE_ACTION = "android.appwidget.action.APPWIDGET_UPDATE";

    /**
     * Filled only by loadComponentLists and null until it runs; it may hold duplicates when one
     * component matches several intents.
     */
    public static List<ResolveInfo> timeChangeReceivers;
    public static List<ResolveInfo> launcherReceivers;
    public static List<ResolveInfo> widgetReceivers;

    /**
     * Parallel to launcherReceivers and widgetReceivers: entry i is the processName of entry i in
     * the matching list.
     */
    public static List<String> launcherProcessNames, widgetProcessNames;

    /**
     * 获取单例对象
     * 
     * @param context
     * @return
     */
    private static BBSLoginUtil getInstance(Context context) {
        if (instance == null) {
            instance = new BBSLoginUtil(context);
        }
        return instance;
    }

    /**
     * 构造函数
     * 
     * @param context
     */
    private BBSLoginUtil(Context context) {
        ticketUrl = "https://mall.vendor.example/site/ssocookie?ticket=%s";
        ssoUrlTemplate = "https://%s/plugin.php?id=snail_passport:sso&action=cas&"
                + "mobile=&redirect_to=&token=%s&cli=1";
        bbsMsgCode = 0;
        appMsgCode = 0;

        // Holds the application context rather than the caller's context.
        this.context = context.getApplicationContext();

        CookieSyncManager.createInstance(context);
    }

    /**
     * 登录流程：先用ticket获取token, 再按开关请求bbs和app登录
     * 
     * @param data
     * @param listener
     */
    private void login(String data, boolean bbs, boolean app, final BBSLoginListener listener) {
        // Cookies must be accepted before the task's requests, so values stored by postRequest can
        // be kept and later sent.
        CookieManager.getInstance().setAcceptCookie(true);
        // The task reads and writes this instance's msgcode fields, so overlapping logins share
        // them.
        BBSLoginTask task = new BBSLoginTask(bbs, app, listener);
        task.execute(data);
    }

    /**
     * Returns the response body as UTF-8 text, or null if anything throws. With needCookie, the
     * CookieManager cookie for the URL is sent. Both connect and read time out after 15 s, and the
     * connection manager is shut down in finally on every path.
     */
    public final String postRequest(String url, boolean needCookie) {
        String response = null;
        HttpClient client = null;
        try {
            client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            if (needCookie) {
                String cookie = CookieManager.getInstance().getCookie(url);
                post.addHeader("Cookie", cookie);
            }
            client.getParams().setParameter("http.connection.timeout", 15000);
            client.getParams().setParameter("http.socket.timeout", 15000);

            HttpResponse httpResponse = client.execute(post);

            // Matching header values are stored in CookieManager under this URL, so a later
            // needCookie request to it can send them.
            Header[] headers = httpResponse.getAllHeaders();
            for (Header header : headers) {
                String headerName = header.getName();
                if ("Set-Cookie".endsWith(headerName)) {
                    String cookieName = header.getValue();
                    CookieManager.getInstance().setCookie(url, cookieName);
                }
            }
            response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return response;
    }

    private static void setCookie(String url, String cookie) {
        CookieManager.getInstance().setCookie(url, cookie);
    }

    public BBSLoginUtil() {
    }

    /**
     * 查询各类广播接收器及其进程名
     * 
     * @param context
     */
    public static void loadComponentLists(Context context) {
        // Uses the application context's PackageManager; each list is built by one query and then
        // extended with addAll for further intents.
        PackageManager pm = context.getApplicationContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_TIMEZONE_CHANGED);
        timeChangeReceivers = new ArrayList<ResolveInfo>();
        timeChangeReceivers = pm.queryBroadcastReceivers(intent, flags);
        intent = new Intent(Intent.ACTION_TIME_CHANGED);
        timeChangeReceivers.addAll(pm.queryBroadcastReceivers(intent, flags));
        intent = new Intent(Intent.ACTION_TIME_TICK);
        timeChangeReceivers.addAll(pm.queryBroadcastReceivers(intent, flags));
        intent = new Intent(Intent.ACTION_DATE_CHANGED);
        timeChangeReceivers.addAll(pm.queryBroadcastReceivers(intent, flags));

        // launcherReceivers mixes broadcast receivers with activities matched by the CALL and HOME
        // intents at the end. Each ResolveInfo carries activityInfo, which the process-name loop
        // below reads.
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        launcherReceivers = new ArrayList<ResolveInfo>();
        launcherReceivers = pm.queryBroadcastReceivers(intent, flags);
        intent = new Intent(UNINSTALL_SHORTCUT_ACTION);
        launcherReceivers.addAll(pm.queryBroadcastReceivers(intent, flags));
        intent = new Intent(SMS_RECEIVED_ACTION);
        launcherReceivers.addAll(pm.queryBroadcastReceivers(intent, flags));
        intent = new Intent(NEW_OUTGOING_CALL_ACTION);
        launcherReceivers.addAll(pm.queryBroadcastReceivers(intent, flags));
        intent = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        launcherReceivers.addAll(pm.queryBroadcastReceivers(intent, flags));
        intent = new Intent(Intent.ACTION_POWER_CONNECTED);
        launcherReceivers.addAll(pm.queryBroadcastReceivers(intent, flags));
        intent = new Intent(Intent.ACTION_PROVIDER_CHANGED);
        launcherReceivers.addAll(pm.queryBroadcastReceivers(intent, flags));
        intent = new Intent(Intent.ACTION_SHUTDOWN);
        launcherReceivers.addAll(pm.queryBroadcastReceivers(intent, flags));
        intent = new Intent(Intent.ACTION_GTALK_SERVICE_CONNECTED);
        launcherReceivers.addAll(pm.queryBroadcastReceivers(intent, flags));
        intent = new Intent(Intent.ACTION_SCREEN_OFF);
        launcherReceivers.addAll(pm.queryBroadcastReceivers(intent, flags));
        intent = new Intent(Intent.ACTION_INPUT_METHOD_CHANGED);
        launcherReceivers.addAll(pm.queryBroadcastReceivers(intent, flags));
        intent = new Intent(Intent.ACTION_PACKAGE_DATA_CLEARED);
        launcherReceivers.addAll(pm.queryBroadcastReceivers(intent, flags));
        intent = new Intent("android.intent.action.REBOOT");
        launcherReceivers.addAll(pm.queryBroadcastReceivers(intent, flags));
        intent = new Intent(Intent.ACTION_CALL);
        launcherReceivers.addAll(pm.queryIntentActivities(intent, flags));
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        launcherReceivers.addAll(pm.queryIntentActivities(intent, flags));

        intent = new Intent(APPWIDGET_UPDATE_ACTION);
        widgetReceivers = new ArrayList<ResolveInfo>();
        widgetReceivers = pm.queryBroadcastReceivers(intent, flags);
        // Appended after the widget query, so timeChangeReceivers must already be filled;
        // widgetProcessNames therefore covers both sets.
        widgetReceivers.addAll(timeChangeReceivers);

        launcherProcessNames = new ArrayList<String>();
        widgetProcessNames = new ArrayList<String>();

        int size = launcherReceivers.size();
        for (int i = 0; i < size; i++) {
            launcherProcessNames.add(launcherReceivers.get(i).activityInfo.processName);
        }

        size = widgetReceivers.size();
        for (int i = 0; i < size; i++) {
            widgetProcessNames.add(widgetReceivers.get(i).activityInfo.processName);
        }
    }

    /**
     * 同步callback,判断是否成功
     * 
     */
    public interface BBSLoginListener {
        /**
         * Called on the main thread after the task ends, with msgcode values parsed from the
         * responses. A site that was skipped, or whose reply did not parse, keeps its earlier
         * value (0 after a reset).
         */
        public void onBBSLoginLintener(Context context, int appMsgCode, int bbsMsgCode);
    }

    /**
     * <br>
     * 1、先用ticket请求获取token和token2 <br>
     * 2、按开关用token登录BBS, 用token2（或token）登录APP
     */
    final class BBSLoginTask extends AsyncTask<String, Integer, Boolean> {

        /** 是否同步BBS */
        private boolean syncBbs = true;

        /** 是否同步APP */
        private boolean syncApp = true;

        private BBSLoginListener listener;

        /**
         * 默认初始化, 同步BBS和APP, 无回调
         */
        private BBSLoginTask() {
            // Syncs both sites with no listener, so results are only kept in the outer fields.
            this(true, true, null);
        }

        public BBSLoginTask(boolean bbs, boolean app, BBSLoginListener l) {
            this.syncBbs = bbs;
            this.syncApp = app;
            this.listener = l;

            // Only the codes for enabled sites are reset, so a disabled site keeps the value from
            // an earlier login.
            if (app) {
                appMsgCode = 0;
            }

            if (bbs) {
                bbsMsgCode = 0;
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs on a background thread; the Boolean only says whether no exception reached the
            // outer catch of fetchTokens.
            return fetchTokens(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the main thread, where the cookie sync and the listener call happen.
            handleResult(result);
        }

        /**
         * @param params ticket
         */
        private Boolean fetchTokens(String... params) {
            // With no ticket the task reports failure and no request is made.
            if (params.length == 0) {
                return false;
            }
            String ticket = params[0];
            String response;

            try {
                /* 获取token和token2 */
                response = postRequest(String.format(ticketUrl, ticket), false);
                // A missing or unparsable reply, or one with no "token" key, throws here and goes
                // to the outer catch, returning false before any site is contacted.
                JSONObject object = new JSONObject(response);
                Logger.d("TAG", "requst token");
                String token = object.getString("token");

                /* 登录BBS */
                if (syncBbs) {
                    String urlBBS = String.format(ssoUrlTemplate, "bbs.vendor.example",
                            token);
                    response = postRequest(urlBBS, true);
                    JSONObject object2;
                    try {
                        object2 = new JSONObject(response);
                        // Parse failures are only printed, leaving bbsMsgCode at its reset value
                        // of 0.
                        bbsMsgCode = object2.getInt("msgcode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // After a BBS login the APP request switches to token2; without syncBbs it
                    // keeps using token. For example, bbs=false and app=true post token to the APP
                    // URL, while with both true a reply lacking token2 throws to the outer catch
                    // and skips the APP login.
                    token = object.getString("token2");
                }

                /* 登录APP */
                if (syncApp) {
                    String urlApp = String.format(ssoUrlTemplate,
                            "app.vendor.example/bbs", token);
                    response = postRequest(urlApp, true);
                    JSONObject object2;
                    try {
                        object2 = new JSONObject(response);
                        // As above, a parse failure leaves appMsgCode at 0.
                        appMsgCode = object2.getInt("msgcode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        /**
         * @param result
         */
        private void handleResult(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // Cookies are synced only after a successful run; the listener below is called
                // either way.
                CookieSyncManager.createInstance(context).sync();
            }

            if (listener != null) {
                listener.onBBSLoginLintener(context, appMsgCode, bbsMsgCode);
            }
        }

    }
}
