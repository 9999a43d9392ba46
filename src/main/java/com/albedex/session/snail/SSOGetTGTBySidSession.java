package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;
import com.snailbilling.net.http.HttpSession;

/** Request ssoGetTGTBySid: POST to hostSSO/sso/ssoGetTGTBySid. */
public class SSOGetTGTBySidSession extends BuzHttpSession {

    public SSOGetTGTBySidSession(String uuid) {
        setAddress(DataCache.getInstance().hostParams.hostSSO + "/sso/ssoGetTGTBySid");
        addBillingPair("sessionId", CommonUtil.getSessionID());
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        addBillingPair("uuid", uuid);
        buildParamPair();
    }

    /** The ticket in the reply's "tgt", or null. */
    public static String getTGT(String response) {
        return SSOLoginTGTSession.getTGT(response);
    }

    /** The JSESSIONID cookie the server set on this session's reply. */
    public static String getSessionId(HttpSession httpSession) {
        return httpSession.getResponseCookie("JSESSIONID");
    }
}
