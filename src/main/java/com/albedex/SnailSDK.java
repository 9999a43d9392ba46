/*
 * Static entry point of the SDK. The init methods store the context, host addresses and import
 * parameters in the shared DataCache singleton. Subclasses start requests through http(), which
 * runs an HttpSession and reports to a Callback. On success, reprocessing() fills the static args
 * array with action-specific values and, for every action except common logout, copies account
 * fields from the JSON body into the cached Account and hands it to AccountManager. Failures
 * become a small JSON text with errorcode and errormsg. initContext() must run before any request
 * because it builds the host table.
 */
package com.albedex;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.snailbilling.net.http.HttpApp;
import com.snailbilling.net.http.HttpResult;
import com.snailbilling.net.http.HttpSession;
import com.snailbilling.net.http.OnHttpResultListener;
import com.snailbilling.os.MyEngine;
import com.snailbilling.utils.LogUtil;
import com.snailbilling.utils.ResUtil;
import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.data.DataCache;
import com.albedex.data.HostParams;
import com.albedex.data.ImportParams;
import com.albedex.session.response.BaseResponse;
import com.albedex.session.snail.CommonLogoutSession;
import com.albedex.session.snail.RegisterSquenceSession;
import com.albedex.session.snail.SSOGetSTSession;
import com.albedex.session.snail.SSOGetTGTBySidSession;
import com.albedex.session.snail.SSOLoginTGTSession;
import com.albedex.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * http请求必须走reprocessing，预处理代码；
 * 需要操作返回参数依次添加或完善http方法和reprocessing方法；
 */
public class SnailSDK {
	public static final String TAG = "@SnailBilling";
	public static final String VERSION = "version: 1.3.7";

	/**
	 * Action codes passed to http() pick the post-processing branch in reprocessing(); any other
	 * value, such as the 0 used by SnailSSOManager, matches no branch but still triggers the
	 * account refresh.
	 */
	public final static int ACTION_LOGOUT_COMMON = 1001;
	public final static int ACTION_LOGIN_SSO = 1002;
	public final static int ACTION_GET_ST = 1003;
	public final static int ACTION_GET_TGT_BY_SID = 1004;
	public final static int ACTION_GET_RANDOM_REGISTER_NAME = 1005;

	public final static int ACTION_ARK_LOGIN_COMMON = 2001;

	/**
	 * Values for DataCache.sdkType; initHostParams() switches on them only to choose the fallback
	 * ARK host, and both init methods assign SDK_DOMESTIC.
	 */
	public final static int SDK_DOMESTIC = 9001;
	public final static int SDK_OVERSEAS = 9002;

	/**
	 * On success, data is the raw response body (or its replacement) and extra is the args array;
	 * on every failure path, data and extra are null and error is the JSON built by
	 * getHttpError().
	 */
	public interface Callback {
		public void onCallback(boolean isSuccess, String data, String[] extra,
				String error);
	}

