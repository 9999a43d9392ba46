/*
 * Builds the bindMobileChange request. Its parameters match BindMobileChangeCheckCodeSession and
 * only the endpoint differs, so equal inputs and state give the same sVerifyStr for both.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/** Request bindMobileChange: POST to hostBusiness/passport/bindMobileChange. */
public class BindMobileChangeSession extends BuzHttpSession {

    public BindMobileChangeSession(String mobile, String SMS) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/bindMobileChange");
        addBillingPair("sessionId", CommonUtil.getSessionID());
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        addBillingPair("mobile", mobile);
        addBillingPair("SMS", SMS);
        buildParamPair();
    }
}
