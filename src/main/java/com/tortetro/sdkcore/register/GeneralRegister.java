/*
 * Registers an account by id and password through the platform register manager and reports the
 * result to a RegisterListener. The request carries the game id, or "36" when SdkEntry returns 0.
 * Unlike the SMS variant, it reads msgcode and message with getInt and getString, so a missing
 * field counts as a parse error.
 */
package com.tortetro.sdkcore.register;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.albedex.SnailRegisterManager;
import com.albedex.SnailSDK;

import org.json.JSONObject;

public final class GeneralRegister extends RegisterBase {
    private String TAG;

    public final void register(String aid, String pwd, final RegisterListener listener) {
        int gameIdValue = SdkEntry.getInstance().getGameId();
        String gameId = gameIdValue != 0 ? gameIdValue + "" : "36";
        Logger.d("TAG", "general register gameid is " + gameId);
        SnailRegisterManager
            .register(SdkEntry.getInstance().getContext(), aid, pwd, gameId, new SnailSDK.Callback() {
                @Override
                public final void onCallback(boolean b, String s, String[] strings, String error) {
                    if (b) {
                        try {
                            Logger.d("AccountRegisterRequest", "generalRig result is " + s);
                            JSONObject jo = new JSONObject(s);
                            if (jo.getInt("msgcode") == 1) {
                                listener.onSuccess();
                            } else {
                                // msgcode is read a second time here, and a missing message key
                                // throws, turning the failure into -18 with the generic text.
                                listener.onFailure(jo.getInt("msgcode"), jo.getString("message"));
                            }
                        } catch (Exception e) {
                            // Any parse failure, including a missing field, is reported as -18
                            // with a fixed server-data message and a bracketed 108.
                            Logger.e("AccountRegisterRequest", e.getMessage(), e.getCause());
                            listener.onFailure(-18,
                                "服务器返回数据异常" + DeviceUtils.wrapInBrackets(108));
                        }
                    } else {
                        Logger.e("AccountRegisterRequest", "========generalRegister failure: " + error);
                        // Transport failures also report -18, but they pass the platform's error
                        // string as the message.
                        listener.onFailure(-18, error);
                    }
                }
            });
    }
}
