/*
 * Builds a bindEmail request that pairs the current session ID and aid with the email, its code
 * and the uuid. The aid is sent as its decimal string, read when the object is built.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/** Request bindEmail: POST to hostBusiness/passport/bindEmail. */
public class BindEmailSession extends BuzHttpSession {

    public BindEmailSession(String email, String emailCode, String uuid) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/bindEmail");
        addBillingPair("sessionId", CommonUtil.getSessionID());
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        addBillingPair("email", email);
        addBillingPair("emailCode", emailCode);
        addBillingPair("uuid", uuid);
        buildParamPair();
    }
}
