/*
 * Drives the whole login UI the way a player would. Each test calls a SnailAnySDKKit entry point,
 * taps and types into views by id through Host, and waits for the resulting engine call that
 * AndroidJavaBridge records. Server state lives in the shared Store: tests seed it with accounts,
 * roles, SIM numbers and SMS codes, then inspect it for passwords and mobiles. waitFor advances
 * the main looper in 50 ms steps, so server replies and delayed UI steps both get to run. until
 * polls for an engine call between those steps.
 */
package com.pelverel.libapplicationkit;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.pelverel.templateapplication.MainActivity;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.sdkcore.util.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import console.Host;
import console.Phone;
import standin.PlatformRoutes;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login jobs, each from the engine call that starts it. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private final Host host = new Host();
    private final AndroidJavaBridge engine = AndroidJavaBridge.getInstance();
    private Store store;

    @Before
    public void setUp() {
        // Recorded engine calls are cleared before MainActivity starts. The Store is shared and
        // never reset, which is why each test registers account names that no other test uses.
        store = StandInServer.get().store;
        engine.clear();
        host.start(MainActivity.class);
    }

    /** Runs the main looper, its clock going with real time, for about ms. */
    private void waitFor(long ms) {
        // Each 50 ms step does two things: host.waitFor lets time pass for work off the main
        // thread, and idleFor moves the looper's own clock so postDelayed tasks come due.
        for (long t = 0; t < ms; t += 50) {
            host.waitFor(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        host.pump();
    }

    /** Runs the main looper until the engine got a call starting with prefix. */
    private String until(String prefix) throws InterruptedException {
        // After 300 rounds of waitFor(50), about 15 s, it gives up and returns null, so every
        // caller asserts on the result.
        for (int i = 0; i < 300; i++) {
            waitFor(50);
            String call = engine.await(prefix, 1);
            if (call != null) {
                return call;
            }
        }
        return null;
    }

    /**
     * Starts the login flow from the engine side, then goes from the launch page to the
     * account-and-password page by ticking the terms box and pressing the common login button;
     * loginWithPassword expects to be on that page.
     */
    private void openLoginPage() {
        SnailAnySDKKit.callLoginFunction();
        host.pump();
        host.click("terms_checkbox");
        host.click("common_login_btn");
    }

    private String loginWithPassword(String account, String password) throws InterruptedException {
        host.type("account_input", account);
        host.type("password_input", password);
        host.click("login_button");
        return until("onLoginSuccess");
    }

    @Test
    public void oneKeyLoginWithoutSimLogsInANewGuest() throws Exception {
        SnailAnySDKKit.callLoginFunction();
        host.pump();
        assertTrue(host.top() instanceof SnailMainActivity);
        host.click("terms_checkbox");
        host.click("onekey_login_btn");
        String call = until("onLoginSuccess");
        assertNotNull(call);
        // The uin is the first argument of the engine call, so onLoginSuccess(123,...) gives
        // "123", and that must be the aid of the newly made guest in the Store.
        String uin = call.substring("onLoginSuccess(".length(), call.indexOf(','));
        assertNotNull(store.byAid(uin));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void oneKeyLoginWithSimLogsInByImsi() throws Exception {
        // The SIM is set before login, and the account is registered with the mobile that
        // Store.phoneOf maps its IMSI to, so one-key login should find this owner.
        Phone.sim("460001234567890");
        Store.Account owner = store.register("simowner1", "abc12345", Store.phoneOf("460001234567890"));
        SnailAnySDKKit.callLoginFunction();
        host.pump();
        host.click("terms_checkbox");
        host.click("onekey_login_btn");
        String call = until("onLoginSuccess");
        assertNotNull(call);
        assertTrue(call.startsWith("onLoginSuccess(" + owner.aid + ","));
    }

    @Test
    public void oneKeyLoginBySmsWhenTheImsiCantBeRead() throws Exception {
        // With "-" as the SIM value, the test expects the SMS route: after a wait for the dialog,
        // button1, the id Android gives a dialog's positive button, confirms sending.
        Phone.sim("-");
        SnailAnySDKKit.callLoginFunction();
        host.pump();
        host.click("terms_checkbox");
        host.click("onekey_login_btn");
        waitFor(1000);
        host.click("button1");
        String call = until("onLoginSuccess");
        assertNotNull(call);
        // The SMS sent must go to Store.GATEWAY and begin with SWA#, and the new account's mobile
        // must be phoneOf("-"), the same mapping used for a readable SIM.
        assertTrue(Phone.sent.toString(), Phone.sent.stream().anyMatch(sms -> sms.startsWith(Store.GATEWAY + ": SWA#")));
        String uin = call.substring("onLoginSuccess(".length(), call.indexOf(','));
        assertEquals(Store.phoneOf("-"), store.byAid(uin).mobile);
    }

    @Test
    public void registeredAccountLogsInWithItsPassword() throws Exception {
        openLoginPage();
        // register_button first opens the register page from the login page, and after the inputs
        // are filled the same id submits the form.
        host.click("register_button");
        host.type("account_input", "newplayer1");
        host.type("password_input", "abc12345");
        host.type("repassword_input", "abc12345");
        host.click("register_button");
        String call = until("onLoginSuccess");
        assertNotNull(call);
        Store.Account a = store.find("newplayer1");
        assertTrue(store.checkPassword(a, "abc12345"));
        assertTrue(call.startsWith("onLoginSuccess(" + a.aid + ","));
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndNoSuccess() throws Exception {
        store.register("player2x", "abc12345", null);
        openLoginPage();
        host.type("account_input", "player2x");
        host.type("password_input", "wrong9999");
        host.click("login_button");
        // No success call is awaited here, so a fixed 1.5 s gives the failing reply time to arrive
        // and show its toast, while the player stays on SnailMainActivity.
        waitFor(1500);
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(engine.await("onLogin", 1));
        assertTrue(host.top() instanceof SnailMainActivity);
    }

    @Test
    public void leavingTheLaunchPageCancelsTheLogin() throws Exception {
        SnailAnySDKKit.callLoginFunction();
        host.pump();
        host.back();
        assertNotNull(until("onLoginCancel"));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void logoutThenSavedAccountLogsInAgainFromTheStorePage() throws Exception {
        store.register("player3x", "abc12345", null);
        openLoginPage();
        assertNotNull(loginWithPassword("player3x", "abc12345"));
        // After logout, the next callLoginFunction opens a page with btn_storelogin for the saved
        // account, which logs in again without the password being typed.
        SnailAnySDKKit.callLogoutFunction();
        assertNotNull(until("onLogoutSuccess"));
        engine.clear();
        SnailAnySDKKit.callLoginFunction();
        host.pump();
        assertNotNull(host.find("btn_storelogin"));
        host.click("btn_storelogin");
        String call = until("onLoginSuccess");
        assertNotNull(call);
        assertTrue(call.startsWith("onLoginSuccess(" + store.find("player3x").aid + ","));
    }

    @Test
    public void switchAccountLogsOutAndInAgain() throws Exception {
        store.register("player4x", "abc12345", null);
        store.register("player5x", "abc12345", null);
        openLoginPage();
        assertNotNull(loginWithPassword("player4x", "abc12345"));
        // Clearing keeps player4x's earlier onLoginSuccess from being matched by the later until.
        engine.clear();
        SnailAnySDKKit.callSwitchAccountFunction();
        assertNotNull(until("onLogoutSuccess"));
        host.pump();
        // After the switch, btn_otherlogin leads back to the account-and-password page so that a
        // different account can log in.
        host.click("btn_otherlogin");
        String call = loginWithPassword("player5x", "abc12345");
        assertNotNull(call);
        assertTrue(call.startsWith("onLoginSuccess(" + store.find("player5x").aid + ","));
    }

    @Test
    public void accountWithSeveralRolesChoosesOne() throws Exception {
        Store.Account a = store.register("player6x", "abc12345", null);
        // Two roles in app 101 make login stop at a role picker instead of reporting success, and
        // the success that follows carries the picked role's roleUserId rather than the account's
        // aid.
        PlatformRoutes.addRole("" + a.aid, "101", "Archer", 0);
        PlatformRoutes.Role mage = PlatformRoutes.addRole("" + a.aid, "101", "Mage", 0);
        openLoginPage();
        host.type("account_input", "player6x");
        host.type("password_input", "abc12345");
        host.click("login_button");
        // Polls for up to 100 rounds of 50 ms until a view with the text Mage appears; its parent
        // is the row that gets clicked.
        for (int i = 0; i < 100 && host.find("Mage") == null; i++) {
            waitFor(50);
        }
        assertNull(engine.await("onLoginSuccess", 1));
        ((View) host.find("Mage").getParent()).performClick();
        host.click("login_btn");
        String call = until("onLoginSuccess");
        assertNotNull(call);
        assertTrue(call.startsWith("onLoginSuccess(" + mage.roleUserId + ","));
    }

    @Test
    public void retrievePasswordResetsItBySmsCode() throws Exception {
        Store.Account a = store.register("player7x", "abc12345", "13900000007");
        SnailAnySDKKit.callLoginFunction();
        host.pump();
        host.click("forgetpwd_button");
        host.type("snail_resetpwd_account", "player7x");
        host.click("snail_resetpwd_getcode");
        // The SMS code is read straight from the Store, which records the last code sent to each
        // mobile; the loop waits until the request has reached it.
        for (int i = 0; i < 100 && store.lastCode("13900000007") == null; i++) {
            waitFor(50);
        }
        host.type("snail_resetpwd_checkcode", store.lastCode("13900000007"));
        host.type("snail_resetpwd_pwd", "new12345");
        host.type("snail_resetpwd_pwdagain", "new12345");
        host.click("snail_resetpwd_ok");
        waitFor(1500);
        // Success is judged from the Store: the new password checks and the old one no longer
        // does.
        assertTrue(store.checkPassword(a, "new12345"));
        assertFalse(store.checkPassword(a, "abc12345"));
    }
}
