package com.albedex;

import android.os.Bundle;

import com.albedex.data.DataCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

import static com.albedex.Calls.CONTEXT;
import static com.albedex.Calls.call;
import static com.albedex.Calls.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The albedex calls no screen reaches, each answered by the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class AlbeDexCallsTest {

    private static int code(Calls.Result r) throws Exception {
        assertTrue(r.error, r.ok);
        JSONObject o = r.json();
        return o.has("msgcode") ? o.getInt("msgcode") : o.getInt("code");
    }

    @Test
    public void ssoTicketsFromSessionAndPassword() throws Exception {
        Store.Account a = Calls.loggedIn("abc135");
        Calls.Result tgt = call(cb -> AlbeDexManager.getTGTBySessionId(CONTEXT, cb));
        assertNotNull(tgt.extra[0]);
        assertNotNull(tgt.extra[1]);
        Calls.Result st = call(cb -> SnailSSOManager.requestST(CONTEXT, tgt.extra[0], "http://game.example/", cb));
        assertEquals(1, code(call(cb -> SnailSSOManager.verifySSOAuthentication(CONTEXT, st.extra[0], "http://game.example/", cb))));
        assertEquals(0, code(call(cb -> SnailSSOManager.verifySSOAuthentication(CONTEXT, st.extra[0], "http://game.example/", cb))));

        Calls.Result login = call(cb -> SnailSSOManager.SSOLogin(CONTEXT, a.name, "abc135", cb));
        assertNotNull(login.extra[0]);
        assertEquals(1, code(call(cb -> SnailSSOManager.SSOLogout(CONTEXT, login.extra[0], cb))));
        assertNull(call(cb -> SnailSSOManager.requestST(CONTEXT, login.extra[0], "http://game.example/", cb)).extra[0]);
    }

    @Test
    public void smsLoginWithTheCodeSentToThePhone() throws Exception {
        String mobile = Calls.mobile();
        Store.Account a = store().register(Calls.name(), "abc135", mobile);
        assertEquals(1, code(call(cb -> AlbeDexManager.requestSMSForLogin(CONTEXT, mobile, cb))));
        String sms = store().lastCode(mobile);
        assertEquals(1, code(call(cb -> AlbeDexManager.loginBySMS(CONTEXT, mobile, sms, "1", "", cb))));
        assertEquals(a.sessionId, DataCache.getInstance().account.sessionId);
    }

    @Test
    public void passwordResetByEmail() throws Exception {
        Store.Account a = store().register(Calls.name(), "abc135", null);
        a.email = a.name + "@mail.example";
        assertEquals(1, call(cb -> AlbeDexManager.forgetPwdQueryEmail(CONTEXT, a.name, cb)).json().getInt("bindState"));
        assertEquals(1, code(call(cb -> AlbeDexManager.requestEmailCodeForResetPwd(CONTEXT, a.name, cb))));
        String mailed = store().lastCode(a.email);
        assertEquals(1, code(call(cb -> AlbeDexManager.resetPwdByEmail(CONTEXT, a.name, "xyz864", mailed, cb))));
        assertEquals(1, code(call(cb -> AlbeDexManager.login(CONTEXT, a.name, "xyz864", cb))));
    }

    @Test
    public void activationCodeActivatesAServer() throws Exception {
        Calls.loggedIn("abc135");
        String key = "KEY-" + Calls.name();
        store().addActivationKey(key, "36");
        assertEquals(1, code(call(cb -> AlbeDexManager.activate(CONTEXT, key, "36", "s1", cb))));
        assertTrue(call(cb -> AlbeDexManager.activateQuery(CONTEXT, "s1", cb)).json().has("state"));
    }

    @Test
    public void boundAliasAndMobileLogIn() throws Exception {
        Store.Account a = Calls.loggedIn("abc135");
        String alias = Calls.name() + "@mail.example";
        assertEquals(1, code(call(cb -> AlbeDexManager.bindAccount(CONTEXT, alias, "qwe482", cb))));
        assertEquals(alias, DataCache.getInstance().account.alias);
        assertEquals(1, code(call(cb -> AlbeDexManager.login(CONTEXT, alias, "qwe482", cb))));

        String mobile = Calls.mobile();
        call(cb -> AlbeDexManager.requestSMSForBindPhone(CONTEXT, mobile, cb));
        String sms = store().lastCode(mobile);
        assertEquals(1, code(call(cb -> AlbeDexManager.bindMobileAliaseUpdatePwd(CONTEXT, a.name, mobile, sms, "qwe482", "rty739", cb))));
        assertEquals(1, code(call(cb -> AlbeDexManager.login(CONTEXT, mobile, "rty739", cb))));
    }

    @Test
    public void recommenderIsSentAndRead() throws Exception {
        Calls.loggedIn("abc135");
        assertEquals(1, code(call(cb -> AlbeDexManager.recommendFriendsSendPhoneSession(CONTEXT, "13911112222", cb))));
        assertTrue(call(cb -> AlbeDexManager.recommendFriendsGetPhone(CONTEXT, cb)).json().has("mobile"));
    }

    @Test
    public void checkAccountAndRegisterBySequenceName() throws Exception {
        Calls.Result seq = call(cb -> SnailRegisterManager.requestSequenceNameForRegister(CONTEXT, cb));
        String name = DataCache.getInstance().randomRegisterName;
        assertEquals(seq.json().getString("userName"), name);
        assertEquals(1, code(call(cb -> SnailRegisterManager.checkSnailAccount(CONTEXT, name, cb))));
        assertEquals(1, code(call(cb -> SnailRegisterManager.registerBySequenceName(CONTEXT, name, "abc135", cb))));
        assertEquals(13103, code(call(cb -> SnailRegisterManager.checkSnailAccount(CONTEXT, name, cb))));
    }

    @Test
    public void arkLoginGivesATokenForServiceTickets() throws Exception {
        Store.Account a = store().register(Calls.name(), "abc135", null);
        JSONObject login = call(cb -> ArkLoginManager.arkLogin(CONTEXT, a.name, "abc135", cb)).json();
        String token = login.getString("accessToken");
        assertEquals(1, code(call(cb -> ArkLoginManager.arkRequestST(CONTEXT, token, login.getString("uid"), "app1", "1", cb))));
        assertEquals(0, code(call(cb -> ArkLoginManager.arkRequestST(CONTEXT, token, "1", "app1", "1", cb))));
    }

    @Test
    public void payOrdersAreCreated() throws Exception {
        Calls.loggedIn("abc135");
        Bundle extra = new Bundle();
        extra.putString("productId", "gold100");
        assertTrue(call(cb -> SnailPayManager.createThirdOrder(CONTEXT, "1001", "036", "s1", extra, cb)).json().has("orderNo"));
        assertTrue(call(cb -> SnailPayManager.createOrder(CONTEXT, null, cb)).json().has("orderNo"));
    }
}
