/*
 * Builds the ssoLoginTGT request on the SSO host from a username and password. getTGT reads the
 * "tgt" field from the reply and is reused by SSOGetTGTBySidSession.getTGT.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import org.json.JSONException;
import org.json.JSONObject;

/** Request ssoLoginTGT: POST to hostSSO/sso/ssoLoginTGT. */
public class SSOLoginTGTSession extends BuzHttpSession {

    public SSOLoginTGTSession(String username, String password) {
        setAddress(DataCache.getInstance().hostParams.hostSSO + "/sso/ssoLoginTGT");
        addBillingPair("username", username);
        addBillingPair("password", password);
        buildParamPair();
    }

    /** The ticket in the reply's "tgt", or null. */
    public static String getTGT(String response) {
        try {
            // A missing "tgt" yields the null fallback. Unparseable text throws JSONException and
            // is also mapped to null below.
            return new JSONObject(response).optString("tgt", null);
        } catch (JSONException e) {
            return null;
        }
    }
}
