/*
 * Copies the four access fields from the albedex BillingSecurity, so both SDKs use the same
 * sandbox and production credentials, captured once when this class initializes.
 */
package com.talrenix.net;

/**
 * 存储access参数：与账号SDK使用同一组
 */
public class BillingSecurity {
	public String accessId;
	public String accessType;
	public String accessPasswd;
	public String seed;

	/**
	 * The sandbox set, which LoginHttpSession.getSecurity returns when DataCache isSandbox is
	 * true.
	 */
	public final static BillingSecurity securitySandbox = new BillingSecurity(
			com.albedex.session.base.BillingSecurity.securitySandbox);

	public final static BillingSecurity security = new BillingSecurity(
			com.albedex.session.base.BillingSecurity.security);

	private BillingSecurity(com.albedex.session.base.BillingSecurity from) {
		accessId = from.accessId;
		accessType = from.accessType;
		accessPasswd = from.accessPasswd;
		seed = from.seed;
	}
}
