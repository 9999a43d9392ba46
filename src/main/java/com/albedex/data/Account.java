/*
 * Plain holder for one account; AccountManager saves and restores only its account, aid, alias and
 * sessionId fields.
 */
package com.albedex.data;

/**
 * [Description]
 * 当前登录的账号
 */
public class Account {
    public String account;
    public int aid;
    public String alias;
    public String pwd;
    public String sessionId;
    public String st;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
