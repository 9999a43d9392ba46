/*
 * Builds a bindEmailSend request on the business host for the logged-in account. It adds the
 * target email and a uuid after the current session ID and aid.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/** Request bindEmailSend: POST to hostBusiness/passport/bindEmailSend. */
public class BindEmailSendSession extends BuzHttpSession {

    public BindEmailSendSession(String email, String uuid) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/bindEmailSend");
        addBillingPair("sessionId", CommonUtil.getSessionID());
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        addBillingPair("email", email);
        addBillingPair("uuid", uuid);
        buildParamPair();
    }
}
