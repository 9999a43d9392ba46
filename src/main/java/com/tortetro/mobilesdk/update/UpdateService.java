/*
 * Checks the server for an update to the host app, downloads it (preferring a binary patch against
 * the installed APK), verifies it by MD5 and offers it for installation through a notification.
 * onCreate posts the package name and version code, picks the matching row from the response and
 * records in UpdateDialogHelper whether a verified APK is already cached (type 1) or a download is
 * still needed (type 0). Otherwise it deletes the cached APK and stops. A later start command
 * carrying the download action builds a progress notification and runs DownloadTask, whose result
 * goes to showDownloadResult. That start command dereferences updateModel, so it must arrive after
 * onCreate's response has set it. Every notification here uses id 1, so each one replaces the
 * previous one.
 */
package com.tortetro.mobilesdk.update;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.tortetro.fastdev.util.PatchUtils;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.aas.logic.VerifyParams;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.Md5Util;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * APP更新服务类
 */
public class UpdateService extends Service {

    private static String TAG = "UpdateService";

    /**
     * Intent action that onStartCommand requires before it starts a download; start intents with
     * any other action are ignored.
     */
    private static String downloadAction = "com.tortetro.download";

    /**
     * Server row whose package matches this app. It stays null until onCreate's response handler
     * finds a match, and both the download task and the notifications read it.
     */
    UpdateModel updateModel = null;

    /**
     * Cache path of the full APK, either downloaded directly or rebuilt from a patch; onCreate
     * sets it only when external storage is mounted.
     */
    String apkPath;

    /**
     * Temporary location of the downloaded binary diff; DownloadTask deletes it after applying the
     * patch.
     */
    private String patchPath;
    /**
     * Path of the APK this app is currently running from, used both as the patch base and for the
     * base-version MD5 check.
     */
    private String installedApkPath;

    /**
     * Progress notification created by onStartCommand; onProgressUpdate and updateProgress mutate
     * its RemoteViews and re-post it under id 1.
     */
    private Notification progressNotification;
    private NotificationManager notificationManager;

    /**
     * Captured once in the constructor; onCreate stops the service when this is false, because
     * every working path lives on external storage.
     */
    private boolean sdCardMounted;

    String packageName;
    /**
     * Launcher icon shown in the custom notification layouts; it stays null when the icon drawable
     * is not a BitmapDrawable, and the image view is then left unset.
     */
    private Bitmap appIcon;

