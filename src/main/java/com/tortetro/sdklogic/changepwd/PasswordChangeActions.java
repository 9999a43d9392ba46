/*
 * Handles password change and SMS-based password reset through the core SDK helpers, turning their
 * results into OnRegisterListener success or failure calls. A successful change or reset also
 * clears the first-run flag in LoginDataStore. A successful reset additionally stores a hash of
 * the new password there.
 */
package com.tortetro.sdklogic.changepwd;

import android.text.TextUtils;

import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.changepwd.PasswordResetHelper;
import com.tortetro.sdkcore.changepwd.change.ChangePwdHelper;
import com.tortetro.sdkcore.changepwd.reset.PasswordResetter;
import com.tortetro.sdkcore.localdata.sharedprefs.LoginDataStore;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.open.ResetPwdListener;
import com.tortetro.sdkcore.util.Md5Util;
import com.tortetro.sdklogic.open.listener.OnRegisterListener;

public final class PasswordChangeActions {

    /**
     * A blank oldPassword is replaced by the locally saved password, but only when the first-run
     * flag is set and the saved value is non-empty. If it is still blank, the method fails with
     * code 0 and does not call the helper.
     */
    private static void changePassword(String oldPassword, String newPassword, final OnRegisterListener listener) {
        if (TextUtils.isEmpty(oldPassword)) {
            SharedReader reader = new SharedReader();
            String pwd = reader.getPassword();
            boolean hasSavedPassword = reader.isFirstRunRecorded() && !TextUtils.isEmpty(pwd);
            if (hasSavedPassword) {
                oldPassword = reader.getPassword();
            }
            if (TextUtils.isEmpty(oldPassword)) {
                listener.onFailure(0, "密码不能为空");
                return;
            }
        }
        ChangePwdHelper changePwdHelper = new ChangePwdHelper();
        changePwdHelper.changePassword(oldPassword, newPassword, new LoginCallbackListener() {
            @Override
            public void end(int i, int errorCode) {
                // The first int is ignored and every error gets the same message, so only
                // errorCode tells the causes apart.
                listener.onFailure(errorCode, "修改密码失败");
            }

            @Override
            public void forwardTo() {
                LoginDataStore loginDataStore = new LoginDataStore();
                loginDataStore.setFirstRunRecorded(false);
                listener.onSuccess();
            }
        });
    }

    /**
     * Result 0 means success; any other value is passed through unchanged as the failure code.
     */
    private static void requestPasswordReset(String phoneNumber, final OnRegisterListener listener) {
        PasswordResetHelper passwordResetHelper = new PasswordResetHelper();
        passwordResetHelper.queryBindMobile(phoneNumber, new ResetPwdListener() {
            @Override
            public void result(int i) {
                if (i == 0) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(i, "暂时无法获取验证码");
                }
            }
        });
    }

    private static void resetPassword(final String phoneNumber, String verifyCode, final String newPassword, final OnRegisterListener listener) {
        PasswordResetter passwordResetHelper = new PasswordResetter();
        passwordResetHelper.resetPassword(phoneNumber, verifyCode, newPassword, new ResetPwdListener() {
            @Override
            public void result(int code) {
                if (code == 0) {
                    LoginDataStore loginDataStore = new LoginDataStore();
                    // Stores the upper-cased MD5 hex digest of the new password, not the password
                    // itself, before clearing the first-run flag and reporting success.
                    loginDataStore.setNormalizedName(Md5Util.encrypt(newPassword).toUpperCase());
                    loginDataStore.setFirstRunRecorded(false);
                    listener.onSuccess();
                } else {
                    listener.onFailure(code, "重置密码失败");
                }
            }
        });
    }
}
