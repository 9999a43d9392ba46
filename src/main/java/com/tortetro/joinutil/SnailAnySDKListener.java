package com.tortetro.joinutil;

/** The engine's side of the SDK results; each one goes to the engine handler of the same name. */
public interface SnailAnySDKListener {
    void onBindAccountFail(String msg);

    void onBindAccountSuccess(String msg);

    void onBindEmailFail(String msg);

    void onBindEmailSuccess(String msg);

    void onBindMobileFail(String msg);

    void onBindMobileSuccess(String msg);

    void onLoginCancel(String msg);

    void onLoginFail(String msg);

    void onLoginSuccess(String uin, String sessionid, String loginString);

    void onLogoutFail(String msg);

    void onLogoutSuccess(String msg);

    void onPayCancel(String msg);

    void onPayFail(String msg);

    void onPaySuccess(String msg);

    void onPaymentCreateOrderNo(String order, String extraInfo);

    void onSwitchAccountFail(String msg);

    void onSwitchAccountSuccess(String msg);
}
