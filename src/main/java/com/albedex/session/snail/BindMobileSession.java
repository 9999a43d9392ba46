/*
 * Builds a bindMobile request that combines the current session ID and aid with the mobile number,
 * its code under the name SMS, and the uuid, signed in that order.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/** Request bindMobile: POST to hostBusiness/passport/bindMobile. */
public class BindMobileSession extends BuzHttpSession {

    public BindMobileSession(String mobile, String SMS, String uuid) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/bindMobile");
        addBillingPair("sessionId", CommonUtil.getSessionID());
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        addBillingPair("mobile", mobile);
        addBillingPair("SMS", SMS);
        addBillingPair("uuid", uuid);
        buildParamPair();
    }
}
