/*
 * Builds the arkRequestST request. The four values are signed in the order accessToken, uid,
 * appId, areaId, so reordering the addBillingPair calls changes sVerifyStr.
 */
package com.albedex.session.ark;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request arkRequestST: POST to hostARK/ark/arkRequestST. */
public class ArkRequestSTSession extends BuzHttpSession {

    public ArkRequestSTSession(String accessToken, String uid, String appId, String areaId) {
        setAddress(DataCache.getInstance().hostParams.hostARK + "/ark/arkRequestST");
        addBillingPair("accessToken", accessToken);
        addBillingPair("uid", uid);
        addBillingPair("appId", appId);
        addBillingPair("areaId", areaId);
        buildParamPair();
    }
}
