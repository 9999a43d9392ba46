/*
 * Runs one background APK download at a time and shows its progress in a custom notification with
 * id 1. The download starts from an intent that carries the action and a "url" extra.
 * onStartCommand builds the notification and starts DownloadTask, which streams the file into the
 * external cache directory and passes even percentages back on the main thread to updateProgress.
 * It then hands the finished file to showResult, which replaces the progress entry with either a
 * retry message or a tap-to-install notification that opens the file through a FileProvider URI.
 * Status codes 0, 1 and 2 are posted to a remote endpoint at start, at successful download, and
 * when the receiver sees "com.tortetro.cjg" installed, after which the service stops.
 */
package com.tortetro.mobilesdk.giftpacks;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;
import com.tortetro.sdkhttp.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class GiftDownLoadService extends Service {

    private static String extraUrlKey = "url";
    private static String ACTION_DOWNLOAD = "com.tortetro.giftdownload";
    private NotificationManager notificationManager;
    private Notification notification;
    private String url;
    /**
     * Evaluated once when the service instance is created, so a later change in storage state is
     * not seen by later start commands.
     */
    private boolean sdCardMounted = Environment.getExternalStorageState()
            .equals("mounted");

    /**
     * Set while a download runs and left set after one succeeds; onStartCommand ignores new
     * requests while it is non-null, and only the failure path in showResult clears it.
     */
    private DownloadTask downloadTask;
    private PackageAddedReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver stays registered for the life of the service, so an install of the target
        // package can report status 2 and stop the service at any point.
        receiver = new PackageAddedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED broadcasts carry a "package:" data URI, so the filter needs this
        // scheme to match them.
        filter.addDataScheme("package");
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && downloadTask == null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD.equals(action)) {
                url = intent.getStringExtra(extraUrlKey);
                // A missing or empty URL, or storage not mounted when the service was created,
                // stops the service without building a notification or reporting anything.
                if (TextUtils.isEmpty(url) || !sdCardMounted) {
                    stopSelf();
                } else {
                    // The notification must exist before the task runs, because the first progress
                    // update re-posts it through notificationManager.
                    initNotification();
                    downloadTask = new DownloadTask();
                    // The argument is ignored; doInBackground reads the url field instead.
                    downloadTask.execute("");
                    reportDownloadStatus(0);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (notificationManager != null) {
            // Clears the progress notification when the user removes the app's task.
            notificationManager.cancel(1);
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Classifies the connection for the report. It returns "0" when the mobile network (type 0) is
     * connected, "1" when Wi-Fi (type 1) is connected, and "2" otherwise; any exception thrown
     * while querying also yields "2".
     */
    private static String getNetworkConnection(Context context) {
        String connType;
        try {
            // 获取系统的连接服务
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // 判断是否能够用移动网络上网
            NetworkInfo cnntCM = connectivity.getNetworkInfo(0);
            if (cnntCM != null && cnntCM.getState() == NetworkInfo.State.CONNECTED) {
                connType = "0";
            } else {
                // 判断是否能上wifi上网
                NetworkInfo wifiCM = connectivity.getNetworkInfo(1);
                if (wifiCM != null && wifiCM.getState() == NetworkInfo.State.CONNECTED) {
                    connType = "1";
                } else {
                    connType = "2";
                }
            }
        } catch (Exception ex) {
            connType = "2";
        }
        return connType;
    }

    final class DownloadTask extends AsyncTask<Object, Object, File> {

        @Override
        protected File doInBackground(Object... params) {
            // The target name never changes, so each download writes over the previous file in the
            // cache directory.
            return download(url, getCachePath() + "freestore.apk");

        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            showResult(result);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // publishProgress is called with an explicit Integer[], so the varargs array received
            // here really is an Integer[] and the cast holds.
            Integer values1[] = (Integer[]) values;
            super.onProgressUpdate(values1);
            if (values1 == null || values1.length == 0)
                return;
            updateProgress(values1[0]);
        }

        private File downloadApk() {
            return download(url, getCachePath() + "freestore.apk");
        }

        /**
         * Returns the written file only when the server answers 200; any other status, or an
         * IOException, gives null, which showResult treats as failure. Both streams are closed in
         * finally whichever way the method exits.
         */
        private File download(String url, String filePath) {
            if (url.equals("")) {
                return null;
            }
            HttpGet getRequest = null;
            File file = null;
            FileOutputStream outStream = null;
            InputStream inStream = null;
            try {
                file = new File(filePath);
                outStream = new FileOutputStream(file);
                HttpParams httpParameters = new BasicHttpParams();
                HttpProtocolParams.setVersion(httpParameters,
                        HttpVersion.HTTP_1_1);
                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                getRequest = new HttpGet(url);
                HttpResponse getResponse = httpClient.execute(getRequest);
                if (getResponse != null
                        && getResponse.getStatusLine().getStatusCode() == 200) {
                    HttpEntity getResponseEntity = getResponse.getEntity();
                    inStream = getResponseEntity.getContent();
                    int len = 0;
                    byte[] buffer = new byte[4 * 1024];
                    int fileSize = (int) getResponseEntity
                            .getContentLength();
                    int last_percent = 0;
                    int total_size = 0;
                    while ((len = inStream.read(buffer)) != -1) {
                        total_size += len;
                        // The 100L makes the multiplication long, so total_size * 100 cannot
                        // overflow int; for example, 3,000,000 bytes of 10,000,000 gives 30.
                        int percentage = (int) (total_size * 100L / fileSize);
                        // Only even percentages that rose since the previous chunk are published.
                        // With a 100,000-byte file, chunks ending at 2,000, 3,000 and 4,000 bytes
                        // give 2 (published), 3 (odd, skipped) and 4 (published); a chunk that
                        // jumps straight to an odd value shows nothing.
                        if (percentage % 2 == 0 && percentage > last_percent) {
                            publishProgress(new Integer[]{percentage});
                        }
                        // Updated after every chunk, not only when a value is published, so each
                        // comparison is against the previous chunk's percentage.
                        last_percent = percentage;
                        outStream.write(buffer, 0, len);
                    }
                    return file;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                    if (inStream != null) {
                        inStream.close();
                    }
                } catch (IOException e) {

                }
            }
            return null;
        }
    }

    private void initNotification() {
        // Resource ids are looked up by name at runtime through DeviceUtils, so these layout, id
        // and drawable names must exist in the app's resources.
        int id_title = DeviceUtils.getResId(this, "title", "id");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        int drawable_download_icon = DeviceUtils.getResId(this, "snail_notification_smail", "drawable");
        notification = new Notification(drawable_download_icon, "开始下载",
                System.currentTimeMillis());
        // The ongoing flag keeps the progress notification from being swiped away until showResult
        // cancels it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentView = new RemoteViews(getPackageName(),
                DeviceUtils.getLayoutId(this, "snail_download_progress"));
        contentView.setTextViewText(id_title,
                String.format("正在下载%s", "免商店"));
        notification.contentView = contentView;
        Intent notificationIntent = new Intent();
        // FLAG_IMMUTABLE supplies the mutability flag that newer Android versions require when
        // creating a PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.contentIntent = contentIntent;
    }

    private void updateProgress(int progress) {
        int id_pt = DeviceUtils.getResId(this, "pt", "id");
        int id_pb = DeviceUtils.getResId(this, "pb", "id");
        // Writes the text and the bar (maximum 100) into the shared RemoteViews, then re-posts
        // under the same id 1 so the existing notification updates instead of a new one appearing.
        notification.contentView.setTextViewText(id_pt, progress + "%");
        notification.contentView.setProgressBar(id_pb, 100, progress, false);
        notificationManager.notify(1, notification);
    }

    private void showResult(File result) {
        int drawable_download_icon = DeviceUtils.getResId(this, "snail_notification_smail", "drawable");
        // DownloadTask returns either null or a file whose path ends in "freestore.apk", so null
        // is the case that reaches this branch from the task.
        if (result == null || !result.toString().endsWith("apk")) {
            // the next start downloads again, as the notification asks
            downloadTask = null;
            notificationManager.cancel(1);
            Notification notification = new Notification.Builder(getBaseContext())
                    .setSmallIcon(drawable_download_icon)
                    .setTicker("网络发生错误，已经取消下载,请重新下载")
                    .setWhen(0)
                    .setContentTitle("免商店")
                    .setContentText("网络发生错误，已经取消下载,请重新下载")
                    .getNotification();
            // Auto-cancel lets a tap dismiss the error message; it reuses id 1 and so takes the
            // place of the cancelled progress entry.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(1, notification);
        } else {
            reportDownloadStatus(1);
            notificationManager.cancel(1);
            // Build the intent which will install the downloaded apk
            Context context = this;
            // The authority must match a FileProvider declared in the manifest as the package name
            // plus ".fileprovider", and the cache file must lie under a path that provider
            // exposes; otherwise getUriForFile throws IllegalArgumentException.
            Uri fileUri = FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", result);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            // NEW_TASK is needed to start an activity from a non-activity context, and the read
            // grant lets the installer open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PendingIntent pendingInstall = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new Notification.Builder(getBaseContext())
                    .setSmallIcon(drawable_download_icon)
                    .setTicker("免商店")
                    .setContentTitle("免商店")
                    .setContentText("下载已完成，请点击安装")
                    .setContentIntent(pendingInstall)
                    .getNotification();
            notification.flags = notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.audioStreamType = Notification.STREAM_DEFAULT;
            notificationManager.notify(1, notification);
            // showResult runs from onPostExecute, so the toast is shown on the main thread.
            Toast.makeText(getApplicationContext(),
                    "下载已完成，您可以点击通知栏进行安装。", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private String getCachePath() {
        String cache_path = "";
        File ext_cache_path = getExternalCacheDir();
        if (ext_cache_path == null) {
            // Fallback when getExternalCacheDir returns null: builds the app-specific cache path
            // by hand under external storage.
            cache_path = Environment.getExternalStorageDirectory() + "/Android/data/"
                    + getPackageName() + "/cache/";
        } else {
            // Both branches end with a separator because DownloadTask appends a bare file name.
            cache_path = ext_cache_path.getPath() + File.separator;
        }
        return cache_path;
    }


    final class PackageAddedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // For a "package:" URI, the scheme-specific part is the bare package name.
            String packageName = intent.getData().getSchemeSpecificPart();//获取安装的包名
            // Only the install of this one package ends the service; other installs are ignored.
            if (packageName.equals("com.tortetro.cjg")) {
                reportDownloadStatus(2);
                stopSelf();
            }
        }

    }

    /**
     * Posts a status code (0 started, 1 downloaded, 2 installed) with device, network and channel
     * fields. The response body is only logged and failures are ignored, so reporting never
     * changes the download flow.
     */
    private void reportDownloadStatus(int status) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("iAppId", "36");
        params.put("cImei", DeviceUtils.getCIMEI(this));
        params.put("cStatus", String.valueOf(status));
        params.put("iNetCate", getNetworkConnection(this));
        params.put("iPlatformId", SdkServerUtil.getPlatformId());
        params.put("cChannel", SdkServerUtil.getChannel());
        params.put("source", "" + SdkEntry.getInstance().getAppId());
        String reportUrl = "https://api.appstore.example/store/platform/app/user/download";
        client.post(reportUrl, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        try {
                            String downloadUrl = new String(responseBody, "UTF-8");
                            Logger.d("TAG", "downloadinfo  " + downloadUrl);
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
