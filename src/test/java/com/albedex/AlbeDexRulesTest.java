/*
 * Checks, through the Calls helper, how AlbeDexManager and SnailRegisterManager answer. Argument
 * checks that fail report an errorcode before any request is made. Register and login replies
 * update the session held in DataCache, AccountManager and SnailSDK. A wrong password comes back
 * as a success that carries a msgcode. An error reply for an expired session reaches the callback
 * as its error. Each test registers its own account under a fresh name from Calls.name(), so tests
 * can share the server's Store without colliding.
 */
package com.albedex;

import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.data.DataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

import static com.albedex.Calls.CONTEXT;
import static com.albedex.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The rules every albedex call rests on. */
@RunWith(RobolectricTestRunner.class)
public class AlbeDexRulesTest {

    /**
     * Asserts that the call failed, then reads errorcode from the error JSON; Result.json parses
     * error rather than data when ok is false.
     */
    private static String code(Calls.Result r) throws Exception {
        assertFalse(r.ok);
        return r.json().getString("errorcode");
    }

    @Test
    public void localChecksAnswerAtOnceWithTheirCode() throws Exception {
        // One slot per call below, and each callback writes only its own index; a call that never
        // answered leaves null, and the contains check in the loop then throws.
        final String[] got = new String[6];
        AlbeDexManager.login(CONTEXT, "", "pw", (ok, d, e, err) -> got[0] = err);
        AlbeDexManager.requestSMSForLogin(CONTEXT, "1234", (ok, d, e, err) -> got[1] = err);
        AlbeDexManager.requestCodeForBindEmail(CONTEXT, "not-an-email", (ok, d, e, err) -> got[2] = err);
        AlbeDexManager.updateEPS(CONTEXT, "acc", "13800000000", "Tom", "110101199003077777", (ok, d, e, err) -> got[3] = err);
        AlbeDexManager.updateEPS(CONTEXT, "acc", "13800000000", "张三", "110101199003070000", (ok, d, e, err) -> got[4] = err);
        // Clearing both the cache and AccountManager leaves no logged-in account, which is the
        // case expected to give -10000.
        DataCache.getInstance().account = null;
        AccountManager.setAccount(null);
        AlbeDexManager.recommendFriendsGetPhone(CONTEXT, (ok, d, e, err) -> got[5] = err);
        // answered before the main looper ran once: no request was made
        String[] want = {"-10001", "-10002", "-10003", "-10004", "-10005", "-10000"};
        for (int i = 0; i < want.length; i++) {
            assertTrue(got[i], got[i].contains("\"errorcode\":\"" + want[i] + "\""));
        }
    }

    @Test
    public void loginAndRegisterRepliesRefreshTheSession() throws Exception {
        String name = Calls.name();
        // Registration alone already fills the DataCache account with the server's aid, before any
        // login.
        assertTrue(call(cb -> SnailRegisterManager.register(CONTEXT, name, "abc135", cb)).ok);
        Store.Account server = Calls.store().find(name);
        assertEquals(name, DataCache.getInstance().account.account);
        assertEquals(server.aid, DataCache.getInstance().account.aid);

        assertTrue(call(cb -> AlbeDexManager.login(CONTEXT, name, "abc135", cb)).ok);
        Account current = AccountManager.getCurrentAccount();
        // The Store keeps the session the server issued, and the SDK has to hold that same id in
        // both AccountManager and SnailSDK.
        assertNotNull(server.sessionId);
        assertEquals(server.sessionId, current.sessionId);
        assertEquals(server.sessionId, SnailSDK.getSessionID());

        assertTrue(call(cb -> AlbeDexManager.logout(CONTEXT, cb)).ok);
        // Logout clears only the session id and keeps the cached account object, so this read does
        // not hit a null account.
        assertEquals(null, DataCache.getInstance().account.sessionId);
    }

    @Test
    public void wrongPasswordIsAMsgcodeNotALogin() throws Exception {
        String name = Calls.name();
        call(cb -> SnailRegisterManager.register(CONTEXT, name, "abc135", cb));
        Calls.Result r = call(cb -> AlbeDexManager.login(CONTEXT, name, "abc136", cb));
        // ok is true even though the password is wrong: the failure is carried by msgcode 13104,
        // and the Store issued no session.
        assertTrue(r.ok);
        assertEquals(13104, r.json().getInt("msgcode"));
        assertEquals(null, Calls.store().find(name).sessionId);
    }

    @Test
    public void httpErrorBodyReachesTheCallback() throws Exception {
        Calls.loggedIn("abc135");
        // A session id the Store never issued makes the request come back as a failure with
        // errorcode 10000 and its message.
        DataCache.getInstance().account.sessionId = "expired";
        Calls.Result r = call(cb -> AlbeDexManager.recommendFriendsGetPhone(CONTEXT, cb));
        assertEquals("10000", code(r));
        assertEquals("登录已失效，请重新登录", r.json().getString("errormsg"));
    }
}
