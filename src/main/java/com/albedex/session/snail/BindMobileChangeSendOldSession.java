/*
 * Builds a bindMobileChangeSendOld request carrying only the current session ID, the aid and a
 * mobile number. These are signed together with the access fields, the json return type and the
 * seed.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/** Request bindMobileChangeSendOld: POST to hostBusiness/passport/bindMobileChangeSendOld. */
public class BindMobileChangeSendOldSession extends BuzHttpSession {

    public BindMobileChangeSendOldSession(String mobile) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/bindMobileChangeSendOld");
        addBillingPair("sessionId", CommonUtil.getSessionID());
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        addBillingPair("mobile", mobile);
        buildParamPair();
    }
}
