/*
 * Holds one set of access credentials: id, type, password and seed. Three fixed sandbox sets are
 * built from literal values. A fourth, security, copies its values from DataCache's importParams.
 * Sessions pick one of these shared static instances through getSecurity.
 */
package com.albedex.session.base;

import com.snailbilling.utils.LogUtil;
import com.albedex.data.DataCache;

/**
 * [Description]
 * 存储access参数
 */
public class BillingSecurity {

    public String accessId;
    public String accessType;
    public String accessPasswd;
    public String seed;

    public final static BillingSecurity securitySandbox = new BillingSecurity(
            "YOUR_SANDBOX_ACCESS_ID", "1", "YOUR_SANDBOX_ACCESS_PASSWD",
            "YOUR_SANDBOX_SEED");

    public final static BillingSecurity securitySandbox2 = new BillingSecurity(
            "YOUR_SANDBOX2_ACCESS_ID", "5", "YOUR_SANDBOX2_ACCESS_PASSWD",
            "YOUR_SANDBOX2_SEED");

    public final static BillingSecurity securitySandbox4 = new BillingSecurity(
            "YOUR_SANDBOX4_ACCESS_ID", "1", "YOUR_SANDBOX4_ACCESS_PASSWD",
            "YOUR_SANDBOX4_SEED");

    /**
     * Built once, at class initialization, by the no-arg constructor. DataCache's importParams
     * must therefore be filled before this class is first touched, and later changes to
     * importParams do not reach this instance.
     */
    public final static BillingSecurity security = new BillingSecurity();

    public BillingSecurity(String id, String type, String passwd, String seed) {
        this.accessId = id;
        this.accessType = type;
        this.accessPasswd = passwd;
        this.seed = seed;
        // Logs only the id and type; the password and seed are left out of the log line.
        LogUtil.d("@SnailBilling", "access:" + accessId + "-" + accessType + "-");
    }

    public BillingSecurity() {
        accessId = DataCache.getInstance().importParams.accessId;
        accessType = DataCache.getInstance().importParams.accessType;
        accessPasswd = DataCache.getInstance().importParams.accessPasswd;
        seed = DataCache.getInstance().importParams.seed;
        LogUtil.d("@SnailBilling", "access:" + accessId + "-" + accessType + "-");
    }

}
