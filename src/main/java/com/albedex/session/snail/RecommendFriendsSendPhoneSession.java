/*
 * Builds the recommendFriendsSendPhone request on the business host: the current sessionId and aid
 * from CommonUtil, then the caller's recommended value, in that order, before buildParamPair.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/** Request recommendFriendsSendPhone: POST to hostBusiness/passport/recommendFriendsSendPhone. */
public class RecommendFriendsSendPhoneSession extends BuzHttpSession {

    public RecommendFriendsSendPhoneSession(String recommended) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/recommendFriendsSendPhone");
        addBillingPair("sessionId", CommonUtil.getSessionID());
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        // The recommended value is passed through as given, with no check in this class.
        addBillingPair("recommended", recommended);
        buildParamPair();
    }
}
