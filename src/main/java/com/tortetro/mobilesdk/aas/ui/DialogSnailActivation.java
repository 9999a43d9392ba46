/*
 * Shows a screen-relative dialog whose WebView loads the activation address from SdkEntry, falling
 * back to a fixed address when that is empty, after writing the user id, session id and app id as
 * cookies for it. The page talks back through the FreeStoreInterface bridge. Each page start
 * records its URL in pageUrl. The bridge's login, user-info and external-open calls use that value
 * to check that the current page is on the activation host. Dismissing the dialog, by back press
 * or by the bridge's finish(), always calls SdkServerUtil.gameLoginDefault.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortetro.mobilesdk.util.DeviceUtil;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活
 *
 */

public class DialogSnailActivation extends Dialog {
	private final static String TAG = "DialogSnailActivation";
	private WebView webView;
	/**
	 * Activation address once resolved; its host is also the reference that isActivationHost
	 * compares the current page against.
	 */
	private String url;
	private Activity activity;
	/**
	 * Written on the UI thread by onPageStarted and read by bridge methods, which WebView runs on
	 * its own background thread, so volatile keeps the latest page URL visible to them.
	 */
	private volatile String pageUrl;
	
	
	public DialogSnailActivation(Activity activity) {
		super(activity, DeviceUtils.getResId(activity, "SnailActivation", "style"));
		this.activity = activity;
		
		//webview默认是全屏的，这里要修改它的大小
				
		DisplayMetrics dm =  activity.getResources().getDisplayMetrics();
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
	        
		int width = dm.widthPixels;      
		int height = dm.heightPixels;
	        
	    Logger.debug("TAG", String.format("width is %s height is %s", width, height));
	        
	    // Sizes from the shorter side and keeps a 4:3 box, e.g. landscape 1920x1080 gives height
	    // 864 and width 864*4/3 = 1152, portrait 1080x1920 gives width 864 and height 1152.
	    if (width > height) {   
	    	layoutParams.height = (int) ((float) height*0.8F);
	        layoutParams.width = (int) ((float) height*0.8F*4/3);
	    } else {
	         layoutParams.width = (int) ((float) width*0.8F);
	         layoutParams.height = (int) ((float) width*0.8F*4/3);
	    }
	        
	     
		this.getWindow().setAttributes(layoutParams); //dialog大小有变化，必须在此设置
		
		
		this.setContentView(DeviceUtils.getLayoutId(activity, "snail_activation_dialog"));
		this.setCancelable(true);
				
		// Runs on every dismissal, including a back-press cancel (the dialog is cancelable) and
		// the page calling finish().
		this.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				Logger.debug(TAG, "OnDismissListener enter");
				
				SdkServerUtil.gameLoginDefault(DialogSnailActivation.this.activity);					
				
				
			}
		});
		
		//获得账号激活URL
		url = SdkEntry.getInstance().getActivationUrl();
		
		// Empty or null address from SdkEntry falls back to this one, so loadUrl and syncCookies
		// never get an empty string.
		if (TextUtils.isEmpty(url)){
			url = "http://app.example";
		}
		
		//注册js接口
		this.webView = (WebView)findViewById(DeviceUtils.getResId(this.getContext(), "webview", "id"));
		
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setDomStorageEnabled(true);
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
      	this.webView.getSettings().setAllowFileAccess(true);
      	
        // Replaces the whole default user agent, so pages see only this string and no WebView or
        // device details.
        this.webView.getSettings().setUserAgentString("freestore");
       
        // Registered before the first loadUrl so the first page can already call
        // window.FreeStoreInterface.
        this.webView.addJavascriptInterface(new FreeStoreInterface(), "FreeStoreInterface");
        this.webView.setHorizontalScrollBarEnabled(true);		
        this.webView.setWebViewClient(
        
        new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every navigation, including redirects handled below, updates pageUrl before the
				// bridge can be called from the new page.
				pageUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads each link in this same WebView and returns true so no other app is asked
				// to open it; later pages therefore stay under the host check.
				Logger.debug("TAG", "webViewClient url is " + url);
				view.loadUrl(url);
				return true; //不打开浏览器
			}
        	
        }
        
        );
        
        this.webView.setWebChromeClient(new WebChromeClient());
  
        Logger.debug("TAG", "url is " + url);
		
		
		// Cookies are written before loadUrl so the very first request to the activation page
		// already carries them.
		syncCookies(this.getContext(), url);
		
		Logger.debug(TAG, url);
		
		this.webView.loadUrl(url);		
				    
		
    }
	
	/**
	 * Only passes the theme to Dialog; none of the sizing, WebView setup or dismiss handling runs,
	 * and activity, url and webView stay null.
	 */
	private DialogSnailActivation(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * 初始化webview并加载激活页面
	 */
	private void initWebView() {
		url = SdkEntry.getInstance().getActivationUrl();
		
		if (TextUtils.isEmpty(url)){
			url = "http://app.example";
		}
		
		this.webView = (WebView)findViewById(DeviceUtils.getResId(this.getContext(), "webview", "id"));
		// Settings and the bridge go in before the clients and the load, repeating the
		// constructor's order.
		setupWebSettings();
		this.webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.debug("TAG", "webViewClient url is " + url);
				view.loadUrl(url);
				return true; //不打开浏览器
			}
		});
		this.webView.setWebChromeClient(new WebChromeClient());
		
		Logger.debug("TAG", "url is " + url);
		
		syncCookies(this.getContext(), url);
		
		Logger.debug(TAG, url);
		
		this.webView.loadUrl(url);
	}
	
	/**
	 * 把登录信息写入页面所在地址的cookie
	 */
	private static void syncCookies(Context context, String url) {
		SharedReader sr = new SharedReader();
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Drops existing session (non-expiring) cookies first; the three cookies written next
		// carry no expiry, so they are session cookies too and get replaced on each call.
		cookieManager.removeSessionCookie();
		cookieManager.setCookie(getCookieDomain(url), "nUserId=" + sr.getUid());
		cookieManager.setCookie(getCookieDomain(url), "cIdentity=" + sr.getSessionId());
		cookieManager.setCookie(getCookieDomain(url), "nAppId=" + SdkEntry.getInstance().getAppId());
		// Flushes the cookies to storage so the WebView request that follows sees them.
		CookieSyncManager.getInstance().sync();
	}
	
	/**
	 * 截取url中协议和主机部分（到第一个单独的"/"为止），空url返回null
	 */
	private static String getCookieDomain(String url) {
		if (url == null || url.isEmpty()) {
			return null;
		}
		for (int i = 0; i < url.length(); i++) {
			if (url.charAt(i) == '/') {
				if (i < url.length() - 1 && url.charAt(i + 1) != '/') {
					return url.substring(0, i);
				}
				// 跳过"//"
				if (i < url.length() - 1 && url.charAt(i + 1) == '/') {
					i++;
				}
			}
		}
		return url;
	}
	
	/**
	 * 当前页面是否与激活页面同一主机
	 */
	private boolean isActivationHost() {
		// Reads the volatile field once so the null check and the parse use the same value even if
		// a new page starts meanwhile.
		String current = pageUrl;
		if (current == null || url == null) {
			return false;
		}
		String pageHost = Uri.parse(current).getHost();
		String baseHost = Uri.parse(url).getHost();
		return pageHost != null && pageHost.equalsIgnoreCase(baseHost);
	}
	
	/**
	 * Same configuration the constructor applies inline; the annotation only silences lint
	 * warnings for enabling JavaScript and adding the bridge.
	 */
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	private void setupWebSettings() {
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setDomStorageEnabled(true);
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.webView.getSettings().setAllowFileAccess(true);
		this.webView.getSettings().setUserAgentString("freestore");
		this.webView.addJavascriptInterface(new FreeStoreInterface(), "FreeStoreInterface");
		this.webView.setHorizontalScrollBarEnabled(true);
	}
	
	 /**
     * 用来与web交互
     */

    final class FreeStoreInterface {
        public FreeStoreInterface() {
        }
     
        /**
         * js调用，复制字符串到剪切板
         * @param content
         */
        @JavascriptInterface
        public void copyToClipboard(String content) {
            // Bridge calls arrive on the WebView's background thread; this uses the text
            // ClipboardManager, which only copies plain text.
            android.text.ClipboardManager cmb = (ClipboardManager)DialogSnailActivation.this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content);
        }
     
        /**
         * js调用，登录信息
         */
        @JavascriptInterface 
        public String getLoginInfo() {
            // Returns an empty string before any page has started or when the current page is on
            // another host.
            if (!isActivationHost()) {
                return "";
            }
            SharedReader sr = new SharedReader();
            // Builds a query-style string, e.g. "nUserId=123&cIdentity=abc&nAppId=7"; values are
            // joined as they are, without URL encoding.
            String result = (new StringBuilder()).append("nUserId=").append(sr.getUid()).append("&").append("cIdentity=").append(sr.getSessionId()).append("&").append("nAppId=").append(SdkEntry.getInstance().getAppId()).toString();
            Logger.debug("TAG", "getLoginInfo called");
            return result;
        }
     
        /**
         * js调用， 结束页面
         */
        @JavascriptInterface
        public void finish() {
        	// Dismissal fires the listener set in the constructor, which starts the default game
        	// login.
        	DialogSnailActivation.this.dismiss();
        }
     
        
        /**
         * js调用， 获得用户信息
         */
        @JavascriptInterface
        public String getUserInfo() {
            JSONObject obj = new JSONObject();
            // Off the activation host the result is "{}".
            if (!isActivationHost()) {
                return obj.toString();
            }
            SharedReader sr = new SharedReader();
            try{
                obj.put("woniutongxingzheng", sr.getAuthCombined());
                obj.put("displayAccount", sr.getLoginAccount());
                obj.put("nickName", sr.getNickName());
            } catch (JSONException e) {
               
                e.printStackTrace();
            }
            return obj.toString();
        }
     
        /**
         * js调用， 取得设备信息
         */
        @JavascriptInterface
        public String getDeviceInfo() {
        	
        	// Passes through whatever DeviceUtil builds for the host activity.
        	return DeviceUtil.getDeviceInfo(DialogSnailActivation.this.activity);
        }            
             
        /**
         * js调用  取得网络状态
         */
        @JavascriptInterface
        public String getNetStatus() { 
        	Context context = DialogSnailActivation.this.activity;
        	
	        // Result is one of "UNKNOWN", "NONE", "WIFI", "2G", "3G" or "4G".
	        String netStatus = "UNKNOWN";
	        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
	        ConnectivityManager c = (ConnectivityManager) context.getSystemService("connectivity");  
	        NetworkInfo info = c.getActiveNetworkInfo();
	        if (info == null){
	        	netStatus = "NONE";    //没网了
	        }
	        else {
			  String type = info.getTypeName();
			  if(type.equalsIgnoreCase("WIFI")){
	            netStatus = "WIFI";
			  }
			  else if (type.equalsIgnoreCase("MOBILE"))
			  {
				  TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		          int type2 = tm.getNetworkType();
		          switch (type2) {
		          // Maps to "2G" on its own case; the result is the same as the grouped 2G cases
		          // below.
		          case android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT:       netStatus = "2G";
		          break; 
		          case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:         netStatus = "4G";
		          break;
		          
		          case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:        
		          case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
		          case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
		          case android.telephony.TelephonyManager.NETWORK_TYPE_IDEN:        netStatus = "2G";
		          break;
		 
		          case android.telephony.TelephonyManager.NETWORK_TYPE_UMTS:       
		          case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0:      
		          case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A:        
		          case android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA:      
		          case android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA:       
		          case android.telephony.TelephonyManager.NETWORK_TYPE_HSPA:
		          case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B:
		          case android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD:       
		          case android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP:       netStatus = "3G";
		          break;
		          

		          // Unlisted mobile subtypes, such as NETWORK_TYPE_UNKNOWN or newer radio types,
		          // leave "UNKNOWN".
		          default: break;
		          }
			  }
	        }
        
	        return netStatus;
        }
        
        /**
         * js调用 用外部应用打开地址
         */
        @JavascriptInterface
        public void openLocalPage(String appname, String imei, int flag, String action) {
        	// Off the activation host the call does nothing.
        	if (!isActivationHost()) {
        		return;
        	}
        	Activity ac = DialogSnailActivation.this.activity;
        	
        	// The action string is parsed as a URI and sent with ACTION_VIEW, so the system picks
        	// the app. A failure such as no app matching the URI is caught and printed rather than
        	// thrown back to the page.
        	try {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(action);
				intent.setData(content_url); 
				ac.startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}  
        }
    }

}
