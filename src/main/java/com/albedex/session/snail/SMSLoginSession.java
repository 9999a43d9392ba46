/*
 * Builds the smsLogin request on the SMS host from the caller's mobile, SMS code, uuid, fromType
 * and extendValue. It then appends the gameId cached in DataCache importParams before
 * buildParamPair.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request smsLogin: POST to hostSMS/sms/smsLogin. */
public class SMSLoginSession extends BuzHttpSession {

    public SMSLoginSession(String mobile, String SMS, String uuid, String fromType, String extendValue) {
        setAddress(DataCache.getInstance().hostParams.hostSMS + "/sms/smsLogin");
        addBillingPair("mobile", mobile);
        addBillingPair("SMS", SMS);
        addBillingPair("uuid", uuid);
        addBillingPair("fromType", fromType);
        addBillingPair("extendValue", extendValue);
        // gameId is the only pair not taken from the arguments.
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        buildParamPair();
    }
}
