package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import org.json.JSONException;
import org.json.JSONObject;

/** Request registerSquence: POST to hostRegister/register/registerSquence. */
public class RegisterSquenceSession extends BuzHttpSession {

    public RegisterSquenceSession() {
        setAddress(DataCache.getInstance().hostParams.hostRegister + "/register/registerSquence");
        buildParamPair();
    }

    /** The account name the server suggests, from the reply's "userName", or null. */
    public static String getUserName(String response) {
        try {
            return new JSONObject(response).optString("userName", null);
        } catch (JSONException e) {
            return null;
        }
    }
}
