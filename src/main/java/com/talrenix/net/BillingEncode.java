package com.talrenix.net;

/**
 * MD5（大写十六进制），与账号SDK的相同
 */
public class BillingEncode extends com.albedex.session.base.BillingEncode {
}
