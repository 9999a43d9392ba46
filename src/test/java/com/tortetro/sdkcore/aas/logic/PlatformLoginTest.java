package com.tortetro.sdkcore.aas.logic;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.tortetro.sdkcore.aas.model.TableCache;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.LoginDataStore;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.login.account.AccountLoginRequest;
import com.tortetro.sdkcore.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformRoutes;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The platform login after a passport login, its session, roles and logout. */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest {
    private Store store;

    /** What the login callback got: "forward" or "end type code". */
    private static final class Outcome implements LoginCallbackListener {
        /**
         * Holds the last callback; null means none has arrived yet.
         */
        String result;

        @Override
        public void end(int endState, int errorCode) {
            result = "end " + endState + " " + errorCode;
        }

        @Override
        public void forwardTo() {
            result = "forward";
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        SdkEntry.getInstance().setContext(app);
        SdkEntry.getInstance().setAppId(101);
        SdkEntry.getInstance().setAppKey("standin-app-key");
        store = StandInServer.get().store;
    }

    /**
     * Registers an account under a name made from the clock and logs it in at the store, which
     * gives it the sessionId the platform login needs.
     */
    private Store.Account passportLogin() {
        Store.Account a = store.register("pl" + System.nanoTime() % 1000000, "abc135", null);
        store.login(a);
        return a;
    }

    /**
     * Idles the main looper every 10 ms for up to 10 s so posted callbacks run, then fails if none
     * came.
     */
    private static void await(Outcome o) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (o.result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback", o.result != null);
    }

    @Test
    public void loginStoresThePlatformSessionAndTheRoleList() throws Exception {
        Store.Account a = passportLogin();
        // Gives the account one role for app 101, which the login must put in the first row of the
        // role table.
        PlatformRoutes.addRole("" + a.aid, "101", "剑客", 0);
        Outcome o = new Outcome();
        SdkServerUtil.login("" + a.aid, 101, a.sessionId, o);
        await(o);

        assertEquals("forward", o.result);
        SharedReader reader = new SharedReader();
        assertEquals("" + a.aid, reader.getUid());
        // The stored session id must be the one the server maps to this aid.
        assertEquals("" + a.aid, PlatformRoutes.userOf(reader.getSessionId()));
        assertEquals(a.name, reader.getNickName());
        assertEquals("剑客", TableCache.getInstance().getRows()[0].get("sRoleName"));
    }

    @Test
    public void accountLoginGoesOnToThePlatformAndRemembersTheAccount() throws Exception {
        Store.Account a = store.register("acc" + System.nanoTime() % 1000000, "abc135", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Outcome o = new Outcome();
        // The password goes in as the upper-cased MD5 digest of the plain text, and the same
        // string is what the reader later keeps for the account name.
        new AccountLoginRequest().loginWithAccount(activity, a.name, Md5Util.encrypt("abc135").toUpperCase(), true, o);
        await(o);

        assertEquals("forward", o.result);
        SharedReader reader = new SharedReader();
        assertTrue(reader.isLoggedIn());
        assertEquals("" + a.aid, PlatformRoutes.userOf(reader.getSessionId()));
        assertEquals(Md5Util.encrypt("abc135").toUpperCase(), reader.getAccountHash(a.name));

        Outcome wrong = new Outcome();
        new AccountLoginRequest().loginWithAccount(activity, a.name, Md5Util.encrypt("other1").toUpperCase(), true, wrong);
        await(wrong);
        // The same account with another password's digest ends with state 1 and error -14 instead
        // of forwarding.
        assertEquals("end 1 -14", wrong.result);
    }

    @Test
    public void aRejectedPassportSessionEndsWithTheServerCodeAndClearsTheSession() throws Exception {
        Store.Account a = passportLogin();
        // Storing a session beforehand shows that the rejection clears it to an empty string.
        new LoginDataStore().setSecretId("old-session");
        Outcome o = new Outcome();
        // Prefixing the session id makes the server reject it, and its SESSION_INVALID code is
        // passed through as the error.
        SdkServerUtil.login("" + a.aid, 101, "not-" + a.sessionId, o);
        await(o);

        assertEquals("end 1 " + PlatformRoutes.SESSION_INVALID, o.result);
        assertEquals("", new SharedReader().getSessionId());
    }

    @Test
    public void logoutClearsTheSessionHereAndOnTheServer() throws Exception {
        Store.Account a = passportLogin();
        Outcome o = new Outcome();
        SdkServerUtil.login("" + a.aid, 101, a.sessionId, o);
        await(o);
        String identity = new SharedReader().getSessionId();

        SdkServerUtil.logout();
        SharedReader reader = new SharedReader();
        // The local session and uid are empty as soon as logout returns, while the server-side
        // removal is polled for up to 10 s.
        assertEquals("", reader.getSessionId());
        assertEquals("", reader.getUid());
        long end = System.currentTimeMillis() + 10000;
        while (PlatformRoutes.userOf(identity) != null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(PlatformRoutes.userOf(identity));
    }

    @Test
    public void initKeepsAValidStoredLoginAndDropsAnExpiredOne() throws Exception {
        Store.Account a = passportLogin();
        Outcome o = new Outcome();
        SdkServerUtil.login("" + a.aid, 101, a.sessionId, o);
        await(o);
        LoginDataStore stored = new LoginDataStore();
        stored.setAccountId("" + a.aid);
        stored.setPhoneNumber(a.name);
        String identity = new SharedReader().getSessionId();

        SdkServerUtil.verifyAppInfo();
        // Checked right after verifyAppInfo returns: INIT_STATE is 1, and the stored session is
        // kept while the server still knows it.
        assertEquals(1, SdkServerUtil.INIT_STATE);
        assertTrue(new SharedReader().isInitialized());
        assertEquals(identity, new SharedReader().getSessionId());

        // Replacing the stored secret with one the server never issued makes the next verification
        // clear the session but still finish initialisation.
        new LoginDataStore().setSecretId("expired");
        SdkServerUtil.verifyAppInfo();
        assertEquals(1, SdkServerUtil.INIT_STATE);
        assertEquals("", new SharedReader().getSessionId());
    }

    @Test
    public void storedValuesReadBackAsWritten() {
        LoginDataStore store = new LoginDataStore();
        // setUserData is read back as the uid.
        store.setUserData("4242");
        store.setNickName("昵称");
        store.setInitStatus(false);
        SharedReader reader = new SharedReader();
        assertEquals("4242", reader.getUid());
        assertEquals("昵称", reader.getNickName());
        assertFalse(reader.isInitialized());
    }
}
