/*
 * Plain holder of per-service host names, with public fields.
 */
package com.talrenix.data;

/**
 * 环境配置参数（不含协议的主机名）
 */
public class HostParams {
	public String hostPlatform;
	public String hostImprest;
	public String hostBusiness;
	public String hostSecurity;
	public String hostRegister;
}
