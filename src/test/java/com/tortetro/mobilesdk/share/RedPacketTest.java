package com.tortetro.mobilesdk.share;

import android.app.Dialog;

import com.pelverel.libapplicationkit.SnailAnySDKKit;
import com.snail.share.ShareInfo;
import com.snail.share.SnailShare;
import com.tortetro.mobilesdk.views.CentreSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The red packet offered after a paid purchase is shared, and the float menu offers it again. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    private final CentreSession s = new CentreSession();

    /**
     * Polls up to 200 times at 50 ms for the current dialog to be a ShareRedDialog, then asserts
     * that it is, with a screen dump as the message.
     */
    private ShareRedDialog awaitDialog() {
        for (int i = 0; i < 200 && !(s.host.dialog() instanceof ShareRedDialog); i++) {
            s.host.waitFor(50);
        }
        Dialog d = s.host.dialog();
        assertTrue(s.host.screen(), d instanceof ShareRedDialog);
        return (ShareRedDialog) d;
    }

    @Test
    public void paidPurchaseOffersARedPacketThatIsShared() throws Exception {
        s.login();
        Store.Order order = s.store.createOrder(String.valueOf(s.account.aid), "630", "7");
        order.paid = true;
        SnailAnySDKKit.callPayFunction(order.orderNo, "p1", 1, 12f, "gold", "desc", "u", "f", "b", "t", "c", "s", "e");
        s.host.waitFor(1500);
        s.host.click("buy_buy");
        assertNotNull(s.until("onPaySuccess"));

        int before = SnailShare.getInstance().getShared().size();
        awaitDialog();
        s.host.click("btn_share");
        assertNull(s.host.dialog());
        // The new share sits at the index equal to the old count; its URL carries activity 77, the
        // user's aid and the order number.
        ShareInfo shared = SnailShare.getInstance().getShared().get(before);
        assertTrue(shared.getUrl(), shared.getUrl().endsWith("?iActivityId=77&userId=" + s.account.aid
                + "&orderId=" + order.orderNo));

        // the float menu now offers the same red packet, from the cached pictures
        s.menu("redPacketId");
        awaitDialog();
        s.host.click("btn_cancel");
        assertNull(s.host.dialog());
        // Cancelling the second dialog adds no share, so the count is only one above the start.
        assertEquals(before + 1, SnailShare.getInstance().getShared().size());
    }
}
