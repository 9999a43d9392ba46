/*
 * Exercises the user centre pages reached from the float menu after a CentreSession login,
 * checking both the screen and the store the pages write to. openCentreRow logs in, opens the
 * accountId menu entry and clicks one row. bindByCode enters a phone number or email, requests a
 * code, reads that code back from the store and submits it. Fixed host waits separate the steps
 * instead of polling for each page.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tortetro.mobilesdk.views.CentreSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import console.Phone;
import standin.PlatformRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre's pages, each opened from the float menu after a login. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    private final CentreSession s = new CentreSession();

    private void openCentreRow(String row) throws Exception {
        s.login();
        s.menu("accountId");
        s.host.waitFor(500);
        // click must return true for the row to count as opened, so a missing row fails here
        // rather than at a later step.
        assertTrue(s.host.click(row));
        s.host.waitFor(500);
    }

    private void bindByCode(String target) {
        s.host.type("snail_user_center_tobind_account", target);
        s.host.click("snail_user_center_tobind_account_getcode");
        s.host.waitFor(500);
        // The code is read back from the store for this target, and a null code means the request
        // never reached it.
        String code = s.store.lastCode(target);
        assertNotNull("no code sent to " + target, code);
        s.host.type("snail_user_center_tobind_account_code", code);
        s.host.click("snail_user_center_unbind_tobind_submit");
        s.host.waitFor(800);
    }

    @Test
    public void engineCallOpensTheUserCentre() throws Exception {
        s.login();
        com.pelverel.libapplicationkit.SnailAnySDKKit.callEnterUserCenterFunction();
        s.host.waitFor(500);
        assertTrue(s.host.screen().contains(SnailFragmentUserCenter.class.getName()));
    }

    @Test
    public void mobileIsBoundByCode() throws Exception {
        openCentreRow("snail_user_center_bind_mobile");
        // The account's aid keeps the number apart from other accounts: aid 5 gives 1390000
        // followed by 1005.
        String phone = "1390000" + (1000 + s.account.aid);
        // A five-digit number is refused with a format toast before any code is requested.
        s.host.type("snail_user_center_tobind_account", "12345");
        s.host.click("snail_user_center_tobind_account_getcode");
        assertEquals("您输入的手机号码格式不正确！", ShadowToast.getTextOfLatestToast());
        bindByCode(phone);
        assertEquals(phone, s.account.mobile);
        assertNotNull(s.host.find("snail_user_center_binded_show_tips"));

        // back in the centre, which doesn't query the balance again, nothing is left loading and
        // the next row still opens
        s.host.click("back_btn");
        s.host.waitFor(500);
        assertNull(s.host.find("usercenter_progress"));
        assertTrue(s.host.click("snail_user_center_change_pwd"));
        assertTrue(s.host.screen().contains(SnailFragmentChangePwd.class.getName()));
    }

    @Test
    public void emailIsBoundByCode() throws Exception {
        openCentreRow("snail_user_center_bind_email");
        // The address is built from the account name so that each account binds its own.
        String email = s.account.name + "@mail.example";
        bindByCode(email);
        assertEquals(email, s.account.email);
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
        openCentreRow("snail_user_center_change_pwd");
        s.host.type("snail_user_center_pwd_input_old", CentreSession.PASSWORD);
        s.host.type("snail_user_center_pwd_input_new", "new12345x");
        s.host.type("snail_user_center_pwd_input_new_again", "new12345x");
        s.host.click("snail_submit");
        s.host.waitFor(800);
        assertTrue(s.store.checkPassword(s.account, "new12345x"));

        // Clearing the recorded engine calls lets until and await see only the events that follow
        // the switch.
        s.engine.clear();
        com.pelverel.libapplicationkit.SnailAnySDKKit.callSwitchAccountFunction();
        assertNotNull(s.until("onLogoutSuccess"));
        s.host.pump();
        s.host.click("btn_otherlogin");
        s.host.type("account_input", s.account.name);
        s.host.type("password_input", CentreSession.PASSWORD);
        s.host.click("login_button");
        s.host.waitFor(800);
        // The old password no longer logs in, since no onLoginSuccess arrives, while loginAs with
        // the new one does.
        assertNull(s.engine.await("onLoginSuccess", 1));
        assertNotNull(s.loginAs(s.account.name, "new12345x"));
    }

    @Test
    public void feedbackIsSentAndTheFormCleared() throws Exception {
        s.login();
        s.menu("contactId");
        EditText question = (EditText) s.host.find("snail_userc_contact_editTxt1");
        EditText contact = (EditText) s.host.find("snail_userc_contact_editTxt2");
        s.host.type("snail_userc_contact_editTxt1", "无法进入副本");
        s.host.type("snail_userc_contact_editTxt2", "qq 10001");
        s.host.click("snail_userc_contact_submit");
        s.host.waitFor(800);
        // PlatformRoutes.feedback gathers every submission, with the newest last.
        String last = PlatformRoutes.feedback.get(PlatformRoutes.feedback.size() - 1);
        assertTrue(last, last.contains("无法进入副本") && last.contains("qq 10001"));
        // Both fields are emptied after the send. The views were looked up before typing, so these
        // are the same instances.
        assertEquals("", question.getText().toString());
        assertEquals("", contact.getText().toString());
    }

    @Test
    public void exchangeChecksItsCode() throws Exception {
        openCentreRow("snail_user_center_exchange");
        s.host.click("snail_userc_exchange_submit");
        // An empty code is refused locally with a toast, and the back button then returns to the
        // centre fragment.
        assertEquals("兑换码不能为空！", ShadowToast.getTextOfLatestToast());
        View back = s.host.find("back_btn");
        back.performClick();
        s.host.pump();
        assertTrue(s.host.screen().contains(SnailFragmentUserCenter.class.getName()));
    }

    @Test
    public void recommendPicksPhoneContactsAndTextsThemOneByOne() throws Exception {
        // Two phone contacts are added before the page opens, so the contact list has exactly two
        // rows.
        Phone.contact("张三", "13911110001");
        Phone.contact("Li Si", "13911110002");
        openCentreRow("snail_user_center_recommend");
        s.host.click("btn_send_sms");
        // Sending with no contact picked only shows a toast.
        assertEquals("还未选择联系人", ShadowToast.getTextOfLatestToast());
        s.host.click("img_secfri");
        s.host.waitFor(800);
        ListView list = (ListView) s.host.find("list_contact");
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // Each row is clicked through the adapter's own view at position i, which selects both
            // contacts.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        s.host.click("btn_confirm");
        s.host.waitFor(300);
        assertNotNull(s.host.find("张三"));
        // Emptied so that only this send's texts are compared.
        Phone.sent.clear();
        s.host.click("btn_send_sms");
        s.host.waitFor(500);

        String text = RuntimeEnvironment.getApplication().getString(s.host.top().getResources()
                .getIdentifier("freestore_recommend_text", "string", s.host.top().getPackageName()));
        // One text is sent per contact, in list order, each carrying the freestore_recommend_text
        // string looked up by name.
        assertEquals(java.util.Arrays.asList("13911110001: " + text, "13911110002: " + text), Phone.sent);
    }
}
