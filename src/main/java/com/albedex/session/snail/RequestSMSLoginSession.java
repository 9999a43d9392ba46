/*
 * Builds the requestSMSLogin request on the SMS host, carrying just the mobile number as given,
 * then calls buildParamPair.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request requestSMSLogin: POST to hostSMS/sms/requestSMSLogin. */
public class RequestSMSLoginSession extends BuzHttpSession {

    public RequestSMSLoginSession(String mobile) {
        setAddress(DataCache.getInstance().hostParams.hostSMS + "/sms/requestSMSLogin");
        addBillingPair("mobile", mobile);
        buildParamPair();
    }
}
