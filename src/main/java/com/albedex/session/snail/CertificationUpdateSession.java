/*
 * Builds a certificationUpdate request for a caller-supplied aid, with a mobile number, real name
 * and identity number. These values are signed and sent exactly as given, with no hashing or
 * Base64.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request certificationUpdate: POST to hostBusiness/passport/certificationUpdate. */
public class CertificationUpdateSession extends BuzHttpSession {

    public CertificationUpdateSession(String aid, String mobile, String realName, String identityNo) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/certificationUpdate");
        addBillingPair("aid", aid);
        addBillingPair("mobile", mobile);
        addBillingPair("realName", realName);
        addBillingPair("identityNo", identityNo);
        buildParamPair();
    }
}
