/*
 * Checks BillingService's order creation and identity (EPS) binding against the store that
 * StandInServer.get() exposes. Each call gets a BillingCallback with one registered action that
 * copies the result code, the action string and the argument array into the shared result array.
 * await polls until the first slot is filled, and the tests then read the store's records to see
 * what reached the server.
 */
package com.talrenix;

import android.content.Context;

import com.talrenix.page.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import console.Host;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** talrenix: order numbers and the identity (EPS) form, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Host host = new Host();
    private final Store store = StandInServer.get().store;
    /**
     * The slots hold the result code, the action and the args, in that order. A null code means no
     * callback has arrived yet, so a test clears slot 0 before it makes a second call.
     */
    private final Object[] result = new Object[3];

    private BillingCallback callback(String action) {
        BillingCallback callback = new BillingCallback();
        callback.addAction(action, new BillingCallbackResult() {
            @Override
            public void onResult(int resultCode, String a, String[] args) {
                result[0] = resultCode;
                result[1] = a;
                result[2] = args;
            }
        });
        return callback;
    }

    private void await() {
        // Polls at most 500 times with 20 ms between, about 10 seconds, and then returns even with
        // no result, so the assertion that follows is what fails.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            host.waitFor(20);
        }
    }

    @Test
    public void thirdOrderNumberComesBack() {
        BillingService.createThirdOrder(context, "1001", "7", "s1", null, callback("action.create.order"));
        await();
        assertEquals(1, result[0]);
        Store.Order order = store.orders.get(((String[]) result[2])[0]);
        // The partner id is passed as "7" and must be stored as "007", padded to three digits.
        assertEquals("007", order.partnerId);
    }

    @Test
    public void identityFormVerifiesTheAccountOnce() {
        // The nanoTime suffix gives each run its own account name in the shared store, for example
        // eps12345.
        Store.Account a = store.register("eps" + System.nanoTime() % 100000, "abc135", null);
        BillingService.queryEPS(context, a.name, callback("action.bind.eps"));
        for (int i = 0; i < 100 && !(host.top() instanceof PageActivity); i++) {
            host.waitFor(20);
        }
        assertTrue(host.top() instanceof PageActivity);
        host.type("snailbilling_eps_input_real_name", "Tom");
        host.type("snailbilling_eps_input_identity", "11010119900307803X");
        host.click("snailbilling_eps_button");
        android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("真实姓名只能是中文", String.valueOf(shadowOf(alert).getMessage()));
        alert.dismiss();
        // The refused name only raises an alert, so no callback has arrived yet.
        assertNull(result[0]);

        host.type("snailbilling_eps_input_real_name", "张三");
        host.click("snailbilling_eps_button");
        await();
        assertEquals(1, result[0]);
        assertEquals("张三", a.realName);

        // Clearing the code lets await wait for the second query for the now-verified account,
        // which must again report code 1.
        result[0] = null;
        BillingService.queryEPS(context, a.name, callback("action.bind.eps"));
        await();
        assertEquals(1, result[0]);
    }
}
