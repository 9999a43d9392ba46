/*
 * Plain holder of per-service host strings and a picture session ID; WorkRecordLogSession builds
 * request addresses from hostBusiness.
 */
package com.albedex.data;

/**
 * [Description]
 * 环境配置参数
 */
public class HostParams {
    public String hostBusiness;
    public String hostSecurity;
    public String hostRegister;
    public String hostImprest;
    public String hostSSO;
    public String hostSMS;

    public String hostARK;
    public String picSessionID;
}
