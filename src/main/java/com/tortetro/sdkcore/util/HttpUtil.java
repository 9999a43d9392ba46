/*
 * Runs HTTP requests and builds download file paths on external storage. get and post each start a
 * new thread running doHttpAction, which picks GET when data is null and POST otherwise.
 * doHttpAction then posts onSuccess or onFailure to the shared main-looper handler, so listeners
 * run on the main thread. POST bodies are form-encoded from an "a=1&b=2" string by sendPostRequest
 * or sendPostRequestTime, and GET uses HttpURLConnection. download checks for mounted external
 * storage before starting DownloadTask, which forwards progress and completion to its listener.
 */
package com.tortetro.sdkcore.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Http辅助类
 * 
 */
public class HttpUtil {
    public static final String TAG = "HttpUtil";

    /**
     * AsyncTask whose progress updates and result are forwarded to an HttpDownloadListener on the
     * main thread.
     */
    public static final class DownloadTask extends AsyncTask<Object, Integer, String> {
        private HttpDownloadListener listener;
        private boolean isFinished;
        private Exception error;

        public DownloadTask(HttpDownloadListener listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            notifyCompleted(result);
        }

        private void notifyCompleted(String result) {
            // A null result, or no listener, produces no callback at all.
            if (result != null && listener != null) {
                listener.onCompleted(result);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        private void updateProgress(Integer... values) {
            // Only the first progress value is used; a call with no values would throw.
            int progress = values[0];
            if (listener != null) {
                listener.onProgress(progress);
            }
        }

        private void interrupt() {
        }

        private static String getDefaultPath() {
            return null;
        }
    }

    public interface HttpCallbackListener {
        void onFailure(String message, Throwable throwable);

        void onSuccess(String data);
    }

    public interface HttpDownloadListener {
        void onCompleted(String path);

        void onFailure(String message, Throwable throwable);

        void onProgress(int progress);
    }

    public static final String PIC_DIR = "pic";

    /**
     * Shared main-looper handler: request callbacks are always delivered on the main thread,
     * whatever thread ran the request.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void get(final String url, final HttpCallbackListener listener) {
        new Thread(new Runnable() {
            public void run() {
                // Null data makes doHttpAction issue a GET.
                doHttpAction(url, null, listener);
            }
        }).start();
    }

    public static void post(final String url, final String data, final HttpCallbackListener listener) {
        new Thread(new Runnable() {
            public void run() {
                // A null data here also becomes a GET, since doHttpAction chooses by data alone.
                HttpUtil.doHttpAction(url, data, listener);
            }
        }).start();
    }

    public static DownloadTask download(Context context, String url, String toDir, String versionName,
            HttpDownloadListener listener) {
        DownloadTask task = null;
        // Without mounted external storage a toast is shown and null is returned, so callers must
        // check the task.
        boolean enable = isMountedSDCard();
        if (!enable) {
            DeviceUtils.showToast("未发现SD卡");
        } else {
            task = new DownloadTask(listener);
            // Parameters go to doInBackground in the order url, toDir, versionName.
            task.execute(url, toDir, versionName);
        }
        return task;
    }

    private static void doHttpAction(String url, final String data, final HttpCallbackListener listener) {
        try {
            String response;
            if (data == null) {
                response = sendGetRequest(url);
            } else {
                response = sendPostRequest(url, data);
            }
            // Copied to a final local so the main-thread runnable can read it.
            final String result = response;
            handler.post(new Runnable() {

                public void run() {
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                }
            });
        } catch (final Exception e) {
            // Any exception from the request, including timeouts, reaches the listener as
            // onFailure with its message.
            handler.post(new Runnable() {

                public void run() {
                    if (listener != null) {
                        listener.onFailure(e.getMessage(), e);
                    }
                }
            });
        }
    }

    /**
     * Turns data into form pairs by splitting on "&" and then "=". A pair without a value gets "",
     * and only the text between the first and second "=" is kept. For example, "a=1&b=&c" yields
     * a=1, b="", c="". The body is sent UTF-8 form-encoded with a 15 s connect and 20 s read
     * timeout, and the response body is returned as UTF-8 text.
     */
    public static String sendPostRequest(String address, String data) throws Exception {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        if (data.contains("&")) {
            String[] parameterPairs = data.split("&");
            String key, value;
            if (parameterPairs != null && parameterPairs.length > 0) {
                for (String pair : parameterPairs) {
                    String[] realPair = pair.split("=");
                    if (realPair.length == 1) {
                        key = realPair[0];
                        value = "";
                    } else {
                        key = realPair[0];
                        value = realPair[1];
                    }
                    postParameters.add(new BasicNameValuePair(key, value));
                }
            }
        } else {
            // Single-pair path: "k=v" gives k=v, and an empty string gives one pair with an empty
            // key and value.
            String[] realPair = data.split("=");
            String key = realPair[0];
            String value = realPair.length == 1 ? "" : realPair[1];
            postParameters.add(new BasicNameValuePair(key, value));
        }

        UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters, "UTF-8");
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(address);
        post.setEntity(formEntity);
        client.getParams().setParameter("http.connection.timeout", 15000);
        client.getParams()
                .setParameter("http.socket.timeout", 20000);
        try {
            HttpResponse httpResponse = client.execute(post);
            return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        } finally {
            // The connection manager is shut down even when execute throws, so each call releases
            // its connections.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Same form parsing as sendPostRequest, but the connect and socket timeouts come from the
     * caller in milliseconds, and https on port 443 is registered explicitly with the default SSL
     * socket factory.
     */
    public static String sendPostRequestTime(String address, String data, int timeoutConnect, int timeoutSocket)
            throws Exception {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        if (data.contains("&")) {
            String[] parameterPairs = data.split("&");
            String key, value;
            if (parameterPairs != null && parameterPairs.length > 0) {
                for (String pair : parameterPairs) {
                    String[] realPair = pair.split("=");
                    if (realPair.length == 1) {
                        key = realPair[0];
                        value = "";
                    } else {
                        key = realPair[0];
                        value = realPair[1];
                    }
                    postParameters.add(new BasicNameValuePair(key, value));
                }
            }
        } else {
            String[] realPair = data.split("=");
            String key = realPair[0];
            String value = realPair.length == 1 ? "" : realPair[1];
            postParameters.add(new BasicNameValuePair(key, value));
        }

        UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters, "UTF-8");
        HttpClient client = new DefaultHttpClient();
        client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        HttpPost post = new HttpPost(address);
        post.setEntity(formEntity);
        client.getParams().setParameter("http.connection.timeout", timeoutConnect);
        client.getParams().setParameter("http.socket.timeout", timeoutSocket);
        try {
            HttpResponse httpResponse = client.execute(post);
            return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Reads the body line by line with the default charset and joins lines with no separator, so
     * "a\nb" returns "ab". An error status makes getInputStream throw, which the caller sees as an
     * exception; timeouts are 15 s connect and 20 s read.
     */
    public static String sendGetRequest(String address) throws Exception {
        HttpURLConnection connection = null;
        BufferedReader br = null;
        try {
            URL url = new URL(address);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            br = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } finally {
            // The reader is closed before disconnecting, on success and failure alike.
            if (br != null) {
                br.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static boolean isMountedSDCard() {
        // A read-only mount is a different state, so it counts as not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 根据目录、下载地址和版本名生成全路径.
     * 
     * @param toDir
     * @param address
     * @param versionName
     * @return
     */
    public static String getFullPath(String toDir, String address, String versionName) {
        // For example, toDir "pic/" and address ".../files/app.apk" with version "1.2" give
        // "<external>/pic//app-1.2.apk", which the replace turns into
        // "<external>/pic/app-1.2.apk".
        String fullPath = getDirPath(toDir) + File.separator + getFileName(address, versionName);
        return fullPath.replace("//", "/");
    }

    /**
     * 获取SD卡下的目录路径，不存在则创建
     * 
     * @param toDir
     * @return
     */
    public static String getDirPath(String toDir) {
        // The directory is relative to the external storage root and is created with any missing
        // parents.
        String defaultPath = Environment.getExternalStorageDirectory().getPath() + File.separator + toDir;
        File file = new File(defaultPath);
        if (!file.exists()) {
            // 不存在则创建
            file.mkdirs();
        }
        return defaultPath;
    }

    /**
     * 由下载地址和版本名生成文件名
     * 
     * @param url
     * @param versionName
     * @return
     */
    public static String getFileName(String url, String versionName) {

        String fileName = null;
        String spit = "-";
        if (!TextUtils.isEmpty(url)) {
            // A url without a "/", or without a "." after its last "/", yields null.
            int subIndex = url.lastIndexOf("/");
            int subIndex2 = url.lastIndexOf(".");
            if (subIndex != -1 && subIndex2 > subIndex) {
                // The version is inserted before the extension: "app.apk" with "1.2" becomes
                // "app-1.2.apk".
                fileName = url.substring(subIndex + 1, subIndex2) + spit + versionName
                        + url.substring(subIndex2);
            }
        }
        return fileName;
    }

}
