/*
 * Builds a bindMobileChangeCheckCode request for the logged-in session. The code goes under the
 * parameter name SMS, and the session ID, aid, mobile and SMS values are signed in that order.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/** Request bindMobileChangeCheckCode: POST to hostBusiness/passport/bindMobileChangeCheckCode. */
public class BindMobileChangeCheckCodeSession extends BuzHttpSession {

    public BindMobileChangeCheckCodeSession(String mobile, String SMS) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/bindMobileChangeCheckCode");
        addBillingPair("sessionId", CommonUtil.getSessionID());
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        addBillingPair("mobile", mobile);
        addBillingPair("SMS", SMS);
        buildParamPair();
    }
}
