/*
 * Opens the exit-game LogoutDialog through the engine's call and checks its ad pager and both
 * buttons. start launches MainActivity and waits up to 10 seconds for the logout_ad file in the
 * cache directory, so the ad is in place before the dialog opens. The close test installs a
 * SecurityManager that records the System.exit status and throws, so the test survives the exit
 * and can check the code and the finishing activity.
 */
package com.tortetro.mobilesdk.logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelverel.libapplicationkit.SnailAnySDKKit;
import com.pelverel.templateapplication.MainActivity;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.security.Permission;

import console.Host;
import standin.GameRoutes;
import standin.StandInServer;

/** The exit-game dialog with the server's ads, from the engine's call. */
@RunWith(RobolectricTestRunner.class)
public class ExitGameJobTest {
    private final Host host = new Host();
    private Activity game;

    @Before
    public void start() {
        StandInServer.get();
        game = host.start(MainActivity.class);
        File ad = new File(game.getCacheDir(), "logout_ad");
        for (int i = 0; i < 200 && !ad.exists(); i++) {
            host.waitFor(50);
        }
    }

    @Test
    public void exitDialogShowsTheServerAdAndCloseEndsTheGame() {
        SnailAnySDKKit.callExitGameFunction();
        host.pump();
        assertTrue(host.dialog() instanceof LogoutDialog);
        ViewPager pager = (ViewPager) host.find("snail_logout_viewpager");
        // The pager holds exactly one page, the server's ad, and that page must react to clicks.
        assertEquals(1, pager.getAdapter().getCount());
        View ad = pager.getChildAt(0);
        assertTrue("the server's ad links to its page", ad.hasOnClickListeners());

        final int[] exit = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Permitting everything else keeps Robolectric and the rest of the test running under
            // this manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                // Throwing stops the exit, and the empty catch below treats the exception as
                // expected.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            host.click("退出");
        } catch (SecurityException expected) {
        } finally {
            // The previous manager is restored in finally, so later tests run without the hook.
            System.setSecurityManager(previous);
        }
        // The value stays -1 unless checkExit ran, so 0 proves that exit was called with status 0.
        assertEquals(0, exit[0]);
        assertTrue(game.isFinishing());
    }

    @Test
    public void cancelKeepsTheGameAndTheAdOpensItsPage() {
        SnailAnySDKKit.callExitGameFunction();
        host.pump();
        ((ViewPager) host.find("snail_logout_viewpager")).getChildAt(0).performClick();
        host.waitFor(500);
        assertTrue(host.top() instanceof SnailMainActivity);
        // Clicking the ad opens SnailMainActivity and reports an adstat carrying the ad's page
        // address.
        assertTrue(GameRoutes.reports().toString(), GameRoutes.reports().contains("- adstat cUrl=http://app.vendor.example/game/news.html"));

        host.click("取消");
        assertFalse(host.dialog() instanceof LogoutDialog);
        assertFalse(game.isFinishing());
    }
}
