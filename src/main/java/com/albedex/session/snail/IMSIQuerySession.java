/*
 * Builds an imsiQuery request whose single value comes from CommonUtil.getIMSICode at
 * construction; the caller supplies no arguments.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/** Request imsiQuery: POST to hostBusiness/passport/imsiQuery. */
public class IMSIQuerySession extends BuzHttpSession {

    public IMSIQuerySession() {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/imsiQuery");
        addBillingPair("imsi", CommonUtil.getIMSICode());
        buildParamPair();
    }
}
