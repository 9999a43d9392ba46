/*
 * Declares the calls a host makes to a channel SDK adapter: lifecycle forwarding, init, login,
 * logout, pay, order creation, account switching and role reporting. Each method takes a
 * positional Object[] that implementations cast by index, so callers must match each
 * implementation's slot layout. onChannelhasSwitchAccount is the only method that returns a value.
 */
package com.tortetro.sdk;

public interface IPlatformSupport {
    void onActivityResult(Object[] param);

    void onStart(Object[] param);

    void onRestart(Object[] param);

    void onPause(Object[] param);

    void onResume(Object[] param);

    void onStop(Object[] param);

    void onDestroy(Object[] param);

    void onConfigurationChanged(Object[] param);

    void onSaveInstanceState(Object[] param);

    void onInit(Object[] param);

    void onLogin(Object[] param);

    void onPay(Object[] param);

    void onLogout(Object[] param);

    void onEnterUserCenter(Object[] param);

    void onExitGame(Object[] param);

    boolean onChannelhasSwitchAccount(Object[] param);

    void onSwitchAccount(Object[] param);

    void onLaunchSuccess(Object[] param);

    void onLaunchFail(Object[] param);

    void onDebug(Object[] param);

    void onNewIntent(Object[] param);

    void onSubmitLoginInfo(Object[] objects);

    void onCreateOrderNo(Object[] objects);

    void onCreateRole(Object[] objects);

    void onRoleLevelUp(Object[] objects);

    void onRoleSubmitTask(Object[] objects);

    void onRoleCost(Object[] objects);

    void onRoleRank(Object[] objects);

    void onFriendNum(Object[] objects);
}
