/*
 * Hosts one web page in a WebView and gives it a JavaScript bridge for account details, login,
 * phone binding, payment and image upload. The page calls AndroidInterface; actions that need the
 * UI are posted to the main thread, and results go back through named JavaScript callbacks via
 * evaluateJavascript. For an image, the page sets size limits, opens the chooser, and gets back a
 * position in imagePaths; it then passes that position to uploadImage, which posts the cached file
 * with the session values. Login and session values are also written as cookies for the page's
 * host when each load starts, finishes or is redirected. Decoded images are kept in a cache folder
 * that onDestroy deletes.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortetro.mobilesdk.OnLoginProcessListener;
import com.tortetro.mobilesdk.OnPayProcessListener;
import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.FileUtils2;
import com.tortetro.sdkcore.util.ImageUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WebUploadActivity extends SnailBasicActivity {

    /**
     * Intent extra key shared by launch and onCreate, so both must use this same constant.
     */
    private static String URL_KEY = "url";
    private String pageUrl = "";
    WebView webView;

    /**
     * Cached image files, in the order they became ready; a file's index here is the position the
     * page is given and must pass back to uploadImage.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Decode limits set by the page through initBitmapAttribute; all three start at 0 until it is
     * called.
     */
    private int width, height, size;
    private int maxCount, quality;
    private String cacheKey;
    /**
     * Folder for decoded images, set in onCreate and emptied in onDestroy.
     */
    private String cachePath;
    

    /**
     * Starts this activity with the page address in the intent; with a null or empty address
     * onCreate finishes at once.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, WebUploadActivity.class);
        intent.putExtra(URL_KEY, url);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(getIntent() != null) {
            pageUrl = getIntent().getStringExtra(URL_KEY);
        }
        
        // Nothing can be shown without an address, so the activity closes before the WebView is
        // built; cachePath then stays null, which onDestroy checks.
        if(TextUtils.isEmpty(pageUrl)) {
            finish();
            return;
        }
        
            cachePath = getCacheDir().toString()+"/snailsdkimage/";
            webView = new WebView(this);
            // showLayout comes from SnailBasicActivity; the WebView fills it.
            showLayout.addView(webView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        configureWebView();

        webView.loadUrl(pageUrl);
    }
    
    @SuppressLint("NewApi")
    private void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheMaxSize(8*1024*1024);// 设置缓冲大小，8M
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true); // 开启应用程序缓存
        webView.setHorizontalScrollBarEnabled(true);
        // The page reaches every @JavascriptInterface method below through the global name
        // AndroidInterface.
        webView.addJavascriptInterface(new AndroidInterface(),"AndroidInterface");

        String userAgent = webView.getSettings().getUserAgentString();
        // The default agent string is kept and a suffix added, so the server still sees the normal
        // browser details.
        webView.getSettings().setUserAgentString(userAgent + " FreeStoreGame");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	// webView.getUrl() can be null while the first page starts; getBaseUrl then
            	// returns null and syncCookies sets no cookie.
            	WebUploadActivity.this.syncCookies(WebUploadActivity.this,WebUploadActivity.this.webView.getUrl());
            }
           
            @Override
            public void onPageFinished(WebView view, String url) {
                WebUploadActivity.this.syncCookies(WebUploadActivity.this,WebUploadActivity.this.webView.getUrl());
                super.onPageFinished(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link to another site is not loaded here, where its page could call AndroidInterface
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(pageUrl).getHost())) {
                    return true;
                }
            	// Same-host navigation refreshes the session cookies before the WebView loads the
            	// new address.
            	WebUploadActivity.this.syncCookies(WebUploadActivity.this,WebUploadActivity.this.webView.getUrl());
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书无效时不加载页面
            }

        });
    }

    @Override
    protected final View findViewByName(String name) {
        return findViewById(DeviceUtils.getResId(this, name, "id"));
    }

    @Override
    protected final int getIdByName(String name) {
        return DeviceUtils.getResId(this, name, "id");
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 is the image chooser from openImageChooser; a cancel, a missing Uri, an
        // unresolved path or an exception all end at OnImageChooser(-1,'').
        if (requestCode == 10) {
            Uri selectedImageUri = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                selectedImageUri = data.getData();
            }
            if (selectedImageUri != null) {
                try {
                    String selectedImagePath = FileUtils2.getPath(this, selectedImageUri);
                    if (null != selectedImagePath) {
                        // Decoding runs off the main thread; return skips the failure callback
                        // because onImageReady reports the result.
                        new ImageProcessTask().execute(selectedImagePath);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            evaluateJavascript("javascript:OnImageChooser(-1,'')");
        } else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
        	if (null != webView) {
        		webView.reload();
        	}
        }
    }

    /**
     * Runs on the main thread from ImageProcessTask; a null holder or empty cache path is reported
     * to the page as position -1.
     */
    public final void onImageReady(ImageUtils.BitmapHolder img) {
        if (img == null || TextUtils.isEmpty(img.getCachePath())) {
            evaluateJavascript("javascript:OnImageChooser(-1,'')");
        } else {
            imagePaths.add(img.getCachePath());
            // The position is the new last index: the first image gets 0, the second 1, and so on.
            int pos = imagePaths.size() - 1;
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                evaluateJavascript("javascript:OnImageChooser(" + pos + ",'http://localhost" + img.getCachePath() + "')");
            } else {
                evaluateJavascript("javascript:OnImageChooser(" + pos + ",'')");
            }
        }
    }

    /**
     * WebView calls these methods on its own background thread, so the ones that open screens or
     * dialogs post a Runnable with runOnUiThread.
     */
    final class AndroidInterface {
    	public AndroidInterface() {
			
		}
    	
        @JavascriptInterface
        public final String getLoginInfo() {
        	final SharedReader reader = new SharedReader();
            // Returns a query-style string, e.g. "nAppId=5&nUserId=7&cIdentity=abc", built from
            // the same values syncCookies sends as cookies.
            String jsParams = "nAppId="+SdkEntry.getInstance().getAppId()+"&nUserId="+reader.getUid()+"&cIdentity="+reader.getSessionId();
            return jsParams;
        }
        
        @JavascriptInterface
        public final boolean getBssAccount() {
        	// Always false, so the page never gets this account type.
        	return false;
        }
        
        @JavascriptInterface
        public final String getAccount() {
        	final SharedReader reader = new SharedReader();
        	return reader.getLoginAccount();
        }
        
        @JavascriptInterface
        public final String getNickName() {
        	SharedReader reader = new SharedReader();
        	return reader.getNickName();
        }
        
        @JavascriptInterface
        public final String getPhoneNumber() {
        	return "";
        }
        
        @JavascriptInterface
        public final void login() {
        	runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // On result code 0 the session cookies are rewritten and the page reloaded, so
                    // it picks up the new login; any other code leaves the page as it is.
                    SnailCommplatform.getInstance().albeDex(WebUploadActivity.this, new OnLoginProcessListener() {

                        @Override
                        public void finishLoginProcess(int code) {
                        	if (code == 0) {
                        		syncCookies(WebUploadActivity.this, webView.getUrl());
                        		if (null != webView) {
                        			webView.reload();
                        		}
                        	}
                        }
                        
                    });
                }
            });
        }
        
        @JavascriptInterface
        public final void bindPhoneNum() {
			com.tortetro.sdkcore.util.Logger.debug("TAG", "Role Trade need bindPhone!");
        	runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The result comes back in onActivityResult under request code 11.
					SnailMainActivity.startBindMobileForResult(WebUploadActivity.this, 11);
				}
        		
        	});
        }
        
        @JavascriptInterface
        public final String getDeviceId() {
            Activity activity = WebUploadActivity.this;
            String result = DeviceUtils.getIMEICode(activity);
            if (TextUtils.isEmpty(result)) {
                result = DeviceUtils.getMacAddress(activity);
                if (TextUtils.isEmpty(result)) {
                    result = UUID.randomUUID().toString();
                }
            }
            return result;
        }

        @JavascriptInterface
        public final void initBitmapAttribute(int width, int height, int size) {
            setImageSize(width, height, size);
        }

        @JavascriptInterface
        public final void openImageChooser() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        // The result comes back in onActivityResult under request code 10.
                        startActivityForResult(Intent.createChooser(intent, null), 10);
                }
            });
        }

        
        @JavascriptInterface
        public final void uploadImage(final int pos, final String uploadUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UploadTask task = new UploadTask(pos);
                    task.execute(uploadUrl);
                }
            });
        }

        @JavascriptInterface
        public final void snailNetworkHallPay(String account, String productName, String orderNum, String orderMoney,
                                              String orderSource, int platformId) {
            SnailCommplatform.getInstance()
                    .snailNetworkHallPay(WebUploadActivity.this, account, productName, orderNum, orderMoney, orderSource,
                            platformId, new OnPayProcessListener() {

                                @Override
                                public void finishPayProcess(int ret) {
                                    if (null != webView) {
                                        // The pay result code is passed straight to the page's
                                        // OnSnailNetworkHallPay.
                                        evaluateJavascript("javascript:OnSnailNetworkHallPay(" + ret + ")");
                                    }
                                }
                            });
        }

        @JavascriptInterface
        public final void createTradeSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            // The dialog cannot be cancelled, so the only way out is the button, which runs
            // logout.
            new AlertDialog.Builder(WebUploadActivity.this).setTitle("提示")
            .setMessage("交易创建成功")
            .setPositiveButton("完成", new DialogInterface.OnClickListener() {                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logout();
                }
            }).setCancelable(false).create().show();
                }
            });
        }
        
        @JavascriptInterface
        public final void finish() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // getActivity() is needed because a bare finish() here would call this
                    // interface method again instead of Activity.finish.
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Returns without doing anything unless the task at the top of the running-task list has its
     * base activity in this package.
     */
    private void logout() {
        ActivityManager am = (ActivityManager) WebUploadActivity.this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        if(rti.isEmpty() || !rti.get(0).baseActivity.getPackageName().equals(getPackageName())) {
            return;
        }
        int mAppId = SdkEntry.getInstance().getAppId();
        // 用户登出时日志
        SnailLog.collectOut(WebUploadActivity.this, mAppId, SdkEntry.getSessionId(), new SharedReader().getUid());

        long now = System.currentTimeMillis();

        // Session length is reported only for a start time that is set and in the past; e.g. a
        // start 90 500 ms ago gives 90 seconds after integer division.
        if (SnailLog.usedStartTime > 0 && SnailLog.usedStartTime < now) {
            long usedMicroSecond = now - SnailLog.usedStartTime;
            long usedSecond = usedMicroSecond / 1000;
            SnailLog.collectLogout(WebUploadActivity.this, usedSecond);
        }

        finish();

        Context mContext = SdkEntry.getInstance().getContext();
        // The activity held by SdkEntry is closed as well, unless it is already finishing.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        SdkServerUtil.logout();     
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);

    }

    private static void empty() {

    }

    /**
     * Width and height are always replaced, but size only when positive, so 0 or a negative value
     * keeps the earlier size.
     */
    private void setImageSize(int imageW, int imageH, int BMPMemSize) {
        width = imageW;
        height = imageH;
        if (BMPMemSize > 0) {
            size = BMPMemSize;
        }
    }

    private Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        if (cachePath != null) {
            File dirFile = new File(cachePath);
            if (dirFile.exists()) {
                deleteRecursively(dirFile);
            }
        }
        super.onDestroy();
    }

    /**
     * Children are deleted before their folder, because File.delete fails on a folder that still
     * has entries.
     */
    private void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete(); // 如果是文件，直接删除
            return;
        } else if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            if (fileList == null || fileList.length == 0) {
                file.delete(); // 目录为空时直接删除
                return;
            } else {
                for (File childFile : fileList) {
                    deleteRecursively(childFile); // 递归的删除子文件
                }
                file.delete(); // 删除完子目录中所有内容后，删除父目录
            }
        }
    }
    
    /**
     * The url must start with "javascript:" so the loadUrl path below on versions before 19 runs
     * it as script; on 19 and later the script's result is ignored.
     */
    @SuppressLint("NewApi") 
    public final void evaluateJavascript(String url) {
    	if (null != webView) {
	        if (Build.VERSION.SDK_INT >= 19) {
	        	webView.evaluateJavascript(url, null);
	        } else {
	        	webView.loadUrl(url);
	        }
    	}
    }
    
    private static void syncCookies(Context context, String url) {
    	// createInstance must come before CookieSyncManager.getInstance on older platforms, or
    	// getInstance throws.
    	CookieSyncManager.createInstance(context);
    	CookieManager mCookieManager = CookieManager.getInstance();
      	SdkEntry sdk = SdkEntry.getInstance();
      	mCookieManager.setAcceptCookie(true); 
      	String baseUrl = getBaseUrl(url);
      	if (baseUrl == null) {
      		return;
      	}
    	// Each setCookie adds one name=value pair for the base URL, so the three calls add three
    	// separate cookies.
    	mCookieManager.setCookie(baseUrl, "nUserId="+SdkEntry.getLoginUin());
    	mCookieManager.setCookie(baseUrl, "cIdentity="+SdkEntry.getSessionId());
    	mCookieManager.setCookie(baseUrl, "nAppId="+sdk.getAppId());
    	CookieSyncManager.getInstance().sync();
    }
    
    static String getBaseUrl(String fullUrl) {
    	// 截取第一个单独的 '/' 之前的部分（跳过 "//"），找不到时原样返回
        if (fullUrl != null && !fullUrl.isEmpty()) {
            for (int i=0; i<fullUrl.length(); ++i) {
                char c = fullUrl.charAt(i);
                if (c == '/') {
                    if (i < (fullUrl.length()-1) && fullUrl.charAt(i+1) != '/') {
                        return fullUrl.substring(0, i);
                    } else if (i < (fullUrl.length()-1) && fullUrl.charAt(i+1) == '/')
                        ++i;
                }
            }
        } else {
            fullUrl = null;
        }
        return fullUrl;
    }

    /**
     * Uploads one cached image selected by position; progress and the final result are sent to the
     * page with that same position.
     */
    final class UploadTask extends AsyncTask<String, Integer, String> implements UploadUtil.OnUploadListener {

        private int progress = 0;
        private int id;

        public UploadTask(int pos) {
            this.id = pos;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final String doInBackground(final String... strings) {
            return uploadFile(strings);
        }
        
        private String uploadFile(final String... strings) {
        	// A missing URL or a position outside imagePaths returns null without any network
        	// call, and onPostExecute reports that as a failure.
        	if (strings.length > 0 && id >= 0 && id < imagePaths.size()) {
        		try {
        			String path = imagePaths.get(id);
        			String url = strings[0];
        			// The session values are appended as a query string to the page's upload URL;
        			// this assumes that URL has no query of its own.
        			String mapData = "nUserId="+SdkEntry.getLoginUin()+"&cIdentity="+SdkEntry.getSessionId()+"&nAppId="+SdkEntry.getInstance().getAppId();
        			return UploadUtil.upload(new File(path), url+"?"+mapData, this);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        	return null;
        }

        @Override
        protected final void onPostExecute(final String result) {
            super.onPostExecute(result);
            // A null or empty reply counts as a failure; otherwise the reply text is placed inside
            // single quotes in the success callback.
            if (isCancelled() || TextUtils.isEmpty(result)) {
                evaluateJavascript("javascript:OnUploadFailed(" + id + ")");
                DeviceUtils.showToast("上传失败！");
            } else {
                Logger.debug("TAG", result);
                evaluateJavascript("javascript:OnUploadSuccess(" + id + ",'" + result + "')");
            }
        }

        @Override
        public final void onUploadProgress(final int perc) {
            // Called during the upload; publishProgress hands the value to onProgressUpdate on the
            // main thread.
            publishProgress(new Integer[] {perc});
        }
        
        @Override
        protected final void onProgressUpdate(final Integer[] values) {
            super.onProgressUpdate(values);
            if (values.length > 0 && !isCancelled()) {
                // Only a changed percentage reaches the page, so repeated values make no extra
                // JavaScript calls.
                if (progress != values[0]) {
                    progress = values[0];

                    evaluateJavascript("javascript:OnUploadProgress(" + id + "," + progress
                            + ")");
                }
            }
        }
    }

    /**
     * Decodes the chosen file within the page's width, height and size limits, writes it under
     * cachePath, and hands the holder to onImageReady on the main thread.
     */
    class ImageProcessTask extends AsyncTask<String, Void, ImageUtils.BitmapHolder> {

        @Override
        protected ImageUtils.BitmapHolder doInBackground(String... strings) {
            return processImage(strings);
        }

        @Override
        protected void onPostExecute(ImageUtils.BitmapHolder result) {
            super.onPostExecute(result);
            onImageReady(result);
        }

        private ImageUtils.BitmapHolder processImage(String... strings) {
            if (strings.length > 0) {
                return ImageUtils.decodeSampled(strings[0], width, height, size, cachePath);
            } else {
                return null;
            }
        }

    }
}
