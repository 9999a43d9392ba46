/*
 * Runs the gift-pack popup from login to claim, and the store app's download. GameRoutes switches
 * control the popup and whether the download fails. logIn resets the GiftPackManager singleton by
 * reflection, waits for its initialized flag, then logs in with one key so the popup comes up, and
 * endCampaign puts the switches back. The find helpers poll the shown dialogs newest first and
 * search their view trees by id name or by text. Both tests also check that the given paths are
 * absent from StandInServer's cleartext path list.
 */
package com.tortetro.mobilesdk.giftpacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelverel.libapplicationkit.AndroidJavaBridge;
import com.pelverel.libapplicationkit.SnailAnySDKKit;
import com.pelverel.templateapplication.MainActivity;
import com.tortetro.sdkcore.entry.SdkEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import console.Host;
import console.Phone;
import standin.GameRoutes;
import standin.StandInServer;

/** The gift-pack popup after a login, claiming a gift, and the store app's download. */
@RunWith(RobolectricTestRunner.class)
public class GiftPackJobTest {
    private final Host host = new Host();
    private final AndroidJavaBridge engine = AndroidJavaBridge.getInstance();

    @Before
    public void logIn() throws Exception {
        StandInServer.get();
        GameRoutes.popupType = 1;
        engine.clear();
        Field manager = GiftPackManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        // Nulls the static instance so that a manager left over from an earlier test is not
        // reused.
        manager.set(null, null);
        host.start(MainActivity.class);
        Field loaded = GiftPackManager.class.getDeclaredField("initialized");
        loaded.setAccessible(true);
        // Polls up to 400 times 50 ms, 20 seconds, for initialized to turn true, and at step 100
        // loads the packs once more with the SDK app id.
        for (int i = 0; i < 400 && !loaded.getBoolean(GiftPackManager.getInstance()); i++) {
            if (i == 100) {
                // the JVM's first loopj request chain is sometimes dropped here: load again, as init does
                GiftPackManager.getInstance().loadPacks(SdkEntry.getInstance().getAppId());
            }
            host.waitFor(50);
        }
        SnailAnySDKKit.callLoginFunction();
        host.pump();
        host.click("terms_checkbox");
        host.click("onekey_login_btn");
        // Login success is awaited for up to 200 steps, then 300 ms more give the popup time to
        // show.
        for (int i = 0; i < 200 && engine.await("onLoginSuccess", 1) == null; i++) {
            host.waitFor(50);
        }
        host.waitFor(300);
    }

    @After
    public void endCampaign() {
        GameRoutes.popupType = 0;
        GameRoutes.storeAppDown = false;
    }

    /** The view with this id name or text in the showing dialogs, newest first (the popup stays under the others). */
    private View find(String key) {
        // Retries the whole search up to 100 times with 50 ms between, so a dialog still opening
        // is found. It returns null after about 5 seconds.
        for (int i = 0; i < 100; i++) {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int d = dialogs.size() - 1; d >= 0; d--) {
                View v = dialogs.get(d).isShowing() ? find(dialogs.get(d).getWindow().getDecorView(), key) : null;
                if (v != null) {
                    return v;
                }
            }
            host.waitFor(50);
        }
        return null;
    }

    private static View find(View v, String key) {
        // Invisible views and everything under them are skipped, so hidden copies of a control
        // never match.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only ids above 0xFFFF are looked up by resource entry name, and any TextView also
        // matches when its text equals key.
        if (v.getId() > 0xFFFF && key.equals(v.getResources().getResourceEntryName(v.getId()))
                || v instanceof TextView && key.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }

    @Test
    public void popupShowsAfterLoginAndAGiftIsClaimedOnce() {
        ListView gifts = (ListView) find("snail_gift_list");
        assertNotNull("gift popup", gifts);
        assertEquals(2, gifts.getAdapter().getCount());
        assertNotNull(find("新手礼包"));
        // Installed before the claim, so claiming here goes straight to the code instead of the
        // download offer.
        Phone.install("com.tortetro.cjg");

        View claim = find("领取");
        claim.performClick();
        assertEquals("恭喜您，领取成功！", text("snail_get_success_text"));
        String code = text("snail_gift_code");
        // The code is shown as the label followed by twelve uppercase hex digits.
        assertTrue(code, code.matches("兑换码：[0-9A-F]{12}"));
        find("snail_calcel").performClick();

        // A second claim on the same row reports that the gift was already claimed and shows the
        // same code.
        claim.performClick();
        assertEquals("您已领取过该礼包！", text("snail_get_success_text"));
        assertEquals(code, text("snail_gift_code"));
        // the session and the device's identity go over HTTPS only
        assertFalse(StandInServer.cleartextPaths().toString(),
                StandInServer.cleartextPaths().toString().contains("/store/platform/article/user"));
    }

    /** A download that fails is started again from the same dialog. */
    @Test
    public void withoutTheStoreAppClaimingOffersItsDownload() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NotificationManager notes = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        GameRoutes.storeAppDown = true;
        find("领取").performClick();
        find("snail_install").performClick();
        for (int i = 0; i < 100 && shadowOf(notes).getNotification(1) == null; i++) {
            host.waitFor(50);
        }
        Notification failed = shadowOf(notes).getNotification(1);
        // The ternary turns a missing notification into null, so the failure shows as a value
        // mismatch rather than a NullPointerException.
        assertEquals("网络发生错误，已经取消下载,请重新下载", failed == null ? null : failed.tickerText.toString());
        GameRoutes.storeAppDown = false;
        find("领取").performClick();
        find("snail_install").performClick();
        // Waits for the cStatus=1 report, after which both the 0 and the 1 reports must be
        // present.
        for (int i = 0; i < 100 && !GameRoutes.reports().contains("- download cStatus=1"); i++) {
            host.waitFor(50);
        }
        assertTrue(GameRoutes.reports().toString(), GameRoutes.reports().contains("- download cStatus=0"));
        assertTrue(GameRoutes.reports().toString(), GameRoutes.reports().contains("- download cStatus=1"));
        assertEquals("下载已完成，您可以点击通知栏进行安装。", ShadowToast.getTextOfLatestToast());
        String plain = StandInServer.cleartextPaths().toString();
        assertFalse(plain, plain.contains("/store/platform/app/user/download"));
    }
}
