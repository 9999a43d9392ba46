/*
 * Request parameters that carry the current user's id and session id, both read through
 * SharedReader, plus the SDK app id. All three are added as soon as the object is constructed.
 */
package com.tortetro.mobilesdk.superclass;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkhttp.RequestParams;

public final class UserRequestParams extends RequestParams {

    public UserRequestParams() {

        addUserParams();
    }

    /**
     * 添加用户相关参数
     */
    private void addUserParams() {

        SharedReader userPreference = new SharedReader();
        put("nUserId", userPreference.getUid());
        put("cIdentity", userPreference.getSessionId());
        // Appending an empty string turns the app id into its string form, so 1001 becomes "1001".
        put("nAppId", SdkEntry.getInstance().getAppId() + "");
    }
}
