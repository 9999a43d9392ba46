package com.tortetro.mobilesdk.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelverel.libapplicationkit.AndroidJavaBridge;
import com.pelverel.libapplicationkit.SnailAnySDKKit;
import com.pelverel.templateapplication.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import console.Host;
import standin.GameRoutes;
import standin.StandInServer;

/** The game's data reports, from the engine's calls after a login. */
@RunWith(RobolectricTestRunner.class)
public class GameReportJobTest {
    private final Host host = new Host();
    private final AndroidJavaBridge engine = AndroidJavaBridge.getInstance();

    @Before
    public void start() {
        StandInServer.get();
        engine.clear();
        host.start(MainActivity.class);
    }

    /**
     * Logs in with one-key and returns the uin, the text between onLoginSuccess( and the first
     * comma. It returns null if no success call arrives within 200 polls of 50 ms.
     */
    private String logIn() throws InterruptedException {
        SnailAnySDKKit.callLoginFunction();
        host.pump();
        host.click("terms_checkbox");
        host.click("onekey_login_btn");
        for (int i = 0; i < 200; i++) {
            String call = engine.await("onLoginSuccess", 1);
            if (call != null) {
                return call.substring("onLoginSuccess(".length(), call.indexOf(','));
            }
            host.waitFor(50);
        }
        return null;
    }

    /** The report results CPlatformSupport logged, oldest first. */
    private List<String> results(int count) {
        List<String> out = new ArrayList<>();
        // Each pass rebuilds the list from the whole log, so no entry is counted twice. It stops
        // once count is reached or after 200 passes, and may return more or fewer than count.
        for (int i = 0; i < 200 && out.size() < count; i++) {
            host.waitFor(50);
            out.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg.endsWith(" succ") || item.msg.endsWith(" failed")) {
                    out.add(item.msg);
                }
            }
        }
        return out;
    }

    @Test
    public void reportsReachTheServerAndLevelUpCarriesTheCreatedRoleName() throws Exception {
        String uin = logIn();
        assertNotNull(uin);
        SnailAnySDKKit.callCreateRoleFunction("Hero", "r1", "7", "S7", "");
        SnailAnySDKKit.callRoleLevelUpFunction(5, "Hero", "r1", "7", "S7", "");
        SnailAnySDKKit.callRoleSubmitTaskFunction(12, "first quest", "7", "S7");
        SnailAnySDKKit.callRoleCostFunction(300, "7", "S7");
        SnailAnySDKKit.callRoleRankFunction(3, "7", "S7");
        SnailAnySDKKit.callFriendNumFunction(9, "7", "S7");
        SnailAnySDKKit.callSubmitLoginInfoFunction(5, "Hero", "r1", 2, "7", "S7", uin, "");

        // Seven calls are made, but exactly six result lines are expected.
        List<String> results = results(6);
        assertEquals(6, results.size());
        for (String result : results) {
            assertTrue(result, result.endsWith(" succ"));
        }
        List<String> reports = GameRoutes.reports();
        // Creating role Hero is reported as a level report at level 1, and the later level-up to 5
        // carries the same role name.
        assertTrue(reports.toString(), reports.contains(uin + " level iGameLevel=1 sRoleName=Hero"));
        assertTrue(reports.toString(), reports.contains(uin + " level iGameLevel=5 sRoleName=Hero"));
        assertTrue(reports.toString(), reports.contains(uin + " task iTaskID=12 sTaskName=first quest"));
        assertTrue(reports.toString(), reports.contains(uin + " friend iFriends=9"));
    }

    @Test
    public void reportWithoutALoginIsRefused() {
        SnailAnySDKKit.callRoleCostFunction(300, "7", "S7");
        // Without a login the cost report is logged as snailCost failed, and it is the only result
        // line.
        assertEquals("[snailCost failed]", results(1).toString());
    }
}
