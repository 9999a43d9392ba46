/*
 * Builds a bindMobileSend request for the logged-in session with a mobile number and a uuid. It
 * mirrors BindEmailSendSession, with mobile in place of email.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/** Request bindMobileSend: POST to hostBusiness/passport/bindMobileSend. */
public class BindMobileSendSession extends BuzHttpSession {

    public BindMobileSendSession(String mobile, String uuid) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/bindMobileSend");
        addBillingPair("sessionId", CommonUtil.getSessionID());
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        addBillingPair("mobile", mobile);
        addBillingPair("uuid", uuid);
        buildParamPair();
    }
}
