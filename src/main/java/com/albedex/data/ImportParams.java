/*
 * Plain string fields set by the integrating app; DataCache creates one eagerly, and request
 * builders read gameId and serverId from it at construction.
 */
package com.albedex.data;

/**
 * [Description]
 * 接入方传入的参数
 */
public class ImportParams {
    public String accessId;
    public String accessPasswd;
    public String accessType;
    public String seed;
    public String gameId;
    public String areaId;
    public String serverId;
    public String gameRoleName;
    public String gameName;
    public String serverName;
    public String pid;
    public String channelId;
    public String smsLoginType;
    public String commonRegisterType;
    public String oneKeyRegisterType;
}
