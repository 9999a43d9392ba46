/*
 * Builds the recommendFriendsGetPhone request on the business host, identifying the caller only by
 * the sessionId and aid that CommonUtil returns at construction.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/** Request recommendFriendsGetPhone: POST to hostBusiness/passport/recommendFriendsGetPhone. */
public class RecommendFriendsGetPhoneSession extends BuzHttpSession {

    public RecommendFriendsGetPhoneSession() {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/recommendFriendsGetPhone");
        addBillingPair("sessionId", CommonUtil.getSessionID());
        // Whatever CommonUtil.getAid returns is sent as its String.valueOf text.
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        buildParamPair();
    }
}
