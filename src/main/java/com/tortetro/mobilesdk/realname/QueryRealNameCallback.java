package com.tortetro.mobilesdk.realname;

/**
 * Result of RealNameRequest.queryCertification: the certification state, or an error code.
 */
public interface QueryRealNameCallback {
    void result(int state);
}