	/**
	 * Filled by reprocessing() and handed out as the extra array of the success callback; being
	 * static, one array is shared by all requests and is reset to null before each success is
	 * processed.
	 */
	private static String[] args;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/*
	 * 此函数封装了http请求的操作，在onCallback内返回反馈值；
	 */
	protected static void http(final Context context,
			final SnailSDK.Callback callback, final HttpSession httpSession, final int action) {
		final HttpApp httpApp = new HttpApp(context);
		httpApp.setDialogUseful(false);
		httpApp.setShowErrorToast(false);
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {

			@Override
			public void onHttpResult(HttpResult result) {
				if (result.isSuccess()) {
					String msg = (String) httpSession.getResponseData();
					// Cleared first so that an action whose branch does not set it (logout,
					// register name, unknown codes) reports a null extra rather than values left
					// by an earlier request.
					args = null;
					// Runs before the status check, so the cached account is refreshed from the
					// body even when its status turns out to be fail.
					reprocessing(context, action, httpSession);
					BaseResponse baseJsonResponse = new BaseResponse(msg);
					// A body whose status equals fail is still reported with isSuccess true, but
					// msg is swapped for a fixed JSON with msgcode 0 and a too-frequent-access
					// message.
					if (baseJsonResponse.getStatus().equals("fail")) {
						msg = "{\"msgcode\":0,\"message\":\"服务访问过于频繁\"}";
					}
					if (callback != null) {
						callback.onCallback(true, msg, args, null);
					}
				} else {
					// Failure path: errorcode is normally the HTTP status code, and the HttpError
					// kind picks a message from string resources.
					int httpCode = httpSession.getResponseCode();
					String error = null;
					if (result.getHttpError() == HttpResult.HttpError.CONNECT_FAILED) {
						error = ResUtil.getString("error_http_connect_fail");
					} else if (result.getHttpError() == HttpResult.HttpError.CONNECT_TIME_OUT) {
						error = ResUtil.getString("error_http_connect_timeout");
					} else if (result.getHttpError() == HttpResult.HttpError.RESPONSE_ERROR) {
						// A response error with an error stream reads that body; a JSON body with
						// a message field is reported directly, and code -1 gets a fixed
						// passport-status message instead of the server's own text.
						if (httpSession.getErrorInputStream() != null) {
							error = (String) httpSession.getResponseData();
							try {
								// No body at all: report the status code with the unknown-error
								// text and return, so the generic callback at the end does not
								// fire a second time.
								if (error == null) {
									if (callback != null) {
										callback.onCallback(
												false,
												null,
												null,
												getHttpError(
														"" + httpCode,
														ResUtil.getString("error_http_connect_unknown")));
									}
									return;
								} else {
									// Without a message field, or when parsing throws, control
									// falls through to the generic callback below with the raw
									// body as errormsg.
									JSONObject obj = new JSONObject(error);
									if (obj.has("message")) {
										if (callback != null) {
											// Here errorcode comes from the body's code field, not
											// from the HTTP status; each branch returns to skip
											// the generic callback.
											if (obj.getString("code").equals(
													"-1")) {
												callback.onCallback(
														false,
														null,
														null,
														getHttpError(
																""
																		+ obj.get("code"),
																"通行证状态异常，请联系客服"));
												return;
											} else {
												callback.onCallback(
														false,
														null,
														null,
														getHttpError(
																""
																		+ obj.get("code"),
																obj.getString("message")));
												return;
											}
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A response error without an error stream uses the resource prefix
							// followed by the first extra value of the HttpResult.
							error = ResUtil.getString("error_http_connect_return_front")
									+ result.getExtra()[0];
						}
					} else if (result.getHttpError() == HttpResult.HttpError.ERROR) {
						error = ResUtil.getString("error_http_connect_unknown");
					} else if (result.getHttpError() == HttpResult.HttpError.OUT_OF_MEMORY) {
						error = ResUtil.getString("error_http_connect_oom");
					}
					// Shared exit for the failure kinds handled above; for a kind not matched,
					// error is still null when it is passed on.
					if (callback != null) {
						callback.onCallback(false, null, null,
								getHttpError("" + httpCode, error));
					}
				}

			}
		});
		// Results reach the caller only through the listener set above; http() itself returns
		// nothing.
		httpApp.request(httpSession);
	}

	/*
	 * 此函数预处理返回数据并设置args；
	 */
	private static void reprocessing(final Context context, final int action,
			final HttpSession httpSession) {
		// Each branch parses the same raw body with a helper from the session class that built the
		// request, so the action must match the HttpSession passed to http().
		String msg = (String) httpSession.getResponseData();
		switch (action) {
		case ACTION_LOGOUT_COMMON:
			// Common logout passes the body to its session class and, by the check below, skips
			// the account refresh.
			CommonLogoutSession.refreshData(msg);
			break;
		case ACTION_LOGIN_SSO:
			String TGT = SSOLoginTGTSession.getTGT(msg);
			args = new String[] { TGT };
			break;
		case ACTION_GET_ST:
			String ST = SSOGetSTSession.getST(msg);
			args = new String[] { ST };
			break;
		case ACTION_GET_TGT_BY_SID:
			String TGT2 = SSOGetTGTBySidSession.getTGT(msg);
			// The session id comes from the HttpSession itself rather than from the body, so extra
			// holds two entries here: the ticket first, then the session id.
			String JSESSIONID = SSOGetTGTBySidSession.getSessionId(httpSession);
			args = new String[] { TGT2, JSESSIONID };
			break;
		case ACTION_GET_RANDOM_REGISTER_NAME:
			String userName = RegisterSquenceSession.getUserName(msg);
			// The random name is cached in DataCache rather than put into args, so this callback's
			// extra is null.
			DataCache.getInstance().randomRegisterName = userName;
			break;
		default:
			break;
		}
		// Every other action, including unknown codes such as 0, also merges the body into the
		// cached Account.
		if(action!=ACTION_LOGOUT_COMMON)
			refreshData(context, msg);

	}

	/**
	 * For example, getHttpError("404", "x") gives an object with errorcode "404" and errormsg "x";
	 * the result starts as the empty string and stays empty if building the JSON throws.
	 */
	protected static String getHttpError(String errorCode, String errorMsg) {
		String errorMsg2 = "";
		try {
			JSONObject obj;
			obj = new JSONObject();
			obj.put("errorcode", errorCode);
			obj.put("errormsg", errorMsg);
			errorMsg2 = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errorMsg2;
	}

	/*
	 * 此函数将HTTP返回值解析并刷新account对象；
	 */
	private static void refreshData(Context context, String msg) {
		try {
			if (!CommonUtil.isStringNull(msg)) {
				// The Account is created before parsing, so even a body that is not JSON leaves a
				// fresh Account in DataCache.
				if (DataCache.getInstance().account == null) {
					DataCache.getInstance().account = new Account();
				}
				JSONObject jsonObject = new JSONObject(msg);
				if (jsonObject.has("sessionId")) {
					// An empty sessionId keeps the previous value.
					if (!jsonObject.getString("sessionId").equals("")) {
						DataCache.getInstance().account.sessionId = jsonObject
								.getString("sessionId");
					}
				}
				if (jsonObject.has("account")) {
					// An empty account or passport value returns at once, so the later fields are
					// not copied and setAccount is not called for this response.
					if (TextUtils.isEmpty(jsonObject.getString("account"))) {
						return;
					} else {
						DataCache.getInstance().account.account = jsonObject
								.getString("account");
					}
				}
				// passport writes the same field as account and is read second, so it wins when
				// both are present.
				if (jsonObject.has("passport")) {
					if (TextUtils.isEmpty(jsonObject.getString("passport"))) {
						return;
					} else {
						DataCache.getInstance().account.account = jsonObject
								.getString("passport");
					}
				}
				// A non-numeric aid throws JSONException, which is caught below; the remaining
				// fields and setAccount are then skipped.
				if (jsonObject.has("aid")) {
					DataCache.getInstance().account.aid = jsonObject
							.getInt("aid");
				}
				if (jsonObject.has("alias")) {
					DataCache.getInstance().account.alias = jsonObject
							.getString("alias");
				}
				// aliasName overrides alias in the same way, and password overrides passwd below.
				if (jsonObject.has("aliasName")) {
					DataCache.getInstance().account.alias = jsonObject
							.getString("aliasName");
				}
				if (jsonObject.has("passwd")) {
					DataCache.getInstance().account.pwd = jsonObject
							.getString("passwd");
				}
				if (jsonObject.has("password")) {
					DataCache.getInstance().account.pwd = jsonObject
							.getString("password");
				}
				// Reached only when the body parsed fully and no empty account or passport caused
				// an early return.
				AccountManager.setAccount(DataCache.getInstance().account);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The login UUID lives only in the DataCache singleton; getLoginUUID returns whatever was last
	 * set here.
	 */
	protected static void setLoginUUID(String UUID){
		DataCache.getInstance().currentLoginUUID = UUID;
	}
	
	public static String getLoginUUID(){
		return DataCache.getInstance().currentLoginUUID;
	}

	public static void setLogOpen(boolean isOpen) {
		LogUtil.d(TAG, "setLogOpen(" + isOpen + ");");
		// The log line above is written before LEVEL changes, so whether it appears depends on the
		// previous level.
		if (isOpen) {
			LogUtil.LEVEL = 1;
		} else {
			LogUtil.LEVEL = 6;
		}
	}

	/*
	 * 沙盒模式同时设置是否忽略SSL；
	 */
	public static void setSandBox(boolean isUse) {
		LogUtil.d(TAG, "setSandBox(" + isUse + ");");
		// initHostParams() reads this flag, so it only affects hosts built by a later
		// initContext() call; the same value is also applied to ignore-SSL.
		DataCache.getInstance().isSandbox = isUse;
		// A later call to setIgnoreSSL overrides the value set here.
		setIgnoreSSL(isUse);
	}

	public static void setIgnoreSSL(boolean isUse) {
		LogUtil.d(TAG, "setIgnoreSSL(" + isUse + ");");
		DataCache.getInstance().isIgnoreSSL = isUse;
	}

	/*
	 * 此函数已废弃；
	 */
	@Deprecated
	public static void initData(Context context, String accessID,
			String accessPWD, String accessType, String accessKey,
			String gameID, String channelID, String smsLoginType) {
		// Same setup as InitParams, but gameId, channelId and smsLoginType are set in the same
		// call; a null context leaves all state untouched.
		if (initContext(context)) {
			DataCache.getInstance().importParams = new ImportParams();
			DataCache.getInstance().sdkType = SDK_DOMESTIC;
			DataCache.getInstance().importParams.gameId = gameID;
			DataCache.getInstance().importParams.accessId = accessID;
			DataCache.getInstance().importParams.accessPasswd = accessPWD;
			DataCache.getInstance().importParams.accessType = accessType;
			DataCache.getInstance().importParams.seed = accessKey;
			DataCache.getInstance().importParams.smsLoginType = smsLoginType;
			DataCache.getInstance().importParams.channelId = channelID;
			// Replaces any Account already cached in DataCache before AccountManager is
			// initialised.
			DataCache.getInstance().account = new Account();
			AccountManager.initAccountManager(context);
		}
	}

	/*
	 * 此函数用于向SDK提供必要的context并初始化接口地址；
	 */
	public static Boolean initContext(Context context) {
		// Returns false without changing any state; every caller checks this result and does
		// nothing on false, so no callback fires.
		if (context == null) {
			LogUtil.d(TAG, "initContext--context is null");
			return false;
		} else {
			// Each successful call rebuilds the host table, so a sandbox change takes effect on
			// the next call.
			MyEngine.getEngine().setContext(context);
			initHostParams();
			return true;
		}
	}

	/**
	 * Each host is read from a string resource whose name has the sandbox or official prefix,
	 * depending on isSandbox; when the lookup throws, a literal fallback is used. The ARK fallback
	 * also depends on sdkType, and for any other sdkType hostARK is not assigned.
	 */
	private static void initHostParams() {
		HostParams hostParams = new HostParams();
		// 开始实例化接口
		if (DataCache.getInstance().isSandbox) {
			try {
				hostParams.hostBusiness = ResUtil
						.getString("albedex_sandbox_hostbusiness");
			} catch (Exception e) {
				hostParams.hostBusiness = "http://business.api.sandbox.example";
			}
			try {
				hostParams.hostSSO = ResUtil
						.getString("albedex_sandbox_hostsso");
			} catch (Exception e) {
				hostParams.hostSSO = "https://192.168.1.128";
			}
			try {
				hostParams.hostSecurity = ResUtil
						.getString("albedex_sandbox_hostsecurity");
			} catch (Exception e) {
				hostParams.hostSecurity = "http://security.sandbox.example";
			}
			try {
				hostParams.hostSMS = ResUtil
						.getString("albedex_sandbox_hostsms");
			} catch (Exception e) {
				hostParams.hostSMS = "http://203.0.113.36";
			}
			try {
				hostParams.hostRegister = ResUtil
						.getString("albedex_sandbox_hostregister");
			} catch (Exception e) {
				hostParams.hostRegister = "http://business.api.sandbox.example";
			}
			try {
				hostParams.hostImprest = ResUtil
						.getString("albedex_sandbox_hostimprest");
			} catch (Exception e) {
				hostParams.hostImprest = "http://payment.api.sandbox.example";
			}
			try {
				hostParams.hostARK = ResUtil
						.getString("albedex_sandbox_hostark");
			} catch (Exception e) {
				switch (DataCache.getInstance().sdkType) {
				case SDK_DOMESTIC:
					hostParams.hostARK = "http://10.110.34.5:82";
					break;
				case SDK_OVERSEAS:
					hostParams.hostARK = "http://10.110.34.75:82";
					break;
				}
			}
		} else {
			try {
				hostParams.hostBusiness = ResUtil
						.getString("albedex_official_hostbusiness");
			} catch (Exception e) {
				hostParams.hostBusiness = "http://passport.api.vendor.example";
			}
			try {
				hostParams.hostSSO = ResUtil
						.getString("albedex_official_hostsso");
			} catch (Exception e) {
				hostParams.hostSSO = "https://sso.vendor.example";
			}
			try {
				hostParams.hostSecurity = ResUtil
						.getString("albedex_official_hostsecurity");
			} catch (Exception e) {
				hostParams.hostSecurity = "http://security.vendor.example";
			}
			try {
				hostParams.hostSMS = ResUtil
						.getString("albedex_official_hostsms");
			} catch (Exception e) {
				hostParams.hostSMS = "http://passport.api.vendor.example";
			}
			try {
				hostParams.hostRegister = ResUtil
						.getString("albedex_official_hostregister");
			} catch (Exception e) {
				hostParams.hostRegister = "http://register.api.vendor.example";
			}
			try {
				hostParams.hostImprest = ResUtil
						.getString("albedex_official_hostimprest");
			} catch (Exception e) {
				hostParams.hostImprest = "http://imprest.api.vendor.example";
			}
			try {
				hostParams.hostARK = ResUtil
						.getString("albedex_official_hostark");
			} catch (Exception e) {
				switch (DataCache.getInstance().sdkType) {
				case SDK_DOMESTIC:
					hostParams.hostARK = "http://10.110.34.5:82";
					break;
				case SDK_OVERSEAS:
					hostParams.hostARK = "http://10.110.34.7:82";
					break;
				}
			}
		}
		// The new HostParams replaces the old one only after all hosts have been filled.
		DataCache.getInstance().hostParams = hostParams;
	}

	/*
	 * 此函数用于提供自己获取的sessionID给SDK作为登录状态
	 */
	public static void setSessionID(String sessionID) {
		LogUtil.d(TAG, "setSessionID();");
		// With no current account this only logs; otherwise the updated account is passed back to
		// setAccount so AccountManager holds the new session id.
		if (AccountManager.getCurrentAccount() == null) {
			LogUtil.d(TAG, "setSessionID-error:did not intSDK");
		} else {
			Account account = AccountManager.getCurrentAccount();
			account.setSessionId(sessionID);
			AccountManager.setAccount(account);
		}
	}

	/*
	 * 此函数用于获取SDK作为登录状态的SessionID
	 */
	public static String getSessionID() {
		// Returns an empty string, not null, when there is no current account.
		if (AccountManager.getCurrentAccount() == null) {
			LogUtil.d(TAG, "getSessionID-error:did not intSDK");
			return "";
		} else {
			LogUtil.d(TAG, "getSessionID");
			return AccountManager.getCurrentAccount().getSessionId();
		}
	}

	/*
	 * 此函数用于向SDK指定发送必要的配置参数；
	 */
	public static void InitParams(Context context, String accessID,
			String accessPWD, String accessType, String accessKey) {
		// Replaces importParams with a new object holding only the access fields, so values set by
		// earlier add* calls are lost; call the add* setters after this.
		if (initContext(context)) {
			ImportParams importParams = new ImportParams();
			importParams.accessId = accessID;
			importParams.accessPasswd = accessPWD;
			importParams.accessType = accessType;
			importParams.seed = accessKey;
			DataCache.getInstance().importParams = importParams;
			DataCache.getInstance().sdkType = SDK_DOMESTIC;
			DataCache.getInstance().account = new Account();
			AccountManager.initAccountManager(context);
		}
	}

	/*
	 * 此函数用于向SDK额外添加config参数；
	 */
	public static void addGameId(String GameId) {
		// Each add* setter writes one field of the current importParams, so it must follow
		// InitParams or initData, and a later InitParams call discards it.
		DataCache.getInstance().importParams.gameId = GameId;
	}
	
	/*
	 * 此函数用于向SDK额外添加config参数；
	 */
	public static void addAreaId(String AreaId) {
		DataCache.getInstance().importParams.areaId = AreaId;
	}
	
	/*
	 * 此函数用于向SDK额外添加config参数；
	 */
	public static void addServerId(String ServerId) {
		DataCache.getInstance().importParams.serverId = ServerId;
	}

	/*
	 * 此函数用于向SDK额外添加config参数；
	 */
	public static void addGameRoleName(String GameRoleName) {
		DataCache.getInstance().importParams.gameRoleName = GameRoleName;
	}
	
	/*
	 * 此函数用于向SDK额外添加config参数；
	 */
	public static void addGameName(String GameName){
		DataCache.getInstance().importParams.gameName = GameName;
	}
	
	/*
	 * 此函数用于向SDK额外添加config参数；
	 */
	public static void addServerName(String ServerName){
		DataCache.getInstance().importParams.serverName = ServerName;
	}

	/*
	 * 此函数用于向SDK额外添加config参数；
	 */
	public static void addPid(String Pid) {
		DataCache.getInstance().importParams.pid = Pid;
	}

	/*
	 * 此函数用于向SDK额外添加config参数；
	 */
	public static void addChannelId(String ChannelId) {
		// initData also sets this field, as well as smsLoginType below.
		DataCache.getInstance().importParams.channelId = ChannelId;
	}

	/*
	 * 此函数用于向SDK额外添加config参数；
	 */
	public static void addSMSLoginType(String SMSLoginType) {
		DataCache.getInstance().importParams.smsLoginType = SMSLoginType;
	}

	/*
	 * 此函数用于向SDK额外添加config参数；
	 */
	public static void addCommonRegisterType(String CommonRegisterType) {
		DataCache.getInstance().importParams.commonRegisterType = CommonRegisterType;
	}

	/*
	 * 此函数用于向SDK额外添加config参数；
	 */
	public static void addOneKeyRegisterType(String OneKeyRegisterType) {
		DataCache.getInstance().importParams.oneKeyRegisterType = OneKeyRegisterType;
	}

}
