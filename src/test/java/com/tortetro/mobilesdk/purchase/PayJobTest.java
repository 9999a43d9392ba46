package com.tortetro.mobilesdk.purchase;

import android.widget.ExpandableListView;
import android.widget.GridView;

import com.pelverel.libapplicationkit.AndroidJavaBridge;
import com.pelverel.libapplicationkit.SnailAnySDKKit;
import com.pelverel.templateapplication.MainActivity;
import com.tortetro.mobilesdk.cardpay.CaptchaRequester;
import com.tortetro.mobilesdk.charge.model.ChargePlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import console.Host;
import standin.BillingRoutes;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Create an order and pay it, from the engine's calls. */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {
    private final Host host = new Host();
    private final AndroidJavaBridge engine = AndroidJavaBridge.getInstance();
    private Store store;
    private Store.Account account;

    @Before
    public void logIn() throws Exception {
        store = StandInServer.get().store;
        // Cleared before the login so later counts and searches over engine.calls() see only this
        // test's callbacks.
        engine.clear();
        host.start(MainActivity.class);
        SnailAnySDKKit.callLoginFunction();
        host.pump();
        host.click("terms_checkbox");
        host.click("onekey_login_btn");
        String login = awaitEngine("onLoginSuccess");
        host.waitFor(300);
        // The aid is the text between the first '(' and the first comma of the callback, e.g.
        // onLoginSuccess(1234, ...) gives 1234. The tests later read SMS codes for the mobile
        // number set here with lastCode.
        account = store.byAid(login.substring(login.indexOf('(') + 1, login.indexOf(',')));
        account.mobile = "13900001111";
    }

    /**
     * Scans the recorded calls for one starting with prefix, for up to 100 rounds with 50 ms of
     * host time between them (about 5 s), and returns null when none arrives.
     */
    private String awaitEngine(String prefix) {
        for (int i = 0; i < 100; i++) {
            for (String call : engine.calls()) {
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
            host.waitFor(50);
        }
        return null;
    }

    @Test
    public void createOrderAsksForRealNameFirst() {
        // Pay type 0 for an account with no real name opens the certification form first; once it
        // is filled and closed, the order callback still comes, with its last argument empty.
        SnailAnySDKKit.callCreateOrderNoFunction("7", "role1", "0");
        host.waitFor(1500);
        assertNotNull(host.find("snail_certification_auth"));
        host.type("snail_certification_input_realname", "张三");
        host.type("snail_certification_input_identity", "110101199003074514");
        host.type("snail_certification_phoneno", "13900001111");
        host.click("snail_certification_auth");
        host.waitFor(1500);
        host.back();
        String call = awaitEngine("onPaymentCreateOrderNo");
        assertNotNull(call);
        assertTrue(call.endsWith(", )"));
    }

    @Test
    public void cardTopUpRefusesTheCard() {
        // Giving the account a real name skips the certification form, so pay type 1 goes straight
        // to the card page.
        account.realName = "张三";
        SnailAnySDKKit.callCreateOrderNoFunction("7", "role1", "1");
        host.waitFor(1000);
        host.type("snail_game_card_no_input", "1234567812345678");
        host.type("snail_game_card_password_input", "secret");
        host.click("snail_game_card_topay");
        host.waitFor(1500);
        assertNotNull(host.find("snail_catpcha_dialog_captcha_view"));
        host.type("snail_catpcha_dialog_captcha", BillingRoutes.captchaOf(CaptchaRequester.randomId));
        host.click("snail_catpcha_dialog_validate");
        host.waitFor(1500);
        assertEquals("充值卡密码错误.", ShadowToast.getTextOfLatestToast());
        assertNotNull(host.find("snail_game_card_topay"));
        // the card top-up is the whole of pay type 1: no order is created beside it
        for (String call : engine.calls()) {
            assertFalse(call, call.startsWith("onPaymentCreateOrderNo"));
        }
    }

    @Test
    public void voucherWithSmsCodeThenUnpaidChannelLeavesThePageOpen() {
        pay("S1001");
        assertNotNull(host.find("buy_buy"));
        ExpandableListView list = (ExpandableListView) host.find("snail_ticket_list");
        // Picks the list row at position 1 before buying; the purchase then asks for an SMS code.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(host.click("buy_buy"));
        assertTrue(host.click("btn_send_sms"));
        host.waitFor(800);
        assertTrue(host.type("txt_code", store.lastCode("13900001111")));
        assertTrue(host.click("btn_pay"));
        host.waitFor(2000);
        GridView channels = (GridView) host.find("snail_charge_grid_view");
        // Once the code is accepted, three channels are offered with the bank card first. Tapping
        // it leaves the grid showing, and only backing out reports a cancel, with no success call.
        assertEquals(3, channels.getCount());
        assertEquals("银行卡", ((ChargePlatform) channels.getItemAtPosition(0)).getName());
        channels.performItemClick(null, 0, 0);
        host.waitFor(1500);
        assertNotNull(host.find("snail_charge_grid_view"));
        host.back();
        assertNotNull(awaitEngine("onPayCancel"));
        assertEquals("[]", engine.calls().stream().filter(c -> c.startsWith("onPaySuccess")).toList().toString());
    }

    @Test
    public void wrongSmsCodeAsksAgain() {
        pay("S1003");
        ExpandableListView list = (ExpandableListView) host.find("snail_ticket_list");
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.click("buy_buy");
        host.click("btn_send_sms");
        host.waitFor(800);
        // Appending a digit makes the code wrong; the page stays on the pay button and the only
        // engine call is still the login's.
        host.type("txt_code", store.lastCode("13900001111") + "9");
        host.click("btn_pay");
        host.waitFor(1500);
        assertEquals("短信验证码填写错误！", ShadowToast.getTextOfLatestToast());
        assertNotNull(host.find("btn_pay"));
        assertEquals(1, engine.calls().size());
    }

    @Test
    public void backOnTheChannelsCancels() {
        pay("S1002");
        host.click("buy_buy");
        host.waitFor(1500);
        assertNotNull(host.find("snail_charge_grid_view"));
        host.back();
        assertNotNull(awaitEngine("onPayCancel"));
    }

    @Test
    public void orderMarkedPaidSucceeds() {
        // An order created in the store and marked paid lets buy_buy report success without
        // choosing a channel.
        Store.Order order = store.createOrder(String.valueOf(account.aid), "630", "7");
        order.paid = true;
        pay(order.orderNo);
        host.click("buy_buy");
        assertNotNull(awaitEngine("onPaySuccess"));
        host.waitFor(1500); // the red packet offered after a purchase
    }

    /**
     * Calls the engine's pay entry with the serial as the order number and fixed product
     * arguments, then gives the page 1.5 s to open.
     */
    private void pay(String serial) {
        SnailAnySDKKit.callPayFunction(serial, "p1", 1, 12f, "gold", "desc", "u", "f", "b", "t", "c", "s", "e");
        host.waitFor(1500);
    }
}
