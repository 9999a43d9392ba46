/*
 * Resets a password with a mobile number and SMS code through AlbeDexManager. The asynchronous
 * callback reads "code" from the JSON reply, and 1 means success. On success the mobile number is
 * saved as the login account with the MD5 of the new password, and result(0) is reported. Every
 * other outcome reports result(-1) and shows a toast.
 */
package com.tortetro.sdkcore.changepwd.reset;

import com.tortetro.sdkcore.changepwd.PasswordResetHelper;
import com.tortetro.sdkcore.localdata.sharedprefs.LoginDataStore;
import com.tortetro.sdkcore.open.ResetPwdListener;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.Md5Util;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

import org.json.JSONObject;

public final class PasswordResetter extends PasswordResetHelper
{
  public final void resetPassword(final String mobileNumber, final String code, final String newPawd, final ResetPwdListener listener)
  {
    // The library takes the new password before the SMS code, the reverse of this method's
    // parameter order.
    AlbeDexManager.resetPwdBySMS(this.context, mobileNumber, newPawd, code, new SnailSDK.Callback()
    {
      @Override
      public final void onCallback(boolean success, String value, String[] params, String msg)
      {
        if (success) {
          try {
            Logger.debug("TAG", "resetPassword + is " + value);
            JSONObject obj = new JSONObject(value);

            // This local shadows the SMS-code parameter and holds the server's result code.
            int code = obj.getInt("code");
            if (code == 1) {
              (new LoginDataStore()).setLoginAccount(mobileNumber, Md5Util.encrypt(newPawd), false);
              if (listener != null) {
                listener.result(0);
              }
            } else {
              DeviceUtils.showToast("重置密码失败");
              if (listener != null) {
                listener.result(-1);
              }
            }
          } catch (Exception e) {
            // Any exception lands here, including a non-JSON reply or a missing "code" field.
            if (listener != null) {
              listener.result(-1);
            }
            DeviceUtils.showToast("服务器返回数据异常" + DeviceUtils.wrapInBrackets(104));
            Logger.error("TAG", e.getMessage(), e.getCause());
          }
        } else {
          // Only the transport failed here; no reply was parsed.
          if (listener != null) {
            listener.result(-1);
          }
          DeviceUtils.showToast("网络连接异常");
        }
      }
    });
  }
}
