/*
 * Turns a login server's JSON reply into stored login state and a callback result.
 * parseLoginResult reads "msgcode". On 1 with a session id, it writes account details through
 * LoginDataStore and SharedWriter, then hands off to SdkServerUtil.login, which receives the
 * listener. On 10016 it may retry through one-key login. Every other code clears the session and
 * ends through finishLogin with a negative code, and any exception ends there with -7.
 */
package com.tortetro.sdkcore.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.LoginDataStore;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.login.uplink.UplinkLoginRequest;
import com.tortetro.sdkcore.util.AccountUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.PhoneUtil;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.albedex.SnailSDK;

import org.json.JSONObject;

public abstract class LoginResultParser {

	protected String TAG = "SdkLogin";

	protected Context context = null;
	
	protected LoginResultParser() {
		// Captures the SDK entry's context once, at construction.
		context = SdkEntry.getInstance().getContext();
	}
	
	
	
	public final void parseLoginResult(Activity activity,String jsonStr,boolean isUninstall,boolean isfirstrun,String passport,String xjokeKamac,
			boolean isSavePassword,LoginCallbackListener listener) {

		// The raw response carries the session id, so it is not logged
		Logger.d(TAG, "parseLoginResult");

		try {
			JSONObject parseObject = new JSONObject(jsonStr);
			// A missing or non-integer msgcode throws and lands in the catch block.
			int xcode = parseObject.getInt("msgcode");
			LoginDataStore dataStore = new LoginDataStore();
			switch (xcode) {
			case 1:
				// getString throws when a key is absent, so a reply without sessionId, aid,
				// account or alias ends with -7. Only an empty sessionId takes the -11 branch.
				String sessionId = parseObject.getString("sessionId");
				
                if (!TextUtils.isEmpty(sessionId)) {
                	// save aid, account and alias
            		String aid = parseObject.getString("aid");
                	String phoneNumber =parseObject.getString("account");
                	String aliasStr =parseObject.getString("alias");
                	dataStore.setAlias(aliasStr);
                	dataStore.setPhoneNumber(phoneNumber);
                	
                	// The remembered account prefers the passport, then the alias, then the phone
                	// number.
                	if (!TextUtils.isEmpty(passport)) {
						dataStore.setLoginAccount(passport, xjokeKamac, isSavePassword);
					} else {
						if (!TextUtils.isEmpty(aliasStr)) {
							dataStore.setLoginAccount(aliasStr, xjokeKamac, isSavePassword);	
						} else {
							dataStore.setLoginAccount(phoneNumber, xjokeKamac, isSavePassword);	
						}
					}
                	dataStore.setAccountId(aid);
                	// passport must be non-null here. TextUtils.isEmpty above accepts null, but
                	// equalsIgnoreCase would throw and send control to the catch block after some
                	// values are already saved.
                	if ((passport.equalsIgnoreCase(phoneNumber) || passport.equalsIgnoreCase(aliasStr))
                    		&&!TextUtils.isEmpty(xjokeKamac)) {
                		dataStore.setNormalizedName(xjokeKamac);
                    }
                	// True only when the passport matches the phone number ignoring case; an alias
                	// match stores false.
                	if (passport.equalsIgnoreCase(phoneNumber)) {
                		dataStore.setAccountLogin(true);
                	}else {
                		dataStore.setAccountLogin(false);
                	}
                	// The first-run key receives isSavePassword, not isfirstrun.
                	dataStore.setFirstRunRecorded(isSavePassword);
					dataStore.setOneKeyEnabled(isUninstall);
                    if (AccountUtils.isEmail(passport)) {
                    	dataStore.setEmailLogin(true);
					}else {
						dataStore.setEmailLogin(false);
					}
                    // When login successfully, record the device information.
                    if (isUninstall) {
                    	// The device mark is written only while the shared LoginSession flag is
                    	// set. The flag is cleared right after, so a later login needs it set
                    	// again.
                    	LoginSession session = LoginSession.getInstance();
            			if (session.isLoggedIn()) {
            				dataStore.setDeviceMark(PhoneUtil.getSimUuid(context));
            				session.setLoggedIn(false);
            			}
            		} else {
            			new SharedWriter().clearOldDeviceMac();
            		}
                    dataStore.setLoginUuid(SnailSDK.getLoginUUID());
                    if (isfirstrun) {
                    	dataStore.setImmediateLogin(true);
                    }else {
                    	dataStore.setImmediateLogin(false);
                    	// Runs after setPhoneNumber has already written in this same pass.
                    	new SharedWriter().clearPhoneNumber();
                    }
                    // On this path the listener goes to SdkServerUtil.login, and finishLogin is
                    // not called.
                    SdkServerUtil.login(aid, SdkEntry.getInstance().getAppId(), sessionId, listener);
				}else {
					new SharedWriter().clearSession();
					finishLogin("登录失败", -11, isUninstall, listener);
				}
                break;
            case 10016:		
            	if (isfirstrun) {
            		// On a first run, retries through one-key login with the same listener.
            		// Otherwise it fails with -11 without clearing the session.
            		new UplinkLoginRequest().initOneKeyLogin(activity,listener);
				} else {
					finishLogin("登录失败", -11, isUninstall, listener);
				}
            	break;
            default :
            	// Clears the session before any code is mapped, so every failure below starts from
            	// a cleared session.
            	new SharedWriter().clearSession();
            	switch (xcode) {
            	case 13101:
            		finishLogin("账号信息不存在", -22, isUninstall, listener);
            		break;
            	case 13104:
            		finishLogin("密码不正确", -14, isUninstall, listener);
            		break;
            	case 13105:
            		finishLogin("账号被锁定", -13, isUninstall, listener);
            		break;
            	case 13106:
            		finishLogin("账号已冻结", -12, isUninstall, listener);
            		break;
            	case 13108:
            		finishLogin("快速登录状态已过期，请于账号登录后再使用", -19, isUninstall, listener);
            		break;
            	default:
            		finishLogin("登录失败", -11, isUninstall, listener);
				}
			}
		}catch (Exception e) {
            e.printStackTrace();
            finishLogin("服务器返回数据异常" + DeviceUtils.wrapInBrackets(115), -7, isUninstall, listener);
        }

	}


	/**
	 * Shows the text as a toast, then reports end(0, code) when isUninstall is set and end(1,
	 * code) otherwise. With a null listener only the toast appears. For example, a wrong password
	 * (13104) with isUninstall false gives end(1, -14).
	 */
	protected static void finishLogin(String text,int code, boolean isUninstall, LoginCallbackListener listener) {
		DeviceUtils.showToast(text);
        if (isUninstall) {
        	if (listener != null) {
				listener.end(0, code);	
			}
        }else {
        	if (listener != null) {
				listener.end(1, code);
			}
        }  
	}


	
}
