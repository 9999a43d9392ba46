/*
 * Bridges the core registration services to the SDK's open listeners: each private static method
 * starts one flow (account and password, one-key SIM registration, SMS code request, or
 * registration by mobile and code) and relays the core callback's success or failure to the
 * caller's listener. No state is kept between calls, since each call builds its own core object.
 */
package com.tortetro.sdklogic.regist;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.login.uplink.UplinkLoginRequest;
import com.tortetro.sdkcore.register.DownlinkRegister;
import com.tortetro.sdkcore.register.DownlinkSmsListener;
import com.tortetro.sdkcore.register.GeneralRegister;
import com.tortetro.sdkcore.register.RegisterListener;
import com.tortetro.sdkcore.sms.SmsFacade;
import com.tortetro.sdkcore.util.PhoneUtil;
import com.tortetro.sdklogic.open.listener.OnRegisterListener;
import com.tortetro.sdklogic.open.listener.OnSmsRegisterListener;

public final class RegisterHelper {
    /**
     * Errors pass through unchanged, with the core err and msg handed straight to the open
     * listener.
     */
    private static void registerAccount(String account, String password, final OnRegisterListener listener) {
        new GeneralRegister().register(account, password, new RegisterListener() {
            @Override
            public final void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public final void onFailure(int err, String msg) {
                listener.onFailure(err, msg);
            }
        });
    }

    private static void quickRegister(Activity activity, final OnRegisterListener listener) {
    	final String simuuid = PhoneUtil.getSimUuid(activity);
		// TextUtils.isEmpty treats null and empty alike; either fails fast with -8, reported to
		// the listener and shown as a toast, and no login request starts.
		if(TextUtils.isEmpty(simuuid)){
			listener.onFailure(-8, "检测sim卡失败,无法完成手机号注册!");
			Toast.makeText(activity, "检测sim卡失败,无法完成手机号注册!", Toast.LENGTH_SHORT).show();
			return;
		}
        UplinkLoginRequest login = new UplinkLoginRequest();
        // One-key login serves as registration here: forwardTo counts as success, end as failure.
        login.initOneKeyLogin(activity, new LoginCallbackListener() {
            @Override
            public final void forwardTo() {
                // Both outcomes unregister the SMS receiver before notifying the listener.
                SmsFacade.unregisterSmsReceiver();
                listener.onSuccess();
            }

            @Override
            public final void end(int type, int result) {
                SmsFacade.unregisterSmsReceiver();
                // The type argument is dropped; only result reaches the listener, with a fixed
                // message.
                listener.onFailure(result, "快速注册失败");
            }
        });
    }

    private static void sendRegisterSms(String mobile, final OnSmsRegisterListener smsListener) {
        DownlinkRegister downlink = new DownlinkRegister();
        downlink.requestSmsCode(mobile, new DownlinkSmsListener() {
            @Override
            public final void onSuccess() {
                smsListener.onSuccess();
            }

            // This listener's failures carry only a code, no message.
            @Override
            public final void onFailure(int errCode) {
                smsListener.onFailure(errCode);
            }
        });
    }

    private static void registerByMobile(String mobile, String code, String password, final OnRegisterListener listener) {
    	DownlinkRegister downlink = new DownlinkRegister();
        downlink.registerBySms(mobile, code, password, new RegisterListener() {
            @Override
            public final void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public final void onFailure(int err, String msg) {
                listener.onFailure(err, msg);
            }
        });
    }
}