    /**
     * External storage state is read here, before onCreate runs, so a card that is mounted or
     * removed later is not seen by this instance.
     */
    public UpdateService() {

        // 是否已经挂载 SD 卡
        sdCardMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds the ongoing progress notification and starts the download. The notification is not
     * posted here: the first publishProgress(0) in DownloadTask posts it through updateProgress.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The intent can be null when the system restarts the service, hence the null check before
        // comparing the action.
        if (intent != null && downloadAction.equals(intent.getAction())) {

            int itTitle = DeviceUtils.getResId(UpdateService.this, "title", "id");
            int itText = DeviceUtils.getResId(UpdateService.this, "content_tv", "id");
            int itTim = DeviceUtils.getResId(UpdateService.this, "time_tv", "id");

            // 获取到状态栏
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // 设置图标、滚动字幕、时间
            int activityIcon = DeviceUtils.getResId(UpdateService.this, "snail_notification_smail", "drawable");
            progressNotification = new Notification(activityIcon, "开始下载",
                    System.currentTimeMillis());//发出通知的图标和滚动字幕
            // Assigning replaces all flags with only ONGOING_EVENT, so the user cannot swipe the
            // progress notification away while the download runs.
            progressNotification.flags = Notification.FLAG_ONGOING_EVENT;
            RemoteViews views = new RemoteViews(getPackageName(), DeviceUtils.getLayoutId(UpdateService.this, "snail_download_progress"));//通知布局自定义
            if (appIcon != null) {
                views.setImageViewBitmap(DeviceUtils.getResId(UpdateService.this, "n_icon", "id"), appIcon);
            }

            // Requires updateModel to be set by the update check in onCreate; a download action
            // that arrives before that response would fail here.
            views.setTextViewText(itTitle, updateModel.getsAppName());//表头
            views.setTextViewText(itText, "准备下载中...");
            views.setTextViewText(itTim, new SimpleDateFormat("HH:mm").format(new Date()));

            progressNotification.contentView = views;//将自定义布局添加到通知里

            // 点击事件
            Intent inclick = new Intent();
            // The click intent is empty, so the progress notification launches nothing specific;
            // FLAG_IMMUTABLE keeps the pending intent from being filled in by other apps.
            PendingIntent pinclick = PendingIntent.getActivity(UpdateService.this, 0, inclick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            progressNotification.contentIntent = pinclick;


            // The parameter is ignored by doInBackground; all inputs come from fields of the
            // service.
            new DownloadTask().execute("");

        }

        // Returns the base Service restart mode, which is why a restarted service can receive a
        // null intent.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs once per service instance. It derives the file paths and fires the asynchronous update
     * check, whose callbacks either record the update state in UpdateDialogHelper or stop the
     * service.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        if (!sdCardMounted) {

            stopService();

        } else {

            // getCacheDirPath ends with a separator, so the file names can be appended directly.
            apkPath = getCacheDirPath() + "update.apk";
            patchPath = getCacheDirPath() + "update.patch";
            // Path of the installed APK, later used as the patch source and hashed to check that
            // the server's patch applies to it.
            installedApkPath = getApplicationContext().getPackageResourcePath();
            packageName = getPackageName();

            try {
                final PackageManager packageManager = getPackageManager();
                // Can throw NameNotFoundException, which the catch below logs before stopping the
                // service.
                final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                String currentCode = packageInfo.versionCode + "";

                //获取图标
                Drawable drawable = packageManager.getApplicationIcon(packageName);
                // Adaptive and other non-bitmap icons are skipped, leaving appIcon null.
                if (drawable instanceof BitmapDrawable) {
                    appIcon = ((BitmapDrawable) drawable).getBitmap();
                }

                // 获取服务器更新版本信息
                AsyncHttpClient httpClient = new AsyncHttpClient();
                // VerifyParams collects the query fields; prepareRequest is called after the last
                // putParam and before the post, so everything added is included in the prepared
                // request.
                VerifyParams params = new VerifyParams();
                params.putParam("cPackages", packageName);
                params.putParam("iVersioncodes", currentCode);
                params.putParam("iPlatformId", SdkServerUtil.getPlatformId());
                params.putParam("cAppType", "1");
                params.prepareRequest();

                Logger.debug(TAG, "update data is " + params.toString());

                // The response arrives asynchronously, so every decision below happens in the
                // callback, not in onCreate itself.
                httpClient.post("https://api.app1.gamestore.example/store/platform/app/patch/list", params, new
                        AsyncHttpResponseHandler() {
            @Override
            public final void onSuccess(final int statusCode, Header[] headers, byte[]
                    responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    String responseString = new String(responseBody, "UTF-8");
                    Logger.debug(TAG, responseString);
                    JSONObject jsonObject = new JSONObject(responseString);

                    // The response is a table: "header" names the columns and each "data" row is
                    // an array in that order. For example, header ["cPackage","cMd5"] gives the
                    // map {cPackage:0, cMd5:1}, which the model factory uses to read the fields of
                    // each row by name.
                    JSONArray headerArray = jsonObject.getJSONObject("list")
                            .getJSONArray("header");
                    HashMap<String, Integer> headerMap = new HashMap<String, Integer>();
                    for (int j = 0; j < headerArray.length(); j++) {
                        headerMap.put(headerArray.getString(j), j);
                    }

                    // Rows are scanned in order and the first one whose package equals ours wins;
                    // later duplicates are ignored.
                    JSONArray dataArray = jsonObject.getJSONObject("list")
                            .getJSONArray("data");
                    for (int m = 0; m < dataArray.length(); m++) {
                        UpdateModel temp =
                                UpdateModel.createFromJonArray(dataArray.getJSONArray(m),
                                        headerMap);
                        if (packageName.equals(temp.getcPackage())) {
                            updateModel = temp;
                            // Also published in the static UpdateDialogHelper field so the dialog
                            // side can read the same model.
                            UpdateDialogHelper.updateModel = updateModel;
                            break;
                        }
                    }

                    File file = new File(apkPath);
                    // An update counts only when cUpdate is exactly 1; no matching row or any
                    // other value takes the else branch.
                    if (updateModel != null && 1 == updateModel.getcUpdate()) {

                        // A previously downloaded APK is reused only if its MD5 equals the
                        // expected one; a partial or stale file falls through to type 0 and must
                        // be downloaded again.
                        if (file.exists() && fileMd5(file).equals(updateModel.getcMd5())) {

                            UpdateDialogHelper.updateType = 1;
                            UpdateDialogHelper.apkFile = file;

                        } else {
                            // Type 0 tells UpdateDialogHelper that a download is still needed; the
                            // service stays alive and waits for the download action.
                            UpdateDialogHelper.updateType = 0;
                        }

                    } else {

                        // 删除安装包
                        if (file.exists()) {
                            // With no update pending, any leftover APK from an earlier run is
                            // removed before stopping.
                            file.delete();
                        }
                        stopService();
                    }

                } catch (Exception e) {

                    e.printStackTrace();

                    stopService();
                }

            }

            @Override
            public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                super.onFailure(statusCode, headers, responseBody, error);

                stopService();

            }

        });

            } catch (PackageManager.NameNotFoundException ex) {

                Logger.error(TAG, ex.getMessage(), ex);

                stopService();
            }
        }

    }

    /**
     * Performs the same request and response handling as onCreate. It relies on packageName and
     * apkPath, so onCreate must have assigned them first.
     */
    private void requestUpdateInfo() {
        try {
            final PackageManager packageManager = getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            String currentCode = packageInfo.versionCode + "";

            //获取图标
            Drawable drawable = packageManager.getApplicationIcon(packageName);
            if (drawable instanceof BitmapDrawable) {
                appIcon = ((BitmapDrawable) drawable).getBitmap();
            }

            // 获取服务器更新版本信息
            AsyncHttpClient httpClient = new AsyncHttpClient();
            VerifyParams params = new VerifyParams();
            params.putParam("cPackages", packageName);
            params.putParam("iVersioncodes", currentCode);
            params.putParam("iPlatformId", SdkServerUtil.getPlatformId());
            params.putParam("cAppType", "1");
            params.prepareRequest();

            Logger.debug(TAG, "update data is " + params.toString());

            // The response is parsed exactly as in onCreate: header names map to column indexes,
            // the first row for this package becomes updateModel, and the cached APK state is
            // recorded or the service stops.
            httpClient.post("https://api.app1.gamestore.example/store/platform/app/patch/list", params, new AsyncHttpResponseHandler() {
                @Override
                public final void onSuccess(final int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    try {
                        String responseString = new String(responseBody, "UTF-8");
                        Logger.debug(TAG, responseString);
                        JSONObject jsonObject = new JSONObject(responseString);

                        JSONArray headerArray = jsonObject.getJSONObject("list")
                                .getJSONArray("header");
                        HashMap<String, Integer> headerMap = new HashMap<String, Integer>();
                        for (int j = 0; j < headerArray.length(); j++) {
                            headerMap.put(headerArray.getString(j), j);
                        }

                        JSONArray dataArray = jsonObject.getJSONObject("list")
                                .getJSONArray("data");
                        for (int m = 0; m < dataArray.length(); m++) {
                            UpdateModel temp =
                                    UpdateModel.createFromJonArray(dataArray.getJSONArray(m),
                                            headerMap);
                            if (packageName.equals(temp.getcPackage())) {
                                updateModel = temp;
                                UpdateDialogHelper.updateModel = updateModel;
                                break;
                            }
                        }

                        File file = new File(apkPath);
                        if (updateModel != null && 1 == updateModel.getcUpdate()) {

                            if (file.exists() && fileMd5(file).equals(updateModel.getcMd5())) {

                                UpdateDialogHelper.updateType = 1;
                                UpdateDialogHelper.apkFile = file;

                            } else {
                                UpdateDialogHelper.updateType = 0;
                            }

                        } else {

                            // 删除安装包
                            if (file.exists()) {
                                file.delete();
                            }
                            stopService();
                        }

                    } catch (Exception e) {

                        e.printStackTrace();

                        stopService();
                    }

                }

                @Override
                public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    super.onFailure(statusCode, headers, responseBody, error);

                    stopService();

                }

            });

        } catch (PackageManager.NameNotFoundException ex) {

            Logger.error(TAG, ex.getMessage(), ex);

            stopService();
        }
    }

    /**
     * Ends the service with stopSelf; callbacks that are already running still complete.
     */
    private void stopService() {
        stopSelf();
    }

    /**
     * onTaskRemoved exists from API 14, hence the target annotation; the guard below skips
     * cancelling when no notification was ever created.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onTaskRemoved(Intent rootIntent) {
        // Cancels id 1, the progress or result notification, when the app's task is removed.
        if(notificationManager != null){
            notificationManager.cancel(1);
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Binding is not supported; the service is driven only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Runs the download off the main thread; progress and the final file are sent back to the main
     * thread for notification updates.
     */
    final class DownloadTask extends AsyncTask<Object, Integer, File> {
        DownloadTask(){

        }

        /**
         * Returns the verified patched APK when the patch route succeeds, otherwise the result of
         * a full download (null on failure), or null when cUpdate is not 1.
         */
        @Override
        protected File doInBackground(Object... objects) {
            // The single-value update reaches updateProgress(0), which posts the notification with
            // an indeterminate bar.
            publishProgress(0);
            if (updateModel.getcUpdate() == 1) {
                File downloadFile = null;
                // MD5 of the running APK, compared with the server's base-version MD5 to decide
                // whether the patch applies to it.
                String md5 = fileMd5(new File(installedApkPath));

                // The patch route is taken only when the server offers a patch and the installed
                // APK is exactly the base version it was built against.
                if (updateModel.getcPatch() == 1 && updateModel.getcPreMd5().equals(md5)) {
                    downloadFile = downloadFile(updateModel.getcDiffUrl(), patchPath);

                    // The pair (100, -1) switches the notification to the verifying state and
                    // hides the bar.
                    publishProgress(100, -1);

                    if (updateModel.getcDiffMd5().equals(fileMd5(downloadFile))) {
                        // Writes the rebuilt APK to apkPath from the installed APK and the patch;
                        // a result of 0 is treated as success below.
                        int result = PatchUtils.patch(installedApkPath, apkPath, patchPath);
                        File newApk = new File(apkPath);
                        // The patch file is removed whether or not patching succeeded.
                        new File(patchPath).delete();

                        // Patching must succeed and the result must match the full package's MD5;
                        // otherwise control falls through to the full download.
                        if (result == 0 && fileMd5(newApk).equals(updateModel.getcMd5())) {
                            return new File(apkPath);
                        }
                    } else {
                        // A corrupt patch is reported and the code falls through to download the
                        // full APK.
                        DeviceUtils.showToast("差分包下载错误，即将重新下载安装文件");
                    }
                }

                // Reached when there is no usable patch or patching failed; overwrites apkPath
                // with the full package.
                downloadFile = downloadFile(updateModel.getcDownloadUrl(), apkPath);
                return downloadFile;
            }
            // cUpdate was not 1, so nothing is downloaded and showDownloadResult reports failure.
            return null;
        }

        /**
         * 当任务执行完毕后，系统会自动调用此方法，并将任务执行后的结果传递过来。
         * @param file
         */
        @Override
        protected void onPostExecute(File file) {


            super.onPostExecute(file);

            // Runs on the main thread; a null or unverified file leads to the error notification.
            showDownloadResult(file);
        }

        /**
         * Values come in two shapes: a single percentage updates the bar, while a pair whose
         * second element is -1 (patch) or -2 (full package) also changes the status text first.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {

            super.onProgressUpdate(progress);

            if(progress == null || progress.length == 0){
                return;
            }

            // Pairs make the percent text and bar visible again, since the verifying state may
            // have hidden them.
            if (progress.length == 2) {

                int itText = DeviceUtils.getResId(UpdateService.this, "content_tv", "id");
                int itPt = DeviceUtils.getResId(UpdateService.this, "pt", "id");//进度百分比
                int itPb = DeviceUtils.getResId(UpdateService.this, "pb", "id");

                progressNotification.contentView.setViewVisibility(itPt, View.VISIBLE);
                progressNotification.contentView.setViewVisibility(itPb, View.VISIBLE);

                // For a patch, 0 shows the "downloading incremental package" text and then updates
                // the bar; 100 shows the verifying state and returns without touching the bar.
                if (progress[1] == -1) {//增量包下载的0%、100%做特别处理

                    if (progress[0] == 0) {
                        progressNotification.contentView.setTextViewText(itText, "正在下载增量更新包");
                    } else if (progress[0] == 100) {
                        // Verification has no measurable progress, so the percent and bar are
                        // hidden and the notification is re-posted directly.
                        progressNotification.contentView.setTextViewText(itText, "正在验证...");
                        progressNotification.contentView.setViewVisibility(itPt, View.GONE);
                        progressNotification.contentView.setViewVisibility(itPb, View.GONE);
                        // 原来的notification修改任务进度
                        notificationManager.notify(1, progressNotification);
                        return;
                    }
                } else if (progress[1] == -2) {

                    // Full-package download: only the status text changes, then the bar is set by
                    // updateProgress.
                    progressNotification.contentView.setTextViewText(itText, "正在下载中...");
                }
            }

            // Pairs other than the patch-at-100 case also end here, using their first value as the
            // percentage.
            updateProgress(progress[0]);
        }

        /**
         * Streams the URL into localFileUrl and returns that File. It returns null for an empty
         * URL, a non-200 response or an IOException; the caller verifies content by MD5.
         */
        @SuppressWarnings("deprecation")
        private File downloadFile(String updateUrl, String localFileUrl) {

            File targetFile = null;// 下载文件

            FileOutputStream fileOutputStream = null;
            InputStream inputStream = null;

            // An empty URL means there is nothing to download and yields null.
            if (!updateUrl.equals("")) {

                Logger.debug(TAG, "updateUrl:" + updateUrl);

                // Only the suffix decides the kind: a URL ending in ".apk" is treated as the full
                // package, anything else as a patch, and each sends its own status marker.
                if (updateUrl.endsWith(".apk")) { // 下载的是全量包
                    publishProgress(0, -2);
                } else {
                    publishProgress(0, -1); // 下载的是增量包
                }

                // Parent directories are created first because the cache directory may not exist
                // yet.
                targetFile = new File(localFileUrl);

                if (!targetFile.getParentFile().exists()) {
                    targetFile.getParentFile().mkdirs();
                }

                try {
                    // Opening the stream creates or truncates the target before the request is
                    // made, so a failed request leaves an empty or partial file that the MD5
                    // checks reject.
                    fileOutputStream = new FileOutputStream(targetFile);

                    HttpParams params = new BasicHttpParams();
                    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                    HttpClient client = new DefaultHttpClient(params);
                    HttpGet get = new HttpGet(updateUrl);
                    HttpResponse response = client.execute(get);
                    // Only status 200 is accepted; any other status makes the method return null.
                    if (response != null && response.getStatusLine().getStatusCode() == 200) {

                        inputStream = response.getEntity().getContent();
                        byte data[] = new byte[4 * 1024];
                        int len = 0;

                        long totalFileSize = 0;
                        // Declared length of the body, used as the percentage denominator.
                        long total = response.getEntity().getContentLength();
                        int percent = 0;

                        while ((len = inputStream.read(data)) != -1) {
                            totalFileSize += len;

                            // Cumulative percentage in whole steps. For example, with a
                            // 1,000,000-byte body after three 4096-byte reads: 12288 * 100 /
                            // 1000000 = 1, so 1 is published.
                            int percentValue = (int) (totalFileSize * 100 / total);

                            // Publishes only when the percentage rises past the last published
                            // value, so the notification is rebuilt at most once per percent.
                            if (percentValue == percent || percentValue <= percent) {

                            } else {
                                // 更新进度
                                percent = percentValue;
                                publishProgress(percent);
                            }

                            fileOutputStream.write(data, 0, len);
                        }

                    } else {
                        // A non-200 response is reported as failure through a null return.
                        targetFile = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any read or write error discards the result, even if part of the file was
                    // written.
                    targetFile = null;
                } finally {
                    // Both streams are closed here whether the download succeeded or failed.
                    try {

                        if (fileOutputStream != null)
                            fileOutputStream.close();
                        if (inputStream != null)
                            inputStream.close();

                    } catch (IOException e) {

                    }
                }
            } else {
                // Empty-URL case.
                targetFile = null;
            }

            return targetFile;
        }

    }

    /**
     * Builds the same ongoing progress notification as onStartCommand without posting it; it
     * requires updateModel to be set and replaces notificationManager and progressNotification.
     */
    private void showStartNotification() {
        int itTitle = DeviceUtils.getResId(UpdateService.this, "title", "id");
        int itText = DeviceUtils.getResId(UpdateService.this, "content_tv", "id");
        int itTim = DeviceUtils.getResId(UpdateService.this, "time_tv", "id");

        // 获取到状态栏
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 设置图标、滚动字幕、时间
        int activityIcon = DeviceUtils.getResId(UpdateService.this, "snail_notification_smail", "drawable");
        progressNotification = new Notification(activityIcon, "开始下载",
                System.currentTimeMillis());//发出通知的图标和滚动字幕
        progressNotification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews views = new RemoteViews(getPackageName(), DeviceUtils.getLayoutId(UpdateService.this, "snail_download_progress"));//通知布局自定义
        if (appIcon != null) {
            views.setImageViewBitmap(DeviceUtils.getResId(UpdateService.this, "n_icon", "id"), appIcon);
        }

        views.setTextViewText(itTitle, updateModel.getsAppName());//表头
        views.setTextViewText(itText, "准备下载中...");
        views.setTextViewText(itTim, new SimpleDateFormat("HH:mm").format(new Date()));

        progressNotification.contentView = views;//将自定义布局添加到通知里

        // 点击事件
        Intent inclick = new Intent();
        PendingIntent pinclick = PendingIntent.getActivity(UpdateService.this, 0, inclick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        progressNotification.contentIntent = pinclick;
    }

    /**
     * Shows the percentage and re-posts the notification under id 1; progressNotification and
     * notificationManager must already be set by onStartCommand.
     */
    private void updateProgress(int progress) {
        int itPt = DeviceUtils.getResId(UpdateService.this, "pt", "id");
        int itPb = DeviceUtils.getResId(UpdateService.this, "pb", "id");

        progressNotification.contentView.setTextViewText(itPt, progress + "%");
        // A progress of 0 puts the bar in indeterminate mode until the first real percentage
        // arrives.
        progressNotification.contentView.setProgressBar(itPb, 100, progress, progress == 0);

        // 原来的notification修改任务进度
        notificationManager.notify(1, progressNotification);
    }

    /**
     * Replaces the progress notification with either an error notice or a completed notice that
     * installs the APK on tap.
     */
    private void showDownloadResult(File upFile) {

        // The download counts as failed when the file is null, its name does not end in "apk" (so
        // a leftover patch file fails) or its MD5 differs from the expected one.
        int activityIcon = DeviceUtils.getResId(UpdateService.this, "snail_notification_smail", "drawable");
        // 下载结果
        if (upFile == null || !upFile.toString().endsWith("apk") || !fileMd5(upFile).equals(updateModel.getcMd5())) {

            // 先取消进度通知
            notificationManager.cancel(1);

            // Error notice built with the builder API; setWhen(0) gives it a zero timestamp.
            Notification noti = new Notification.Builder(getBaseContext())
                    .setSmallIcon(activityIcon)
                    .setTicker("网络发生错误，已经取消下载,请重新下载")
                    .setWhen(0)// 通知的图标和滚动字幕
                    // 个性化通知的布局
                    .setContentTitle(updateModel.getsAppName())
                    .setContentText("网络发生错误，已经取消下载,请重新下载")
                    .getNotification();
            // AUTO_CANCEL replaces all other flags, so the error notice disappears when tapped.
            noti.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动取消

            notificationManager.notify(1, noti);

        } else {// 下载成功后的处理
            // Tells UpdateDialogHelper that a verified APK is ready, so the dialog side can
            // install it without downloading again.
            UpdateDialogHelper.updateType = 1;
            UpdateDialogHelper.apkFile = upFile;

            // 先取消进度通知
            notificationManager.cancel(1);

            // Resource ids are looked up by name because the layout belongs to the host app's
            // resources.
            int itTitle = DeviceUtils.getResId(UpdateService.this, "title", "id");
            int itText = DeviceUtils.getResId(UpdateService.this, "content_tv", "id");
            int itTim = DeviceUtils.getResId(UpdateService.this, "time_tv", "id");
            int itPt = DeviceUtils.getResId(UpdateService.this, "pt", "id");
            int itPb = DeviceUtils.getResId(UpdateService.this, "pb", "id");

            // 获取到状态栏
            notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            // 设置图标、滚动字幕、时间
            Notification noti = new Notification(activityIcon, "下载完成",
                    System.currentTimeMillis());// 通知的图标和滚动字幕
            // Unlike the progress notification, the completion notice is dismissable and clears
            // itself on tap.
            noti.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动取消
            // 个性化通知的布局
            RemoteViews views = new RemoteViews(getPackageName(), DeviceUtils.getLayoutId(UpdateService.this, "snail_download_progress"));
            if (appIcon != null) {
                views.setImageViewBitmap(DeviceUtils.getResId(UpdateService.this, "n_icon", "id"), appIcon);
            }

            views.setTextViewText(itTitle, updateModel.getsAppName());
            views.setTextViewText(itText, "下载已完成，请点击安装");
            views.setTextViewText(itTim, new SimpleDateFormat("HH:mm").format(new Date()));
            views.setViewVisibility(itPt, View.GONE);
            views.setViewVisibility(itPb, View.GONE);

            noti.contentView = views;

            // Tapping opens the package installer on the downloaded APK.
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // The file is exposed through a content URI from the app's FileProvider, whose
            // authority is the package name plus ".fileprovider"; that provider must cover the
            // cache directory.
            installIntent.setDataAndType(FileProvider.getUriForFile(UpdateService.this, getPackageName() + ".fileprovider", upFile),
                    "application/vnd.android.package-archive");
            // NEW_TASK is needed to start an activity from a service context; the read grant lets
            // the installer open the content URI.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Request code 0 with UPDATE_CURRENT replaces any earlier pending intent with the same
            // request code, such as the empty click intent of the progress notification.
            PendingIntent pinclick = PendingIntent.getActivity(UpdateService.this, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Assigning DEFAULT_SOUND replaces any other defaults, so the completion notice plays
            // only the default sound.
            noti.defaults = Notification.DEFAULT_SOUND;
            noti.audioStreamType = -1;
            noti.contentIntent = pinclick;

            // Posting under id 1 swaps the completion notice into the slot the progress
            // notification used.
            notificationManager.notify(1, noti);

            // The toast is shown only on success; failures report through the error notification
            // alone.
            Toast.makeText(this.getApplicationContext(), "下载已完成，您可以点击通知栏或重启应用进行安装。",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the app's external cache directory with a trailing separator. When the system gives
     * no such directory, it builds the conventional Android/data/<package>/cache path on external
     * storage instead.
     */
    private String getCacheDirPath() {

        File cacheDir = getExternalCacheDir();
        String cacheDirPath;
        // getExternalCacheDir returns null when external storage is not available.
        if (cacheDir == null) {

            cacheDirPath = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/cache/";
        } else {

            // The separator is appended so callers can concatenate file names directly.
            cacheDirPath = cacheDir.getPath() + File.separator;
        }
        return cacheDirPath;
    }

    /**
     * Package-visible MD5 helper used by the cached-APK check and every verification step.
     */
    static String fileMd5(File path) {

        String result = Md5Util.md5File(path);
        // A null hash is turned into an empty string so callers can call equals on the result
        // without a null check.
        return result == null ? "" : result;
    }


}
