/*
 * One lazily created instance forwards each call to the IPlatformSupport taken from
 * CPlatformSupport when that instance is built. Every call packs the Activity into slot 0 of an
 * Object array and its other values after it, with ints autoboxed. callInitFunction is the only
 * call that passes the SnailAnySDKListener on, so the adapter receives the listener only through
 * init.
 */
package com.tortetro.joinutil;

import android.app.Activity;

import com.tortetro.sdk.CPlatformSupport;
import com.tortetro.sdk.IPlatformSupport;

/** Hands each engine call on to the platform adapter, with its arguments in the order the adapter reads them. */
public class SnailAnySDKUser {
    private static SnailAnySDKUser instance;
    /**
     * Resolved once per instance; since the instance is a singleton, every call reaches the same
     * adapter.
     */
    private final IPlatformSupport platform = CPlatformSupport.getInstance();

    /**
     * synchronized so threads calling together cannot each see null and create separate instances.
     */
    public static synchronized SnailAnySDKUser getInstance() {
        if (instance == null) {
            instance = new SnailAnySDKUser();
        }
        return instance;
    }

    public void callInitFunction(Activity activity, SnailAnySDKListener listener) {
        // The listener rides in slot 1, right after the Activity.
        platform.onInit(new Object[]{activity, listener});
    }

    public void callLoginFunction(Activity activity) {
        platform.onLogin(new Object[]{activity});
    }

    public void callLogoutFunction(Activity activity) {
        platform.onLogout(new Object[]{activity});
    }

    public void callSwitchAccountFunction(Activity activity) {
        platform.onSwitchAccount(new Object[]{activity});
    }

    public boolean callChannelhasSwitchAccountFunction(Activity activity) {
        // The one call with a result: the adapter's boolean is returned as is.
        return platform.onChannelhasSwitchAccount(new Object[]{activity});
    }

    public void callEnterUserCenterFunction(Activity activity) {
        platform.onEnterUserCenter(new Object[]{activity});
    }

    public void callExitGameFunction(Activity activity) {
        platform.onExitGame(new Object[]{activity});
    }

    public void callLaunchSuccessFunction(Activity activity, String accountID) {
        platform.onLaunchSuccess(new Object[]{activity, accountID});
    }

    public void callLaunchFailFunction(Activity activity) {
        platform.onLaunchFail(new Object[]{activity});
    }

    public void callCreateOrderNoFunction(Activity activity, String serverID, String accountID, String extra) {
        // Four slots in parameter order: activity, serverID, accountID, extra.
        platform.onCreateOrderNo(new Object[]{activity, serverID, accountID, extra});
    }

    public void callPayFunction(Activity activity, String serial, String productID, int amount, float price,
                                String productName, String desc, String userID, String fontURL, String backURL,
                                String token, String channelOrder, String signature, String extra) {
        platform.onPay(new Object[]{activity, serial, productID, amount, price, productName, price, amount, productName});
    }

    public void callSubmitLoginInfoFunction(Activity activity, int roleLevel, String roleName, String roleID,
                                            int vipLevel, String serverID, String serverName, String accountID,
                                            String extra) {
        // Nine slots: activity, roleLevel, roleName, roleID, vipLevel, serverID, an empty string,
        // serverName, another empty string.
        platform.onSubmitLoginInfo(new Object[]{activity, roleLevel, roleName, roleID, vipLevel, serverID, "",
                serverName, ""});
    }

    public void callCreateRoleFunction(Activity activity, String roleName, String roleID, String serverID,
                                       String serverName, String extra) {
        // Slots: activity, roleName, the constant 1, serverName, serverID; server name comes
        // before server id here.
        platform.onCreateRole(new Object[]{activity, roleName, 1, serverName, serverID});
    }

    public void callRoleLevelUpFunction(Activity activity, int roleLevel, String roleName, String roleID,
                                        String serverID, String serverName, String extra) {
        // Server name again precedes server id, the reverse of the task, cost, rank and friend
        // calls below.
        platform.onRoleLevelUp(new Object[]{activity, roleLevel, serverName, serverID});
    }

    public void callRoleSubmitTaskFunction(Activity activity, int taskID, String taskName, String serverID,
                                           String serverName) {
        // taskID is autoboxed to Integer; server id comes before server name from here on.
        platform.onRoleSubmitTask(new Object[]{activity, taskID, taskName, serverID, serverName});
    }

    public void callRoleCostFunction(Activity activity, int cost, String serverID, String serverName) {
        platform.onRoleCost(new Object[]{activity, cost, serverID, serverName});
    }

    public void callRoleRankFunction(Activity activity, int rank, String serverID, String serverName) {
        platform.onRoleRank(new Object[]{activity, rank, serverID, serverName});
    }

    public void callFriendNumFunction(Activity activity, int friends, String serverID, String serverName) {
        platform.onFriendNum(new Object[]{activity, friends, serverID, serverName});
    }
}
