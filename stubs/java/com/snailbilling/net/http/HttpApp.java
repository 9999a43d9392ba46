// Stand-in for the maker's base library class com.snailbilling.net.http.HttpApp.
package com.snailbilling.net.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.snailbilling.utils.LogUtil;
import com.snailbilling.utils.ResUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs a session (form POST over HttpURLConnection) off the UI thread and reports the result on
 * the UI thread. On an HTTP error the error body becomes the session's response data.
 */
public class HttpApp {
    private static final String TAG = "HttpApp";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpApp");
            t.setDaemon(true);
            return t;
        }
    });

    private final Context context;
    private boolean dialogUseful = true;
    private boolean showErrorToast = true;
    private OnHttpResultListener listener;
    private ProgressDialog dialog;

    public HttpApp(Context context) {
        this.context = context;
    }

    public void setDialogUseful(boolean dialogUseful) {
        this.dialogUseful = dialogUseful;
    }

    public void setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    public void setOnHttpResultListener(OnHttpResultListener listener) {
        this.listener = listener;
    }

    public void request(final HttpSession session) {
        if (dialogUseful && context instanceof Activity && dialog == null) {
            dialog = ProgressDialog.show(context, null, "...", true, false);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final HttpResult result = exchange(session);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        });
    }

    private void deliver(HttpResult result) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (!result.isSuccess() && showErrorToast) {
            Toast.makeText(context, errorText(result), Toast.LENGTH_SHORT).show();
        }
        if (listener != null) {
            listener.onHttpResult(result);
        }
    }

    private static String errorText(HttpResult result) {
        String name;
        switch (result.getHttpError()) {
            case CONNECT_FAILED: name = "error_http_connect_fail"; break;
            case CONNECT_TIME_OUT: name = "error_http_connect_timeout"; break;
            case OUT_OF_MEMORY: name = "error_http_connect_oom"; break;
            case RESPONSE_ERROR: name = "error_http_connect_return_front"; break;
            default: name = "error_http_connect_unknown"; break;
        }
        String text;
        try {
            text = ResUtil.getString(name);
        } catch (Exception e) {
            text = result.getHttpError().name();
        }
        return result.getHttpError() == HttpResult.HttpError.RESPONSE_ERROR ? text + result.getExtra()[0] : text;
    }

    static HttpResult exchange(HttpSession session) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (HttpPair pair : session.getParamList()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            LogUtil.d(TAG, "POST " + session.getAddress() + " " + form);
            conn = (HttpURLConnection) new URL(session.getAddress()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            byte[] body = form.toString().getBytes("UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            session.setResponseCode(code);
            session.setResponseHeaders(conn.getHeaderFields());
            if (code >= 200 && code < 300) {
                session.setResponseData(read(conn.getInputStream()));
                LogUtil.d(TAG, "reply " + session.getResponseData());
                return new HttpResult(session, null);
            }
            InputStream err = conn.getErrorStream();
            if (err != null) {
                String text = read(err);
                session.setResponseData(text);
                session.setErrorInputStream(new ByteArrayInputStream(text.getBytes("UTF-8")));
            }
            return new HttpResult(session, HttpResult.HttpError.RESPONSE_ERROR, String.valueOf(code));
        } catch (SocketTimeoutException e) {
            return new HttpResult(session, HttpResult.HttpError.CONNECT_TIME_OUT);
        } catch (ConnectException | UnknownHostException e) {
            return new HttpResult(session, HttpResult.HttpError.CONNECT_FAILED);
        } catch (OutOfMemoryError e) {
            return new HttpResult(session, HttpResult.HttpError.OUT_OF_MEMORY);
        } catch (Exception e) {
            LogUtil.d(TAG, "request failed: " + e);
            return new HttpResult(session, HttpResult.HttpError.ERROR);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
