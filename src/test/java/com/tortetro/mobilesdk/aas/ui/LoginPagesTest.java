/*
 * Checks the rules the login pages enforce on their own: terms acceptance, the register input
 * limits and a frozen role. setUp clears the calls recorded on the bridge, starts MainActivity and
 * triggers the SDK login, so each test begins on SnailMainActivity's launch pages. page reads the
 * fragment in the layout_show container to tell which page is showing. The store and the bridge
 * are then checked to prove that nothing was registered or passed on to the engine.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.os.Looper;
import android.view.View;

import com.pelverel.libapplicationkit.AndroidJavaBridge;
import com.pelverel.libapplicationkit.SnailAnySDKKit;
import com.pelverel.templateapplication.MainActivity;
import com.tortetro.mobilesdk.login.SnailProtocolFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import console.Host;
import standin.PlatformRoutes;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the login pages that stop a login before it reaches the servers. */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {
    private final Host host = new Host();
    private Store store;

    @Before
    public void setUp() {
        store = StandInServer.get().store;
        // Cleared so that the frozen-role test can assert that no engine call was recorded.
        AndroidJavaBridge.getInstance().clear();
        host.start(MainActivity.class);
        SnailAnySDKKit.callLoginFunction();
        host.pump();
    }

    private void waitFor(long ms) {
        // Each 50 ms step waits on the host and also moves the main looper's clock forward, so
        // delayed main-thread posts run too.
        for (long t = 0; t < ms; t += 50) {
            host.waitFor(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private Object page() {
        SnailMainActivity a = (SnailMainActivity) host.top();
        return a.getSupportFragmentManager().findFragmentById(a.getResources()
                .getIdentifier("layout_show", "id", a.getPackageName()));
    }

    @Test
    public void loginButtonsNeedTheTermsTickedAndTheTermsLinkOpensThem() {
        host.click("onekey_login_btn");
        // With the terms unticked the one-key login only shows a toast, while the common login
        // button still opens the launch fragment.
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        host.click("common_login_btn");
        assertTrue(page() instanceof SnailFragmentLaunch);
        host.click("terms_text");
        assertTrue(page() instanceof SnailProtocolFragment);
    }

    @Test
    public void registerRefusesBadInputWithoutAsking() {
        host.click("terms_checkbox");
        host.click("common_login_btn");
        host.click("register_button");
        host.type("account_input", "abc");
        host.click("register_button");
        // Each bad input gets its own toast: an account shorter than 6 characters ("abc" is 3),
        // passwords that differ, then a password with no digit.
        assertEquals("账号长度不能少于6个字符", ShadowToast.getTextOfLatestToast());
        host.type("account_input", "badinput1");
        host.type("password_input", "abc12345");
        host.type("repassword_input", "abc12346");
        host.click("register_button");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        host.type("password_input", "abcdefgh");
        host.type("repassword_input", "abcdefgh");
        host.click("register_button");
        assertEquals("密码长度为8-16个字符，必须包含一个数字和字母", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts reached the store.
        assertNull(store.find("badinput1"));
    }

    @Test
    public void frozenRoleCannotLogIn() {
        Store.Account a = store.register("frozen1x", "abc12345", null);
        // The Frozen role is added with flag 1 and Other with 0 under the same account and server
        // id, and only Frozen is chosen below.
        PlatformRoutes.addRole("" + a.aid, "101", "Frozen", 1);
        PlatformRoutes.addRole("" + a.aid, "101", "Other", 0);
        host.click("terms_checkbox");
        host.click("common_login_btn");
        host.type("account_input", "frozen1x");
        host.type("password_input", "abc12345");
        host.click("login_button");
        for (int i = 0; i < 100 && host.find("Frozen") == null; i++) {
            waitFor(50);
        }
        ((View) host.find("Frozen").getParent()).performClick();
        host.click("login_btn");
        assertEquals("您的账号已冻结！", ShadowToast.getTextOfLatestToast());
        assertTrue(page() instanceof SnailFragmentChooseRole);
        // The refusal keeps the role page open and passes nothing to the engine bridge.
        assertTrue(AndroidJavaBridge.getInstance().calls().isEmpty());
    }
}
