/*
 * SMS registration in two calls. requestSmsCode asks the platform register manager to send a code
 * to a phone, then registerBySms submits the account, password and that code with the game id.
 * Each call wraps a platform callback and passes its outcome to a listener. The listener gets
 * success only when the returned code is 1, and otherwise gets that code. It gets -7 when the
 * response cannot be parsed and -16 when the platform reports failure. Both calls use the context
 * captured by RegisterBase at construction.
 */
package com.tortetro.sdkcore.register;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.Logger;
import com.albedex.SnailRegisterManager;
import com.albedex.SnailSDK;

import org.json.JSONObject;

public final class DownlinkRegister extends RegisterBase {
    private String TAG;

    /**
     * The response data is expected to be a bare integer. For example, "1" gives onSuccess and "5"
     * gives onFailure(5), while "ok" or null makes parseInt throw, giving onFailure(-7).
     */
    public final void requestSmsCode(String phone, final DownlinkSmsListener smsListener) {
        SnailRegisterManager.requestSMSForRegister(context, phone, new SnailSDK.Callback() {
            @Override
            public void onCallback(boolean isSuccess, String data, String[] extras, String error) {
                if (isSuccess) {
                    int result;
                    try {
                        Logger.d("DownlinkRegisterRequest", "requestSmsCode data : " + data);
                        result = Integer.parseInt(data);
                        if (result == 1) {
                            smsListener.onSuccess();
                        } else {
                            smsListener.onFailure(result);
                        }
                    } catch (Exception e) {
                        Logger.e("DownlinkRegisterRequest", "requestSmsCode analyerror: " + e);
                        result = -7;
                        smsListener.onFailure(result);
                    }
                } else {
                    // On platform-level failure the error string is dropped and only -16 is
                    // reported.
                    smsListener.onFailure(-16);
                }
            }
        });
    }

    public final void registerBySms(String accountName, String registerCode, String password,
                                    final RegisterListener listener) {
        // A game id of 0 from SdkEntry falls back to the string "36"; for example, 1024 becomes
        // "1024".
        int gameIdValue = SdkEntry.getInstance().getGameId();
        String gameId = gameIdValue != 0 ? gameIdValue + "" : "36";

        Logger.d("TAG", "general register gameid is " + gameId);
        // The manager takes the password before the register code, the reverse of this method's
        // parameter order.
        SnailRegisterManager.registerBySMS(context, accountName, password, registerCode, gameId,
            new SnailSDK.Callback() {
                @Override
                public void onCallback(boolean isSuccess, String data, String[] extras, String error) {
                    if (isSuccess) {
                        try {
                            Logger.d("DownlinkRegisterRequest", "downlinkRegister result: " + data);
                            // Data that is not a JSON object throws here and is reported as -7
                            // with an empty message.
                            JSONObject jo = new JSONObject(data);
                            // optInt yields 0 when msgcode is missing, so such a response is
                            // reported as failure code 0, not as a parse error.
                            int result = jo.optInt("msgcode");
                            if (result == 1) {
                                listener.onSuccess();
                            } else {
                                listener.onFailure(result, jo.optString("message", ""));
                            }
                        } catch (Exception e) {
                            Logger.e("DownlinkRegisterRequest", "downlinkRegister analyerror: " + e);
                            listener.onFailure(-7, "");
                        }
                    } else {
                        listener.onFailure(-16, "");
                    }
                }
            });
    }
}
