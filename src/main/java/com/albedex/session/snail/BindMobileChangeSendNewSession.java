/*
 * Builds a bindMobileChangeSendNew request for the logged-in session. It carries the new mobile
 * number and an authType string passed through unchanged; the session ID and aid are read from
 * CommonUtil at construction.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/** Request bindMobileChangeSendNew: POST to hostBusiness/passport/bindMobileChangeSendNew. */
public class BindMobileChangeSendNewSession extends BuzHttpSession {

    public BindMobileChangeSendNewSession(String mobile, String authType) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/bindMobileChangeSendNew");
        addBillingPair("sessionId", CommonUtil.getSessionID());
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        addBillingPair("mobile", mobile);
        addBillingPair("authType", authType);
        buildParamPair();
    }
}
