/*
 * Holds process-wide SDK state in one lazily created instance. Init code sets the context, app id,
 * key and other settings. The platform's switches arrive in functionConfigs, keyed by function
 * name. Typed getters such as isPayEnabled and getServicePhone read them through isFunctionOn and
 * functionConf. Several getters return the same field under different names. applyFunctionConfigs
 * and isMenuChanged form a one-shot flag: the first sets it and the first read clears it.
 */
package com.tortetro.sdkcore.entry;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * SDK state: the application context, app settings given at init, the switches the platform
 * sends, and the values screens share (countdown, activation url, unread notices, red packet).
 */
public final class SdkEntry {
	private static SdkEntry instance;

	private Context context;
	private int appId;
	private String appKey;
	private int gameId;
	private String mediaId;
	private boolean newChannelMode;
	private String appChannel;
	/**
	 * Stays unspecified until set, and isLandscape is false while it is.
	 */
	private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	private boolean realNameRequired = true;
	/**
	 * Defaults to 60 seconds; getCountdown and its three siblings all return this value.
	 */
	private int smsTimeout = 60;
	private String activeUrl;
	private int unreadCount;
	private String redPacketJson;
	private String shareUrl;
	private long loginTime;
	private boolean menuChanged;
	private boolean styledHintEnabled;

	/** Function switches from the platform, by function name. */
	public Map<String, FunctionConfig> functionConfigs;

	/**
	 * One platform switch; only status 1 counts as on. As a non-static inner class, each instance
	 * is tied to an SdkEntry.
	 */
	public class FunctionConfig {
		public String funcName;
		public String conf;
		public int status;
	}

	public static final class DisplayUtil {
		public static int dpToPx(float dp, Context context) {
			return DeviceUtils.dip2px(context, dp);
		}
	}

	/**
	 * Creates the instance lazily under the class lock; ci returns the same instance.
	 */
	public static synchronized SdkEntry getInstance() {
		if (instance == null) {
			instance = new SdkEntry();
		}
		return instance;
	}

	public static SdkEntry ci() {
		return getInstance();
	}

	/**
	 * Reads the uid anew from storage on each call, without caching it in this object.
	 */
	public static String getLoginUin() {
		return new SharedReader().getUid();
	}

	public static String getSessionId() {
		return new SharedReader().getSessionId();
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		// Prefers the application context, so the singleton does not keep an Activity alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * True once setContext has run; getContext returns null before that.
	 */
	public boolean isReady() {
		return context != null;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public boolean isNewChannelMode() {
		return newChannelMode;
	}

	public void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}

	public String getCachedAppChannel() {
		return appChannel;
	}

	public int getScreenOrientation() {
		return screenOrientation;
	}

	public int getOrientation() {
		return screenOrientation;
	}

	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

	public boolean isLandscape() {
		// Only the four landscape constants count; portrait, sensor and unspecified orientations
		// give false.
		return screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				|| screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
				|| screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
	}

	public boolean isRealNameRequired() {
		return realNameRequired;
	}

	public void setRealNameRequired(boolean realNameRequired) {
		this.realNameRequired = realNameRequired;
	}

	/** SMS code countdown in seconds, read under each screen's name. */
	public void setSmsTimeout(int seconds) {
		this.smsTimeout = seconds;
	}

	public int getCountdown() {
		return smsTimeout;
	}

	public int getCountdownSeconds() {
		return smsTimeout;
	}

	public int getCodeCountdown() {
		return smsTimeout;
	}

	public int getCodeCountdownSeconds() {
		return smsTimeout;
	}

	public void setActiveUrl(String url) {
		this.activeUrl = url;
	}

	public String getActivationUrl() {
		return activeUrl;
	}

	public void setAnnouncementNum(int num) {
		this.unreadCount = num;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setRedPacketInfo(String json) {
		this.redPacketJson = json;
	}

	public String getRedPacketJson() {
		return redPacketJson;
	}

	/** The activity id of the red packet created last, taken from its json. */
	public String getRedPacketId() {
		try {
			// Returns null when no JSON is stored or the text fails to parse. optString gives an
			// empty string, not null, when "activityId" is missing.
			return redPacketJson == null ? null : new JSONObject(redPacketJson).optString("activityId");
		} catch (Exception e) {
			return null;
		}
	}

	public String getRedPacketActivityId() {
		// Unlike getRedPacketId, reads the conf of the "redpacket" switch, not the stored red
		// packet JSON.
		return functionConf("redpacket");
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public String getServicePhone() {
		return functionConf("service");
	}

	public String getExchangeInfo() {
		return functionConf("exchange");
	}

	public String getExchangeParam() {
		// Returns the same conf as getExchangeInfo.
		return functionConf("exchange");
	}

	public String getLogoutAdData() {
		return functionConf("logoutad");
	}

	public boolean isPayEnabled() {
		return isFunctionOn("pay");
	}

	public boolean isGiftEnabled() {
		return isFunctionOn("gift");
	}

	public boolean isTradeEnabled() {
		return isFunctionOn("trade");
	}

	/** True once after the switches were replaced. */
	public boolean isMenuChanged() {
		// Reads and clears the flag: after applyFunctionConfigs, the first call returns true and
		// every later call returns false until the next apply.
		boolean changed = menuChanged;
		menuChanged = false;
		return changed;
	}

	public boolean isStyledHintEnabled() {
		return styledHintEnabled;
	}

	public boolean isActiveCheckEnabled() {
		return isFunctionOn("active");
	}

	/** The platform's function switches were replaced (GameSDKServerUtil.queryConfig): the float menu is rebuilt. */
	public void applyFunctionConfigs() {
		menuChanged = true;
	}

	private boolean isFunctionOn(String name) {
		// A missing map, an unknown name or any status other than 1 all count as off.
		return functionConfigs != null && functionConfigs.containsKey(name) && functionConfigs.get(name).status == 1;
	}

	/** The setting of a switched-on function, null when it is off. */
	private String functionConf(String name) {
		// A switched-on function whose conf is null also gives null, so callers cannot tell it
		// from a switch that is off.
		return isFunctionOn(name) ? functionConfigs.get(name).conf : null;
	}
}
