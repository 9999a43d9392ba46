/*
 * Runs two SDK flows end to end under Robolectric. The first registers a fresh phone number by SMS
 * code and reads the password back from the server's Store. The second logs in with an account
 * created straight in that Store, gets an SMS code for a new mobile, binds that mobile and reads
 * the bound number back. Each asynchronous call reports through the shared one-slot buffer, so the
 * steps must run one at a time and in this order.
 */
package com.tortetro.sdklogic.bind;

import android.app.Activity;
import android.os.Looper;

import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.login.account.AccountLoginRequest;
import com.tortetro.sdkcore.register.DownlinkRegister;
import com.tortetro.sdkcore.register.DownlinkSmsListener;
import com.tortetro.sdkcore.register.RegisterListener;
import com.tortetro.sdkcore.util.Md5Util;
import com.tortetro.sdklogic.open.listener.OnBindMobileListener;
import com.tortetro.sdklogic.open.listener.OnGetBindMobileNumListener;
import com.tortetro.sdklogic.open.listener.OnGetMobileCodeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS registration, then binding a mobile to the logged-in account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndBindTest {
    /**
     * One-slot mailbox: each listener writes its outcome string here and await reads it; null
     * means no callback has arrived yet.
     */
    private final String[] got = new String[1];

    private String await() throws Exception {
        // The wait is wall-clock time, because the replies arrive on other threads and are then
        // posted to the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            // Idling runs the callbacks posted to the main looper, which is where the listeners
            // fire.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback", got[0] != null);
        String r = got[0];
        // Clearing the slot stops the next await from returning this step's stale result.
        got[0] = null;
        return r;
    }

    @Test
    public void smsRegistrationKeepsThePasswordAndABoundMobileIsReported() throws Exception {
        // The context and app id are set before the first request.
        SdkEntry.getInstance().setContext(RuntimeEnvironment.getApplication());
        SdkEntry.getInstance().setAppId(101);
        Store store = StandInServer.get().store;
        // The number is the remainder of nanoTime modulo 100000000, padded to 8 digits. For
        // example, 12345 gives "13500012345", so it varies between runs.
        String phone = "135" + String.format("%08d", System.nanoTime() % 100000000);

        new DownlinkRegister().requestSmsCode(phone, new DownlinkSmsListener() {
            public void onSuccess() { got[0] = "sent"; }
            public void onFailure(int code) { got[0] = "fail " + code; }
        });
        assertEquals("sent", await());
        // lastCode only holds a code once requestSmsCode has succeeded, which is why the await
        // above comes first.
        new DownlinkRegister().registerBySms(phone, store.lastCode(phone), "pass2468", new RegisterListener() {
            public void onSuccess() { got[0] = "ok"; }
            public void onFailure(int code, String msg) { got[0] = "fail " + code; }
        });
        assertEquals("ok", await());
        assertTrue(store.checkPassword(store.find(phone), "pass2468"));

        // This account is written straight into the Store, so its login below needs no SMS step.
        String account = store.register("bind" + System.nanoTime() % 1000000, "abc135", null).name;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The password is sent as the uppercase MD5 hex of the plain text. Only forwardTo counts
        // as a successful login.
        new AccountLoginRequest().loginWithAccount(activity, account, Md5Util.encrypt("abc135").toUpperCase(), true,
                new LoginCallbackListener() {
                    public void end(int state, int code) { got[0] = "end " + code; }
                    public void forwardTo() { got[0] = "in"; }
                });
        assertEquals("in", await());
        // The 136 prefix keeps this mobile distinct from the 135 number registered above.
        String mobile = "136" + String.format("%08d", System.nanoTime() % 100000000);
        MobileBindActions.requestMobileCode(mobile, new OnGetMobileCodeListener() {
            public void onSuccess() { got[0] = "sent"; }
            public void onFailure(int code, String msg) { got[0] = "fail " + code; }
        });
        assertEquals("sent", await());
        // The bind acts on the account logged in above, using the code the Store issued for this
        // mobile.
        MobileBindActions.bindMobile(mobile, store.lastCode(mobile), new OnBindMobileListener() {
            public void onSuccess() { got[0] = "bound"; }
            public void onFailure(int code, String msg) { got[0] = "fail " + code; }
        });
        assertEquals("bound", await());
        MobileBindActions.getBindMobileNumber(new OnGetBindMobileNumListener() {
            public void onBind(String number) { got[0] = number; }
            public void onFailure(int code, String msg) { got[0] = "fail " + code; }
        });
        // Reading the number back proves the bind was stored against the logged-in account.
        assertEquals(mobile, await());
    }
}
