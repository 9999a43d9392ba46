/*
 * Logs in through a CentreSession for an app id that PlatformRoutes marks as needing activation.
 * The test then checks that a DialogSnailActivation shows a WebView loaded with that app id's
 * activation page. The engine must receive onLoginSuccess only once the dialog is dismissed. The
 * app id is kept in a field so that tearDown drops the activation rule after the test, whether it
 * passes or fails.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Dialog;
import android.webkit.WebView;

import com.tortetro.mobilesdk.views.CentreSession;
import com.tortetro.sdkcore.entry.SdkEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformRoutes;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An account the game needs activated is shown the activation page after its login. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private final CentreSession s = new CentreSession();
    private String appId;

    @After
    public void tearDown() {
        // Runs after every test, including a failed one, so the activation requirement does not
        // carry into other tests.
        PlatformRoutes.dropActivation(appId);
    }

    @Test
    public void accountNeedingActivationSeesTheDialogAndPlaysWhenItCloses() throws Exception {
        s.start();
        appId = "" + SdkEntry.getInstance().getAppId();
        PlatformRoutes.requireActivation(appId);
        s.host.type("account_input", s.account.name);
        s.host.type("password_input", CentreSession.PASSWORD);
        s.host.click("login_button");
        // Waits up to 100 times 50 ms for the dialog. If it never comes, the screen dump in the
        // assertion message shows what was up instead.
        for (int i = 0; i < 100 && !(s.host.dialog() instanceof DialogSnailActivation); i++) {
            s.host.waitFor(50);
        }
        Dialog dialog = s.host.dialog();
        assertTrue(s.host.screen(), dialog instanceof DialogSnailActivation);
        WebView page = (WebView) dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier("webview", "id", dialog.getContext().getPackageName()));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("active?nAppId=" + appId));
        // While the dialog is still open, a wait of 1 on the engine must find no login success.
        assertNull(s.engine.await("onLoginSuccess", 1));

        dialog.dismiss();
        assertNotNull(s.until("onLoginSuccess"));
    }
}
