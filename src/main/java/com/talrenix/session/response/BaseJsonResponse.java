/*
 * Passes the reply text unchanged to BaseResponse and adds nothing.
 */
package com.talrenix.session.response;

import com.albedex.session.response.BaseResponse;

/**
 * 网络返回数据JSON包
 */
public class BaseJsonResponse extends BaseResponse {
	public BaseJsonResponse(String data) {
		super(data);
	}
}
