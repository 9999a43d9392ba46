/*
 * Process-wide singleton of mutable runtime state. Sessions read hostParams and importParams from
 * it, so hostParams must be set before any request is built, or construction throws
 * NullPointerException.
 */
package com.albedex.data;

/**
 * [Description]
 * SDK运行时数据
 */
public class DataCache {
    private static DataCache instance;

    public Account account;
    public ImportParams importParams = new ImportParams();
    public HostParams hostParams;
    public boolean isSandbox;
    public boolean isIgnoreSSL;
    public int sdkType;
    public String currentLoginUUID;
    public String randomRegisterName;

    public static synchronized DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }
}
