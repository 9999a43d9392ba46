/*
 * Logs in through CentreSession, checks the float ball and the marquee window, then opens each
 * menu entry. The centre, contact and notice entries each open SnailMainActivity showing one
 * fragment, which is then closed. The trade entry opens a web page whose client is then probed
 * with two links.
 */
package com.tortetro.mobilesdk.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelverel.templateapplication.MainActivity;
import com.tortetro.mobilesdk.aas.ui.SnailFragmentContact;
import com.tortetro.mobilesdk.aas.ui.SnailFragmentUserCenter;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.aas.ui.WebUploadActivity;
import com.tortetro.mobilesdk.notice.SnailNoticeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The float ball after a login, and the pages its menu opens. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private final CentreSession s = new CentreSession();

    /**
     * Passes when the top activity is SnailMainActivity and the screen dump names the fragment
     * class. It then finishes that activity and expects the game's activity back after 300 ms.
     */
    private void assertPage(Class<?> page) {
        assertTrue(s.host.screen(), s.host.top() instanceof SnailMainActivity);
        assertTrue(s.host.screen(), s.host.screen().contains("fragment: " + page.getName()));
        s.host.top().finish();
        s.host.waitFor(300);
        assertTrue(s.host.top() instanceof MainActivity);
    }

    @Test
    public void loginShowsTheBallWhoseMenuOpensCentreContactTradeAndNotices() throws Exception {
        s.login();
        FloatView ball = s.ball();
        assertNotNull("no float ball after login", ball);
        assertEquals(View.VISIBLE, ball.getVisibility());
        boolean marquee = false;
        // Any one of the host's windows being a MarqeenFloatView is enough.
        for (View w : s.host.windows()) {
            marquee |= w instanceof MarqeenFloatView;
        }
        assertTrue("no marquee window", marquee);

        s.menu("accountId");
        s.host.waitFor(500);
        assertPage(SnailFragmentUserCenter.class);
        s.menu("contactId");
        assertPage(SnailFragmentContact.class);
        s.menu("notificationId");
        assertPage(SnailNoticeFragment.class);
        s.menu("tradeId");
        assertTrue(s.host.top() instanceof WebUploadActivity);
        // The trade URL ends with search.html?game= followed by the SDK's app id.
        assertTrue(s.host.top().getIntent().getStringExtra("url").endsWith("search.html?game=" + 
                com.tortetro.sdkcore.entry.SdkEntry.getInstance().getAppId()));

        // the trade page follows its own site's links; another site's page is not loaded beside the bridge
        Activity trade = s.host.top();
        // The web view is the first child of the layout_show container, which is looked up by
        // resource name.
        WebView web = (WebView) ((ViewGroup) trade.findViewById(
                trade.getResources().getIdentifier("layout_show", "id", trade.getPackageName()))).getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false means the web view loads the same-site link itself; true for the other site means
        // the web view does not load it.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://api.app1.example/cms/web/trade/detail.html?id=7"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/page.html"));
    }
}
