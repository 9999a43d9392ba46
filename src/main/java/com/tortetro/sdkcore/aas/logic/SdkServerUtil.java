/*
 * Talks to the SDK server over HTTP to check the app key, log in, look up roles, check activation,
 * log out and send feedback, and works out the channel and platform ids sent with those requests.
 * verifyAppInfo and verifyLogin block their caller until the server answers and leave their
 * outcome in INIT_STATE; the other requests run through AsyncHttpClient and report to listener
 * callbacks. Requests read the uid and session id back from SharedReader, and results are written
 * through LoginDataStore and SharedWriter, so each request carries whatever the latest login
 * stored. login can chain into getRoleData, and failures of both go through loginCallBack.
 * getAppChannel prefers a channel encoded in a META-INF entry name of the installed package, then
 * an asset file, and keeps the result in SdkEntry.
 */
package com.tortetro.sdkcore.aas.logic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tortetro.sdkcore.aas.model.TableCache;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.manifest.ManifestReader;
import com.tortetro.sdkcore.localdata.sharedprefs.LoginDataStore;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.login.account.AccountLoginRequest;
import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.open.OnActiveResultListener;
import com.tortetro.sdkcore.open.ProcessCallbacks;
import com.tortetro.sdkcore.open.ProcessStep;
import com.tortetro.sdkcore.open.RoleIdentityListener;
import com.tortetro.sdkcore.util.ApiConstants;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.HttpUtil;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.Md5Util;
import com.tortetro.sdkcore.util.PhoneUtil;
import com.tortetro.sdkcore.util.StoreFileUtil;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;
import com.tortetro.sdkhttp.RequestParams;
import com.albedex.SnailRegisterManager;
import com.albedex.SnailSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServerUtil {

    public static final String TAG = "SdkServerUtil";

    /**
     * Init outcome of verifyAppInfo: stays at the byte default 0 until that method finishes,
     * becomes 1 when the app key is accepted (either at once when no login is stored, or in
     * verifyLogin's finally block), and becomes -1 when the key is rejected or the check throws.
     */
    public static byte INIT_STATE;

    /**
     * 验证该游戏是否存在sdk服务器中
     */
    public static void verifyAppInfo() {
        // The query string is built by hand from SdkEntry's app id and app key, so the values are
        // appended exactly as those getters return them.
        StringBuilder getPath = new StringBuilder();
        getPath.append("https://api.platform.example/store/platform/sdk/appkey/exist?").append("nAppId=")
                .append(SdkEntry.getInstance().getAppId()).append("&cAppkey")
                .append("=").append(SdkEntry.getInstance().getAppKey());
        String result = null;
        try {
            Logger.debug("TAG", "url is " + getPath.toString());
            // sendGetRequest returns the response body directly, so this method holds its calling
            // thread until the server answers or the call fails.
            result = HttpUtil.sendGetRequest(getPath.toString());
            Logger.debug("TAG", "init result is" + result);

            // A null or non-JSON body, or a missing "val" field, throws here and ends in the catch
            // block with INIT_STATE set to -1.
            JSONObject jObject = new JSONObject(result);
            int code = jObject.getInt("val");
            // Only val 1 counts as success; the init flag is saved before the stored login is
            // checked, so it is set even if verifyLogin later clears the session.
            if (code == 1) {
                LoginDataStore loginStore = new LoginDataStore();
                loginStore.setInitStatus(true);
                SharedReader sharedReader = new SharedReader();
                // With no stored login, init is complete at once; otherwise verifyLogin validates
                // the stored session and sets INIT_STATE to 1 in its finally block, so both
                // branches end at 1 whatever the session check returns.
                if (!sharedReader.isLoggedIn()) {
                    INIT_STATE = 1;
                } else {
                    verifyLogin();
                }

            } else
                INIT_STATE = -1;
        } catch (Exception e) {
            e.printStackTrace();
            INIT_STATE = -1;
        }
    }

    /**
     * 获取用户是否需要激活的状态
     */
    public static void getActiveState(
            final OnActiveResultListener activeResultListener) {

        // Asks the server whether the stored account still needs activation. Only code 0 with val
        // false and a non-empty cActiveUrl leads to needActive; a true val, an empty URL, a
        // non-zero code, a parse error and a network failure all end in unwantedActive.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        SharedReader reader = new SharedReader();
        rp.put("nAppId", String.valueOf(SdkEntry.getInstance().getAppId()));
        rp.put("nUserId", reader.getUid());
        rp.put("cIdentity", reader.getSessionId());
        rp.put("cOs", "1");
        Logger.debug("TAG", "getActiveState params is " + rp.toString());
        client.get("https://api.platform.example/store/platform/sdk/user/active", rp,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        Logger.debug("TAG", "getActiveState result is "
                                + new String(responseBody ));
                        try {
                            String data = new String(responseBody, "UTF-8");
                            JSONObject resultObj = new JSONObject(data);
                            int code = resultObj.getInt("code");
                            // A non-zero code is not reported as an error; it falls through to
                            // unwantedActive so that startup can go on.
                            if (code == 0) {
                                boolean isActive = resultObj
                                        .getBoolean("val");
                                if (!isActive) { // false表示该账号需要激活，true表示不需要激活
                                    JSONObject jsonObject = resultObj
                                            .getJSONObject("item");
                                    String activeUrl = jsonObject
                                            .getString("cActiveUrl");
                                    // An empty URL is treated as no activation needed even though
                                    // the server answered val false, since there is nowhere to
                                    // send the user.
                                    if (TextUtils.isEmpty(activeUrl)) {
                                        activeResultListener.unwantedActive();
                                    } else {
                                        // The URL is stored in SdkEntry before needActive runs, so
                                        // it is already set when the listener is called.
                                        SdkEntry.getInstance().setActiveUrl(
                                                activeUrl);
                                        activeResultListener.needActive();
                                    }
                                } else {
                                    activeResultListener.unwantedActive();
                                }

                            } else {
                                activeResultListener.unwantedActive();
                            }

                        } catch (Exception e) {
                            Logger.error("TAG", e.getMessage(), e);
                            activeResultListener.unwantedActive();
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        Logger.error("TAG", error.getMessage(), error);
                        activeResultListener.unwantedActive();
                    }

                });

    }

    /**
     * Picks the channel id by app mode: in STEP_LOGIN mode it reads StoreFileUtil's channel and
     * falls back to "630" when that is empty; in every other mode it returns
     * SharedReader.getCacheFileLocation unchanged. login sends the result both inside sExtend and
     * as the top-level cChannel.
     */
    public static String getChannel() {
        String rst;
        if (ApiConstants.DEFAULT_APP_FLAG == ProcessStep.STEP_LOGIN) {
            rst = StoreFileUtil.getChannel();
            if (TextUtils.isEmpty(rst)) {
                rst = "630";
            }

        } else {
            rst = new SharedReader().getCacheFileLocation();
        }
        return rst;

    }

    /**
     * In STEP_DONE mode the platform id is always "6"; in every other mode it comes from
     * StoreFileUtil, with "36" as the fallback for a null or empty value.
     */
    public static String getPlatformId() {
        String rst;
        if (ApiConstants.DEFAULT_APP_FLAG == ProcessStep.STEP_DONE) {
            rst = "6";
        } else {
            rst = StoreFileUtil.getPlatformId();
            if (TextUtils.isEmpty(rst)) {
                rst = "36";
            }
        }
        return rst;

    }

    /**
     * Posts a login with the passport user id, app id and session code (sent as cSessionId). On
     * code 0 it stores the returned user, identity, nickname and avatar, records login timing
     * once, and then either fetches roles or moves the flow on through callback.forwardTo. Server
     * error codes, parse errors (-17) and network failures (-16) all reach loginCallBack.
     */
    public static void login(final String userId, final int appId,
            final String code, final LoginCallbackListener callback) {

        // The SdkEntry context is captured here because the response handler runs later and needs
        // it for timing logs and preferences.
        final Context context = SdkEntry.getInstance().getContext();

        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams rp = new RequestParams();
        rp.put("nUserId", userId); // 通行证用户id
        rp.put("nAppId", appId + "");
        rp.put("cSessionId", code);

        rp.put("cImei", DeviceUtils.getCIMEI(context));
        rp.put("uuid", SnailSDK.getLoginUUID());
        rp.put("cLoginType", "1");
        // sExtend carries device details as a JSON string; a JSONException is only printed, so the
        // request is still sent with whatever fields were added before it.
        JSONObject sExtend = new JSONObject();
        try {
            sExtend.put("cMacAddr", PhoneUtil.getMacAddress(context));
            sExtend.put("cChannel", getChannel());
            // The app channel is sent, both inside sExtend and as a top-level parameter, only when
            // it is non-empty.
            String appChannel = getAppChannel(context);
            if (!TextUtils.isEmpty(appChannel)) {
                Logger.debug("TAG", "login appchannel is " + appChannel);
                sExtend.put("cAppChannel", appChannel);
                rp.put("cAppChannel", appChannel);

            }
            sExtend.put("cOs", "Android" + Build.VERSION.RELEASE);
            sExtend.put("cPhoneModel", Build.MODEL);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        rp.put("sExtend", sExtend.toString());
        rp.put("cChannel", getChannel());
        rp.put("iPlatformId", getPlatformId());
        rp.put("cPlatformVersion", StoreFileUtil.getPlatformVersion());
        rp.put("cSdkVersion", "2.0.1");

        Logger.debug("TAG", "islogin url is ===== https://api.platform.example/store/platform/sdk/login");
        Logger.debug("TAG", "islogin params is " + rp.toString());
        client.post("https://api.platform.example/store/platform/sdk/login", rp,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                        try {

                            String loginData = new String(responseBody,
                                    "UTF-8");
                            Logger.debug("TAG", "islogin result is " + loginData);
                            JSONObject loginJson = new JSONObject(loginData);
                            int loginCode = loginJson.getInt("code");
                            if (loginCode == 0) {
                                LoginDataStore loginStore = new LoginDataStore();
                                JSONObject valJson = loginJson
                                        .getJSONObject("item");
                                String recordedAuthUser = valJson
                                        .getString("nUserId");
                                String recordedOsSession = valJson
                                        .getString("cIdentity");
                                // The returned identity is stored as both the secret id and the
                                // session id, so later requests that read the session id send this
                                // value.
                                loginStore.setUserData(recordedAuthUser);
                                loginStore.setSecretId(recordedOsSession);
                                loginStore.setSessionId(recordedOsSession);

                                loginStore.setNickName(valJson
                                        .getString("sNickName"));
                                loginStore
                                        .setAvatarUrl(valJson.getString("cPhoto"));

                                // A non-zero loginStartTime marks a timed login still waiting to
                                // be reported. Example: a start of 10000 and a current time of
                                // 12500 report 2500 ms; the finish time is saved under
                                // "login_time" and the start is reset to 0, so a later login is
                                // not timed against the old start.
                                if (SnailLog.loginStartTime != 0) {

                                    long loginSpend = System
                                            .currentTimeMillis()
                                            - SnailLog.loginStartTime;
                                    SnailLog.collectLogin(context, loginSpend,
                                            1);
                                    long currentTimeMillis = System.currentTimeMillis();
                                    SharedPreferences.Editor editor = PreferenceManager
                                            .getDefaultSharedPreferences(context).edit();
                                    editor.putLong("login_time", currentTimeMillis);
                                    // commit writes the preference synchronously before the
                                    // handler goes on.
                                    editor.commit();
                                    SnailLog.loginStartTime = 0;
                                }

                                // Only STEP_LOGIN mode reads val: true means the account's roles
                                // must be fetched, and getRoleData then calls the callback itself;
                                // false makes the login user and identity the game-side identity
                                // as well before forwardTo. Other modes go straight to forwardTo
                                // without setting those fields.
                                if (ApiConstants.DEFAULT_APP_FLAG == ProcessStep.STEP_LOGIN) {
                                    if (loginJson.getBoolean("val")) {

                                        SdkServerUtil.getRoleData(context,
                                                callback);
                                    } else {
                                        loginStore
                                                .setRealAuthUser(recordedAuthUser);
                                        loginStore
                                                .setRoleOnServer(recordedOsSession);
                                        if (callback != null) {
                                            callback.forwardTo();
                                        }
                                    }

                                } else {
                                    if (callback != null) {
                                        callback.forwardTo();
                                    }
                                }

                            } else {
                                // A non-zero login code shows a toast and is handed on unchanged
                                // as the failure code.
                                DeviceUtils.showToast("登录验证失败");
                                loginCallBack(callback, loginCode);
                            }

                        } catch (Exception e) {
                            // Any exception in parsing or storing, including a missing item field,
                            // is reported as -17, the same code getRoleData uses for its parse
                            // failures.
                            Logger.error("TAG",
                                    "login error " + e.getMessage(), e);
                            DeviceUtils.showToast("登录验证出现异常");
                            loginCallBack(callback, -17);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        Logger.error("TAG", "login error " + error.getMessage(),
                                error);
                        DeviceUtils.showToast("无法连接验证服务器");
                        // Transport failures are reported as -16, matching getRoleData's network
                        // failure code.
                        loginCallBack(callback, -16);

                    }

                });

    }

    /**
     * 获取用户角色验证
     */
    public static void getRoleData(final Context context,
            final LoginCallbackListener callback) {
        // Fetches the role table for the stored session. Code 0 with a list fills TableCache from
        // its data rows and header; code 0 without a list, and code 9007, move on with an empty
        // table; any other code goes to loginCallBack. Every outcome that reaches the callback
        // passes through forwardTo or loginCallBack.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        final SharedReader reader = new SharedReader();

        params.put("nAppId", SdkEntry.getInstance().getAppId() + "");
        params.put("cIdentity", reader.getSessionId());
        params.put("nUserId", reader.getUid());
        ManifestReader manifestReader = new ManifestReader();
        // Channel, app version, stable device id and carrier name are sent alongside the session
        // so the server can pick roles per device and channel.
        params.put("channelId", manifestReader.getMediaId());
        params.put("prodVersion", DeviceUtils.getAppVersion(context));
        params.put("deviceId", PhoneUtil.getStableUuid(context));
        params.put("vendor", SdkServerUtil.getVendor(context));
        Logger.debug("TAG", "getRoleData params is " + params.toString());
        client.get("https://api.platform.example/store/platform/sdk/user/role", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        try {

                            String data = new String(responseBody, "UTF-8");
                            Logger.debug("TAG", "getRoleData result is " + data);
                            JSONObject dataResult = new JSONObject(data);
                            int code = dataResult.getInt("code");

                            // clear cached role table
                            TableCache cacheTable = TableCache.getInstance();
                            // The table is cleared as soon as a code is parsed, before it is
                            // checked, so failed and empty lookups also leave no rows from an
                            // earlier call; a body that fails to parse leaves the table as it was.
                            cacheTable.clear();

                            if (code == 0) {
                                JSONObject info = dataResult
                                        .optJSONObject("list");
                                // optJSONObject gives null when "list" is absent or not an object;
                                // that case still lets login proceed, only with no cached roles.
                                if (info == null) {
                                    if (callback != null) {
                                        callback.forwardTo();
                                    }
                                    return;
                                }
                                // Once a list exists, both "data" and "header" are required; a
                                // missing array throws and is reported as -17.
                                JSONArray rows = info.getJSONArray("data");
                                JSONArray header = info.getJSONArray("header");
                                cacheTable.fillRows(rows, header);

                                if (callback != null) {
                                    callback.forwardTo();
                                }

                            } else if (code == 9007) {

                                // Code 9007 is treated like success without roles: the flow goes
                                // forward with the table already cleared.
                                if (callback != null) {
                                    callback.forwardTo();
                                }

                            } else {
                                loginCallBack(callback, code);
                            }
                        } catch (Exception e) {
                            Logger.error("TAG", e.getMessage(), e);
                            DeviceUtils.showToast("角色验证出现异常");
                            loginCallBack(callback, -17);

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        Logger.error("TAG", error.getMessage(), error);
                        DeviceUtils.showToast("无法连接验证角色服务器");
                        loginCallBack(callback, -16);
                    }
                });
    }

    /**
     * Posts the chosen game uid with the stored session to get that role's identity. Code 0 gives
     * the listener a four-entry array; other server codes are passed on with a null array, parse
     * failures give -7 and network failures give -16.
     */
    public static void getRoleIdentity(String gameUid,
            final RoleIdentityListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams rp = new RequestParams();

        SharedReader reader = new SharedReader();

        rp.put("nAppId", SdkEntry.getInstance().getAppId() + "");
        rp.put("cIdentity", reader.getSessionId());
        rp.put("nUserId", reader.getUid());
        rp.put("nRoleUserId", gameUid);
        Logger.debug("SdkServerUtil",
                "getRoleIdentity data is " + rp.toString());
        client.post("https://api.platform.example/store/platform/sdk/user/role/identity", rp,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                        try {

                            String data = new String(responseBody, "UTF-8");
                            Logger.debug("TAG", "getRoleIdentity result is "
                                    + data);
                            JSONObject dataResult = new JSONObject(data);
                            int code = dataResult.getInt("code");

                            if (code == 0) {
                                JSONObject info = dataResult
                                        .getJSONObject("item");

                                // The order is fixed: user id, session id, nickname, photo;
                                // gameLoginByTeam reads the entries by these indexes.
                                String[] roleInfo = {info.getString("nUserId"),
                                        info.getString("cSessionId"),
                                        info.getString("sNickname"),
                                        info.getString("cPhoto")};

                                listener.result(0, roleInfo);

                            } else {
                                listener.result(code, null);
                            }
                        } catch (Exception e) {
                            Logger.error("TAG",
                                    "login error " + e.getMessage(), e);
                            listener.result(-7, null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {

                        Logger.error("TAG", "login error " + error.getMessage(),
                                error);
                        listener.result(-16, null);
                    }

                });
    }

    /**
     * Reuses the passport login as the game login by copying the stored uid and session id into
     * the real-auth and role fields. The login finishes with 0 and is logged only when all four
     * checked values are non-empty; otherwise it finishes with -3.
     */
    public static void gameLoginDefault(Context context) {

        SharedReader reader = new SharedReader();
        LoginDataStore loginStore = new LoginDataStore();
        loginStore.setRealAuthUser(reader.getUid());
        loginStore.setRoleOnServer(reader.getSessionId());
        if (!TextUtils.isEmpty(reader.getUid())
                && !TextUtils.isEmpty(reader.getSessionId())
                && !TextUtils.isEmpty(reader.getRecordedAuthUser())
                && !TextUtils.isEmpty(reader.getRecordedOsSession())) {
            ProcessCallbacks.finishLoginProcess(0);
            // Spend time 0 is passed because no timed request was made on this path.
            SnailLog.collectLogin(context, 0, 1);
            SnailLog.collectEnter(context, SdkEntry.getInstance().getAppId(),
                    reader.getSessionId(), reader.getUid());

        } else {

            ProcessCallbacks.finishLoginProcess(-3);

        }

    }

    /**
     * Finishes a login for a role chosen through getRoleIdentity: a non-zero code is passed
     * straight to finishLoginProcess, and roleInfo is only read when the code is 0. It then
     * applies the same four non-empty checks as gameLoginDefault, finishing with 0 or -3.
     */
    public static void gameLoginByTeam(int code, String[] roleInfo,
            Context context) {
        if (code != 0) {
            ProcessCallbacks.finishLoginProcess(code);
        } else {

            LoginDataStore loginStore = new LoginDataStore();
            SharedReader reader = new SharedReader();
            // Indexes follow getRoleIdentity's array order: user id, session id, nickname, photo.
            loginStore.setRealAuthUser(roleInfo[0]);
            loginStore.setRoleOnServer(roleInfo[1]);
            loginStore.setNickName(roleInfo[2]);
            loginStore.setAvatarUrl(roleInfo[3]);

            if (!TextUtils.isEmpty(reader.getUid())
                    && !TextUtils.isEmpty(reader.getSessionId())
                    && !TextUtils.isEmpty(reader.getRecordedAuthUser())
                    && !TextUtils.isEmpty(reader.getRecordedOsSession())) {
                ProcessCallbacks.finishLoginProcess(0);
                SnailLog.collectLogin(context, 0, 1);
                SnailLog.collectEnter(context, SdkEntry.getInstance().getAppId(),
                        reader.getSessionId(), reader.getUid());

            } else {

                ProcessCallbacks
                        .finishLoginProcess(-3);

            }
        }

    }

    /**
     * 会话失效时登出，并根据本地数据的检查结果结束回调
     */
    private static void loginCallBack(LoginCallbackListener callback, int code) {
        // Code 1008 logs the user out first, so the stored-data check below runs after the session
        // has been cleared.
        if (code == 1008) {
            SdkServerUtil.logout();
        }
        if (callback != null) {
            SharedReader sharedReader = new SharedReader();
            // The first argument to end depends on SharedReader.isOk(false): 0 when it holds, 1
            // otherwise; the second is the failure code unchanged, for example -16 after a network
            // failure.
            if (sharedReader.isOk(false)) {
                callback.end(0, code);
            } else {
                callback.end(1, code);
            }
        }
    }

    /**
     * Sends the logout request asynchronously and clears the local session right away, without
     * waiting for the answer; the response is only logged.
     */
    public static void logout() {

        AsyncHttpClient client = new AsyncHttpClient();

        SdkEntry entry = SdkEntry.getInstance();
        RequestParams rq = new RequestParams();
        // The user id and identity come from SdkEntry's static getters, while uuid comes from
        // SharedReader.
        rq.put("nUserId", SdkEntry.getLoginUin());
        rq.put("nAppId", entry.getAppId() + "");
        rq.put("cIdentity", SdkEntry.getSessionId());
        rq.put("uuid", new SharedReader().getUuid());
        Logger.debug("TAG", "logout params is " + rq.toString());
        client.post("https://api.platform.example/store/platform/sdk/user/logout", rq,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                        Logger.debug("TAG",
                                "logout result is " + new String(responseBody));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        Logger.error("TAG",
                                "logout error is " + error.getMessage(), error);
                    }
                });

        // All request parameters were read above, so clearing the session here does not change
        // what the queued request sends.
        SharedWriter writer = new SharedWriter();
        writer.clearSession();
    }

    /**
     * 验证已经登陆的账号有效性
     * 
     */
    public static void verifyLogin() {

        // Checks the stored session against the server with a blocking POST whose body is a
        // hand-built form string. Code 0 stores val as the secret id; any other code or any
        // exception clears the session. The finally block sets INIT_STATE to 1 in every case, so
        // init counts as complete even when the stored login was rejected.
        String result = null;
        SdkEntry entry = SdkEntry.getInstance();
        StringBuilder data = new StringBuilder();
        data.append("nUserId=").append(SdkEntry.getLoginUin()).append("&");
        data.append("nAppId=").append(entry.getAppId()).append("&");
        data.append("cSessionId=").append(SdkEntry.getSessionId());
        Logger.debug("TAG", "verify login params is " + data);
        try {
            // The two numbers 5000 and 10000 are passed to sendPostRequestTime with this request.
            result = HttpUtil
                    .sendPostRequestTime("https://api.platform.example/store/platform/sdk/online",
                            data.toString(), 5000, 10000);
            JSONObject jObject = new JSONObject(result);
            int code = jObject.getInt("code");

            if (code == 0) {
                String secretId = jObject.getString("val");
                LoginDataStore loginStore = new LoginDataStore();
                loginStore.setSecretId(secretId);
                Logger.debug("TAG", "app is already logined. go ahead.");

            } else {
                SharedWriter writer = new SharedWriter();
                writer.clearSession();

            }
        } catch (Exception e) {
            e.printStackTrace();
            SharedWriter writer = new SharedWriter();
            writer.clearSession();

        } finally {
            INIT_STATE = 1;
        }

    }

    /**
     * 获取当前手机运营商名称
     */
    public static String getVendor(Context context) {
        // Falls back to "N/A" so that the vendor parameter is never empty in getRoleData.
        String vendor = DeviceUtils.getProviderName(context);
        if (TextUtils.isEmpty(vendor)) {
            vendor = "N/A";
        }
        return vendor;
    }

    /**
     * 随机注册
     */
    public static void randomRegister(final Activity ctx,
            final LoginCallbackListener callback) {

        // Uses the game id as the registration channel, or "36" when the game id is 0. The server
        // returns an account in info; on msgcode "1" with a non-empty passport and password, the
        // new account is logged in at once with callback forwarded. Every other path ends with
        // callback.end(0, -18).
        int gameId = SdkEntry.getInstance().getGameId();
        String channel;
        if (gameId != 0) {
            channel = String.valueOf(gameId);
        } else {
            channel = "36";
        }
        Logger.debug("TAG", "general register gameid is " + channel);
        SnailRegisterManager.registerByRandom(ctx, channel,
                new SnailSDK.Callback() {

            @Override
            public void onCallback(boolean isSuccess, String info, String[] data,
                    String errorMsg) {
                if (isSuccess) {
                    try {
                        Logger.debug("RandomRegister", "RandomRegister data received");

                        JSONObject jb = new JSONObject(info);
                        

                        if ("1".equals(jb.getString("msgcode"))) {
                            String passport = jb.getString("passport");
                            String passwd = jb.getString("passwd");
                            if (!TextUtils.isEmpty(passport) && !TextUtils.isEmpty(passwd)) {

                                // Only the toast wording differs between modes; both lead to the
                                // same login call.
                                if (ApiConstants.DEFAULT_APP_FLAG == ProcessStep.STEP_VERIFY) {
                                    DeviceUtils.showToast("您已成功注册，请尽快去个人中心修改密码！");
                                } else {
                                    DeviceUtils.showToast("您已成功注册，请尽快去用户中心修改密码！");
                                }
                                // The generated password is sent as the upper-case form of its
                                // Md5Util digest, not as plain text.
                                new AccountLoginRequest().loginWithAccount(ctx, passport,
                                        Md5Util.encrypt(passwd).toUpperCase(), true, callback);

                            } else {
                                DeviceUtils.showToast("获取账密失败");
                                callback.end(0, -18);
                            }

                        } else {
                            DeviceUtils.showToast("无法生成随机账号，请手动注册！");
                            Logger.debug("SdkServerUtil:randomRegister",
                                    jb.getString("message"));
                            callback.end(0, -18);
                        }

                    } catch (Exception e) {
                        Logger.error("TAG", e.getMessage(), e);
                        // A malformed registration answer also clears the stored session before
                        // reporting -18.
                        SharedWriter writer = new SharedWriter();
                        writer.clearSession();
                        DeviceUtils.showToast("服务器返回数据异常"
                                + DeviceUtils.wrapInBrackets(101));
                        callback.end(0, -18);
                    }
                } else {

                    Logger.error("RandomRegister", errorMsg);
                    DeviceUtils.showToast("无法连接服务器");
                    callback.end(0, -18);

                }
            }
        });

    }

    /**
     * 用户反馈
     */
    public static void feedBack(String content, String contact,
            final SnailOrdinaryListener listener) {
        // Posts user feedback with the stored session; the same app id is sent as both nAppId and
        // nFeedbackAppId, and cExtend is always empty. The server code reaches the listener as is
        // (0 on success); parse failures give -7 and network failures give -16.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams rq = new RequestParams();
        SharedReader reader = new SharedReader();
        rq.put("nAppId", SdkEntry.getInstance().getAppId() + "");
        rq.put("nUserId", reader.getUid());
        rq.put("cIdentity", reader.getSessionId());
        rq.put("sContext", content);
        rq.put("sContact", contact);
        rq.put("cExtend", "");
        rq.put("nFeedbackAppId", SdkEntry.getInstance().getAppId() + "");
        Logger.debug("TAG", "feedBack data is " + rq.toString());
        client.post("https://api.platform.example/store/platform/center/user/feedback", rq,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                        try {

                            String data = new String(responseBody, "UTF-8");
                            Logger.debug("TAG", "feedBack result is " + data);
                            JSONObject dataResult = new JSONObject(data);
                            int code = dataResult.getInt("code");

                            if (code == 0) {

                                listener.result(0);

                            } else {
                                listener.result(code);
                            }
                        } catch (Exception e) {
                            Logger.warn("TAG", e);
                            listener.result(-7);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        Logger.warn("TAG", error);
                        listener.result(-16);
                    }

                });
    }

    /**
     * In new channel mode, the channel is taken first from a META-INF entry name in the installed
     * package and then from the first line of an asset file; either result is saved in SdkEntry.
     * In the other mode, only the value already cached in SdkEntry is returned and nothing is
     * read.
     */
    public static String getAppChannel(Context context) {
        String appChannel;
        Logger.debug("SdkServerUtil", "start get AppChannel");
        if (SdkEntry.getInstance().isNewChannelMode()) {
            appChannel = getAppChannelFromMETA(context);
            if (!TextUtils.isEmpty(appChannel)) {
                Logger.debug("SdkServerUtil", "get New AppC:" + appChannel);
                return appChannel;
            }
            Logger.debug("SdkServerUtil", "start get old AppChannel");
            BufferedReader reader = null;
            try {
                // Only the first line of the asset is read; if the asset is missing the channel
                // stays the empty string from the META-INF lookup, and an empty asset gives null
                // from readLine.
                reader = new BufferedReader(new InputStreamReader(context.getAssets().open("snailchannel.snail")));
                appChannel = reader.readLine();
            } catch (Exception e) {
                Logger.warn("SdkServerUtil",
                        "getAppChannel " + e.getMessage());
            } finally {
                // The reader is closed in finally, so a failed read does not leave the asset
                // stream open.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        Logger.error("SdkServerUtil",
                                "getAppChanne colse error " + e.getMessage());
                    }
                }
            }
            SdkEntry.getInstance().setAppChannel(appChannel);
            return appChannel;
        } else {
            Logger.debug("SdkServerUtil", "get cache AppChannel");
            return SdkEntry.getInstance().getCachedAppChannel();
        }
    }

    /**
     * Opens the installed package file (sourceDir) as a zip and scans its entries for a name
     * starting with the channel prefix. The first match wins and the text after the prefix is the
     * channel; an IOException or no match leaves the empty string.
     */
    private static String getAppChannelFromMETA(Context context) {
        String chanelPrefix = "META-INF/snailchannel_";
        String appChannel = "";
        String sourcePath = context.getApplicationInfo().sourceDir;
        Logger.debug("SdkServerUtil", "appInfo.sourceDir : " + sourcePath);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourcePath);

            Enumeration<?> entries = zipFile.entries();

            while (entries.hasMoreElements()) {

                String entryName = ((ZipEntry) entries.nextElement())
                        .getName();

                if (entryName.startsWith(chanelPrefix)) {

                    Logger.debug("SdkServerUtil", "find same snailchannel :"
                            + entryName);
                    // For an entry named "META-INF/snailchannel_1234", removing the prefix leaves
                    // "1234".
                    appChannel = entryName.replace(chanelPrefix, "");
                    break;
                }
            }

        } catch (IOException e) {
            Logger.warn("SdkServerUtil",
                    "getAppChannelFromMETA " + e.getMessage());

        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Logger.error("SdkServerUtil",
                            "getAppChannelFromMETA close " + e.getMessage());

                }
            }
        }

        // The result is saved even when empty, so SdkEntry holds an empty channel if no entry
        // matched.
        SdkEntry.getInstance().setAppChannel(appChannel);
        if (TextUtils.isEmpty(appChannel)) {
            Logger.debug("SdkServerUtil", "failed to get new AppC");
        }

        return appChannel;
    }
}
