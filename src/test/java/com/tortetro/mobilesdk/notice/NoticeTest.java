/*
 * Opens the notices page from the float menu after a CentreSession login and works on the list
 * that NoticeManager holds, finding notices by type rather than by position. One test claims a
 * type 1 and a type 2 notice. It then checks the claimed button, the CD key and the clipboard, and
 * finally the unread count after leaving the page. The other test feeds parseNotices a
 * header-and-rows JSON and checks that unread notices are sorted first.
 */
package com.tortetro.mobilesdk.notice;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelverel.templateapplication.MainActivity;
import com.tortetro.mobilesdk.views.CentreSession;
import com.tortetro.sdkcore.entry.SdkEntry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Notices from the float menu: reading them, claiming their rewards, and the unread count. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private final CentreSession s = new CentreSession();

    /**
     * Returns the first notice of the given type and fails with an AssertionError naming the type
     * when there is none.
     */
    private int indexOf(List<NoticeItem> notices, String type) {
        for (int i = 0; i < notices.size(); i++) {
            if (type.equals(notices.get(i).getType())) {
                return i;
            }
        }
        throw new AssertionError("no notice of type " + type);
    }

    @Test
    public void rewardsAreClaimedOnceAndTheCountDropsForReadNotices() throws Exception {
        s.login();
        s.menu("notificationId");
        for (int i = 0; i < 100 && s.host.find("snail_expand_list") == null; i++) {
            s.host.waitFor(50);
        }
        ExpandableListView list = (ExpandableListView) s.host.find("snail_expand_list");
        List<NoticeItem> notices = NoticeManager.getInstance().getNotices();
        assertEquals(3, notices.size());

        int voucher = indexOf(notices, "1");
        list.expandGroup(voucher);
        s.host.pump();
        Button get = (Button) s.host.find("btn_get");
        assertEquals("领取", get.getText().toString());
        get.performClick();
        s.host.waitFor(800);
        assertTrue(notices.get(voucher).isAwarded());
        Button claimed = (Button) s.host.find("已领取");
        // After the claim the button reads the claimed label and is disabled, so the reward cannot
        // be claimed twice.
        assertFalse(claimed.isEnabled());

        int key = indexOf(notices, "2");
        list.expandGroup(key);
        s.host.pump();
        s.host.find("领取").performClick(); // the button in the row, not the row
        s.host.waitFor(800);
        // The key must start with CDK-, the notice id and a dash: for id 42 that is CDK-42-.
        String cdKey = "CDK-" + notices.get(key).getAnnouncementId() + "-";
        assertTrue(notices.get(key).getCdKey().startsWith(cdKey));
        assertTrue(((TextView) s.host.find("useTip")).getText().toString().contains(cdKey));
        s.host.find("复制").performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the whole key on the clipboard as its first item.
        assertEquals(notices.get(key).getCdKey(), clip.getPrimaryClip().getItemAt(0).getText().toString());

        // two of the three notices were opened, so one stays unread once the page is left
        s.host.back();
        s.host.waitFor(800);
        assertTrue(s.host.top() instanceof MainActivity);
        assertEquals(1, SdkEntry.getInstance().getUnreadCount());
    }

    @Test
    public void unreadNoticesComeFirstAlsoWhenThereAreTwo() throws Exception {
        // Rows follow the header's column order, so notice 1 is read and notice 2 is unread.
        NoticeManager.getInstance().parseNotices(new JSONObject("{\"header\":[\"nAnnouncementId\",\"read\"],"
                + "\"data\":[[\"1\",\"true\"],[\"2\",\"false\"]]}"));
        // The unread notice 2 comes first even though it is second in the data.
        assertEquals("2", NoticeManager.getInstance().getNotices().get(0).getAnnouncementId());
    }
}
