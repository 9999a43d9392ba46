package com.tortetro.mobilesdk.views;

import android.view.View;

import com.pelverel.libapplicationkit.AndroidJavaBridge;
import com.pelverel.libapplicationkit.SnailAnySDKKit;
import com.pelverel.templateapplication.MainActivity;
import com.tortetro.sdkcore.entry.SdkEntry;


import console.Host;
import standin.StandInServer;
import standin.Store;

/** A game started from its launcher activity with a fresh account logged in through the login page. */
public final class CentreSession {
    public static final String PASSWORD = "abc12345";
    private static int next;
    public final Host host = new Host();
    public final AndroidJavaBridge engine = AndroidJavaBridge.getInstance();
    public Store store;
    public Store.Account account;

    public CentreSession login() throws Exception {
        start();
        if (loginAs(account.name, PASSWORD) == null) {
            throw new AssertionError("login failed:\n" + host.screen());
        }
        return this;
    }

    /** Starts the game with a fresh account and opens the login page. */
    public CentreSession start() {
        store = StandInServer.get().store;
        engine.clear();
        host.start(MainActivity.class);
        // the platform's function switches arrive after init
        for (int i = 0; i < 500 && SdkEntry.getInstance().functionConfigs == null; i++) {
            host.waitFor(20);
        }
        if (SdkEntry.getInstance().functionConfigs == null) {
            throw new AssertionError("the platform's function switches did not arrive");
        }
        account = store.register("centre" + System.currentTimeMillis() % 100000 + (next++), PASSWORD, null);
        SnailAnySDKKit.callLoginFunction();
        host.pump();
        host.click("terms_checkbox");
        host.click("common_login_btn");
        return this;
    }

    /** Types the account and password into the login page; the engine's success call, or null. */
    public String loginAs(String name, String password) throws Exception {
        host.type("account_input", name);
        host.type("password_input", password);
        host.click("login_button");
        return until("onLoginSuccess");
    }

    /** Pumps until the engine got a call starting with prefix (about 10 s at most). */
    public String until(String prefix) throws Exception {
        for (int i = 0; i < 200; i++) {
            host.waitFor(50);
            String call = engine.await(prefix, 1);
            if (call != null) {
                return call;
            }
        }
        return null;
    }

    public FloatView ball() {
        for (View v : host.windows()) {
            if (v instanceof FloatView) {
                return (FloatView) v;
            }
        }
        return null;
    }

    /** Taps the ball, then the menu button with that id: accountId, contactId, tradeId, notificationId, redPacketId. */
    public void menu(String buttonId) {
        if (!host.click("floatViewId") || !host.click(buttonId)) {
            throw new AssertionError("no menu button " + buttonId + "\n" + host.screen());
        }
    }
}
