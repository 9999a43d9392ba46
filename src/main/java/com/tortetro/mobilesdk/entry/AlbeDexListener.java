package com.tortetro.mobilesdk.entry;

/** Result of a login step on a login page; jumpCode: -1 finish, 1 login page, 3 choose role, 0 stay. */
public interface AlbeDexListener {
    void result(int errorCode, int jumpCode);
}
