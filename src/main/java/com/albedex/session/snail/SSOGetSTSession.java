/*
 * Builds the ssoGetST request on the SSO host from a tgt and a service, and getST pulls the "st"
 * field out of the reply text.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import org.json.JSONException;
import org.json.JSONObject;

/** Request ssoGetST: POST to hostSSO/sso/ssoGetST. */
public class SSOGetSTSession extends BuzHttpSession {

    public SSOGetSTSession(String tgt, String service) {
        setAddress(DataCache.getInstance().hostParams.hostSSO + "/sso/ssoGetST");
        addBillingPair("tgt", tgt);
        addBillingPair("service", service);
        buildParamPair();
    }

    /** The ticket in the reply's "st", or null. */
    public static String getST(String response) {
        try {
            // optString with a null fallback gives null when "st" is absent. Text that is not a
            // JSON object throws JSONException, which the catch below also turns into null, so
            // callers need only a null check.
            return new JSONObject(response).optString("st", null);
        } catch (JSONException e) {
            return null;
        }
    }
}
