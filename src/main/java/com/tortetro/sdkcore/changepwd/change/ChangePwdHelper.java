/*
 * Changes the logged-in user's password by old password through AlbeDexManager, then reads the
 * server's JSON reply and updates stored login data. changePassword starts the asynchronous
 * request. When the request succeeds, the callback passes the reply to handleChangePwdResult. That
 * method branches on msgcode, writes the session and password digest through LoginDataStore, shows
 * a toast and notifies the listener. The listener may be null at every step, and each notification
 * is then skipped.
 */
package com.tortetro.sdkcore.changepwd.change;

import android.text.TextUtils;

import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.changepwd.PasswordResetHelper;
import com.tortetro.sdkcore.localdata.sharedprefs.LoginDataStore;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.Md5Util;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;
import com.albedex.session.base.BillingEncode;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChangePwdHelper extends PasswordResetHelper
{
  public final void changePassword(final String oldPwd, final String newPwd, final LoginCallbackListener listener)
  {
    Logger.debug("TAG", "old pwd=== *** ====new pwd==== ***");
    // SharedReader returns the login library's UUID, or the cached one when the library has none;
    // here it is only logged.
    SharedReader loginUtil = new SharedReader();
    Logger.debug("TAG", "uuid === " + loginUtil.getUuid());
    Logger.debug("TAG", "uuid encode === " + BillingEncode.enCode(loginUtil.getUuid(), "GBK"));
    // The call is asynchronous, so changePassword returns before any result and the callback runs
    // later with this.context from PasswordResetHelper.
    AlbeDexManager.modifyPwdByOldPwd(this.context, oldPwd, newPwd, true, new SnailSDK.Callback()
    {
      @Override
      public final void onCallback(boolean success, String value, String[] params, String msg)
      {
        if (success) {
          ChangePwdHelper.handleChangePwdResult(value, newPwd, listener);
        } else {
          // A failed request shows the library's message and ends with end(0, 0), the same signal
          // every failed outcome below uses.
          DeviceUtils.showToast(msg);
          if (listener != null) {
            listener.end(0, 0);
          }
        }
      }
    });
  }


  private static void handleChangePwdResult(String value, String newPwd, LoginCallbackListener listener)
  {
    Logger.debug("TAG", "ChangePwd result is " + value);
    final LoginDataStore loginDataStore = new LoginDataStore();
    try {
      // A reply that is not JSON or lacks msgcode throws JSONException, which the catch turns into
      // end(0, 0).
      JSONObject obj = new JSONObject(value);
      String nickName = null;
      String accessToken = null;
      int code = obj.getInt("msgcode");

      switch (code)
      {
      // msgcode 1 is success. The new password's MD5 is upper-cased (a digest "ab12…" becomes
      // "AB12…") and stored with the reply's sessionId. The current login account from
      // SharedReader is then saved again with that digest.
      case 1:
        nickName = obj.getString("sessionId");
        String newPwdSum = Md5Util.encrypt(newPwd).toUpperCase();
        loginDataStore.setNormalizedName(newPwdSum);
        loginDataStore.setSessionId(nickName);



        loginDataStore.setLoginAccount(new SharedReader()
            .getLoginAccount(),
          newPwdSum, false);
        DeviceUtils.showToast("密码已经修改，请用新密码登录！");
        if (listener != null) {
          listener.forwardTo();
        }

        break;
      // With 13107, a non-empty sessionId in the reply is stored and the listener gets end(0,
      // 13107). Otherwise the user is logged out and gets end(0, 0). The toast after the branch is
      // shown in both cases.
      case 13107:
        accessToken = obj.getString("sessionId");
        if (!TextUtils.isEmpty(accessToken)) {
          loginDataStore.setSessionId(accessToken);
          if (listener != null) {
            listener.end(0, 13107);
          }
        } else {
          SdkServerUtil.logout();
          if (listener != null) {
            listener.end(0, 0);
          }
        }
        DeviceUtils.showToast("旧密码不正确，请确认后重试");
        break;
      case 13126:
        // 13126 sets setMainHidden(true) before ending with end(0, 0).
        DeviceUtils.showToast("您当前的登录状态无法修改密码，请重新登录");
        loginDataStore.setMainHidden(true);
        if (listener != null) {
          listener.end(0, 0);
        }

        break;
      default:
        DeviceUtils.showToast("修改密码失败");
        if (listener != null) {
          listener.end(0, 0);
        }
        break;
      }
    }
    catch (JSONException e) {
      e.printStackTrace();
      if (listener != null) {
        listener.end(0, 0);
      }
    }
  }
}
