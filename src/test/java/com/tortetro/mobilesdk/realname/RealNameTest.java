package com.tortetro.mobilesdk.realname;

import com.pelverel.libapplicationkit.SnailAnySDKKit;
import com.tortetro.mobilesdk.antiaddiction.AntiAddictionLogic;
import com.tortetro.mobilesdk.open.OnAntiAddictionListener;
import com.tortetro.mobilesdk.views.CentreSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The real-name form (from the game's order call) and the anti-addiction form. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    private static final String ID_NO = "11010519491231002X";
    private final CentreSession s = new CentreSession();

    /**
     * Both forms name their fields prefix + realname and prefix + identity, so one helper fills
     * either.
     */
    private void fill(String prefix, String name, String id) {
        s.host.type(prefix + "realname", name);
        s.host.type(prefix + "identity", id);
    }

    @Test
    public void realNameFormChecksItsFieldsThenSubmits() throws Exception {
        s.login();
        // Pay type 2, with the account's aid as the role id; the account has no real name yet, so
        // the certification form opens.
        SnailAnySDKKit.callCreateOrderNoFunction("1", "" + s.account.aid, "2");
        s.host.waitFor(1000);
        assertNotNull(s.host.screen(), s.host.find("snail_certification_auth"));
        s.host.click("snail_certification_auth");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        fill("snail_certification_input_", "张三", "1234");
        s.host.type("snail_certification_phoneno", "13912345678");
        s.host.click("snail_certification_auth");
        s.host.waitFor(500);
        assertEquals("请输入有效的身份证号", ShadowToast.getTextOfLatestToast());
        // A four-digit id is refused, and the account's real name stays unset.
        assertNull(s.account.realName);

        fill("snail_certification_input_", "张三", ID_NO);
        s.host.click("snail_certification_auth");
        s.host.waitFor(800);
        assertEquals("张三", s.account.realName);
        assertEquals(ID_NO, s.account.idNo);
        assertNotNull(s.host.find("实名信息已提交，正在审核中"));
    }

    @Test
    public void antiAddictionFormChecksItsFieldsThenSubmits() throws Exception {
        s.login();
        final String[] result = new String[1];
        // The one-element array lets the anonymous listener hand its result back to the test.
        AntiAddictionLogic.showAntiAddiction(s.host.top(), s.account.name, true,
                new OnAntiAddictionListener() {
                    @Override
                    public void onSuccess() {
                        result[0] = "ok";
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        result[0] = code + " " + message;
                    }
                });
        s.host.waitFor(800);
        s.host.click("snail_antiaddiction_auth");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        fill("snail_antiaddiction_input_", "Zhang", ID_NO);
        s.host.type("snail_antiaddiction_input_phoneno", "13912345678");
        s.host.click("snail_antiaddiction_auth");
        s.host.waitFor(500);
        // A Latin name with a valid id is refused as a wrong name, not a missing one.
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());

        fill("snail_antiaddiction_input_", "李四", ID_NO);
        s.host.click("snail_antiaddiction_auth");
        s.host.waitFor(800);
        // A valid submit calls onSuccess, stores the name on the account and closes the form back
        // to the game's activity.
        assertEquals("ok", result[0]);
        assertEquals("李四", s.account.realName);
        assertTrue(s.host.top() instanceof com.pelverel.templateapplication.MainActivity);
    }
}
