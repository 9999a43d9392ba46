/*
 * Shows a non-cancellable progress dialog while a login or register request runs, and routes the
 * request's outcome through the inner LoginResultHandler. Each public entry point sets a message,
 * shows the dialog and wraps the caller's AlbeDexListener in a new handler. The request object
 * then calls either end, which reports an error code and login type, or forwardTo, which may run
 * an activation check and then a role lookup. notifyResult is where results leave: it forwards
 * them to the listener and dismisses the dialog if it is still showing.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tortetro.mobilesdk.AccountManager2;
import com.tortetro.mobilesdk.entry.AlbeDexListener;
import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.aas.model.TableCache;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.open.OnActiveResultListener;
import com.tortetro.sdkcore.open.RoleIdentityListener;
import com.tortetro.sdkcore.login.account.AccountLoginRequest;
import com.tortetro.sdkcore.login.imsi.ImsiLoginRequest;
import com.tortetro.sdkcore.login.uplink.UplinkLoginRequest;
import com.tortetro.sdkcore.register.GeneralRegister;
import com.tortetro.sdkcore.register.RegisterListener;
import com.tortetro.sdkcore.util.ApiConstants;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Md5Util;
import com.tortetro.sdkcore.util.PhoneUtil;

import java.util.HashMap;

public final class LoginProgressDialog extends ProgressDialog{
	Activity activity;
	public LoginProgressDialog(Activity cxt) {
		super(cxt);
		// The Back key cannot close the dialog, so it stays up until notifyResult dismisses it.
		setCancelable(false);
		this.activity = cxt;
	}
	
	public final void login(AlbeDexListener l){
		setMessage("正在登录...");
		show();
		final LoginResultHandler lrh = new LoginResultHandler(l);
		SharedReader sr = new SharedReader();
		// isOk(true) chooses between device-based logins (phone number, ad id, SIM or random
		// register) and saved-account login. Within each group, the first branch whose cached data
		// is present wins.
		if (sr.isOk(true)) {
			if(sr.hasPhoneNumber() && sr.isInputIdLogin() && sr.hasCachedUuid()){ //手机号登录
				new ImsiLoginRequest().loginWithPhoneNumber(activity, sr.getPhoneNumber(), lrh);
			}else if(sr.hasAdId() && sr.hasCachedUuid()){ // adid登录
				new UplinkLoginRequest().oneKeyLogin(activity, sr.getAdId(),
						sr.getUuid(), lrh);
			}else if(PhoneUtil.getSimUuid(getContext()) == null){ // no SIM id -> random register
				SdkServerUtil.randomRegister(activity, lrh);
			}else{ // has imsi
				new ImsiLoginRequest().loginByImsi(activity, lrh);
			}
		}else{ 	// account login
			// Saved-account login needs both a stored auth value and a stored password; otherwise
			// it falls back to a random register.
			if(sr.hasAuth() && sr.hasPassword()){ 
				new AccountLoginRequest().loginWithSavedAccount(activity, lrh);
			}else{
				SdkServerUtil.randomRegister(activity, lrh);
			}
		}
	}
	
	public final void loginAccount(AlbeDexListener l, final String userName, final String password){
		setMessage("正在登录...");
		show();
		 final LoginResultHandler lrh = new LoginResultHandler(l);
		String psd = password;
		
		SharedReader sharedReader = new SharedReader();
		String localPsdMd5 = sharedReader.getAccountHash(userName);
		boolean isRem = false;
		// With no stored hash for userName, the typed text is MD5-hashed and upper-cased before
		// sending. If a stored hash exists, the typed value is a prefix of it, and its length
		// equals ApiConstants.RETRY_COUNT, the field is taken to hold the stored value. The full
		// stored hash is then sent, and the remember flag is read from AccountManager2.
		if(TextUtils.isEmpty(localPsdMd5) || !localPsdMd5.startsWith(psd) || psd.length()!=ApiConstants.RETRY_COUNT){ //is enter psd.
			psd = Md5Util.encrypt(psd).toUpperCase();
		}else{
			psd = localPsdMd5;
			isRem = AccountManager2.getInstance(activity).isRemembered(userName);
		}
		
		new AccountLoginRequest().loginWithAccount(activity, userName, psd, isRem, lrh);
	}
	
	public final void register(AlbeDexListener l, final String userName , final String password){
		setMessage("正在注册...");
		show();
		final LoginResultHandler lrh = new LoginResultHandler(l);
		new GeneralRegister().register(userName, password, new RegisterListener() {
			
			@Override
			public void onSuccess() {
				// After a successful register, waits 2500 ms on the main looper, then logs in with
				// the new credentials. The password is hashed as if freshly typed, and remember is
				// false.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					
					@Override
					public void run() {
						new AccountLoginRequest().loginWithAccount(activity, userName, Md5Util.encrypt(password).toUpperCase(), false, lrh);
					}
				},2500);
			}
			
			@Override
			public void onFailure(final int errCode, final String errMsg) {
				// Runs on the UI thread because ending the handler dismisses the dialog; the
				// failure is reported with end state 2 and the server's error code.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						DeviceUtils.showToast(errMsg);
						lrh.end(2, errCode);
					}
			});
		}});
	}
	
	
	
	final class LoginResultHandler implements LoginCallbackListener {
		private AlbeDexListener listener;
		
		private LoginResultHandler(AlbeDexListener l) {
			listener = l;
		}
		
		/**
		 * The listener may be null; the dialog is still dismissed in that case.
		 */
		final void notifyResult(int errorCode, int ltype) {
			if(listener != null){
				listener.result(errorCode, ltype);
			}
			if (LoginProgressDialog.this.isShowing())
				LoginProgressDialog.this.dismiss();
		}

		@Override
		public final void end(int endState, int error) {
			// Both cases assign the value endState already holds, so every end state reaches
			// notifyResult as given.
			switch(endState){
			case 1:
				endState = 1;
				break;
			case 2:
				endState = 2;
			}
			notifyResult(error, endState);
		}

		@Override
		public final void forwardTo() {
			if (SdkEntry.getInstance().isActiveCheckEnabled()) {
				setMessage("正在验证信息...");
				SdkServerUtil.getActiveState(new OnActiveResultListener() {

					@Override
					public void needActive() {
						// Reports error 0 with type -1 and dismisses the dialog before opening the
						// activation dialog on SnailMainActivity.hostActivity.
						notifyResult(0, -1);
						new DialogSnailActivation(SnailMainActivity.hostActivity).show();
					}

					@Override
					public void unwantedActive() {
						verifyAccount();
					}

				});
			} else {
				verifyAccount();
			}
		}
		
		/**
		 * Exactly one cached row triggers an identity query for its nRoleUserId, then reports the
		 * server's error and passes the role info to gameLoginByTeam. Two or more rows report 0
		 * with type 3. No rows report 0 with -1 and start the default game login.
		 */
		final void verifyAccount(){
			final TableCache table = TableCache.getInstance();
			HashMap<String, String>[] roles = table.getRows();
			if (roles != null && roles.length > 0) {
				if (roles.length == 1) {
					setMessage("正在验证账号...");
					SdkServerUtil.getRoleIdentity(roles[0].get("nRoleUserId"), new RoleIdentityListener() {

						@Override
						public void result(int error, String[] roleInfo) {
							notifyResult(error, -1);
							SdkServerUtil.gameLoginByTeam(error, roleInfo, getContext());
						}
					});
				} else {
					notifyResult(0, 3);
				}
			} else {
				notifyResult(0, -1);
				SdkServerUtil.gameLoginDefault(getContext());
			}
		}
		
	}
}
