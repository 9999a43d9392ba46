package com.tortetro.mobilesdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.TextView;

import com.pelverel.libapplicationkit.AndroidJavaBridge;
import com.pelverel.libapplicationkit.SnailAnySDKKit;
import com.pelverel.templateapplication.MainActivity;
import com.tortetro.sdkcore.util.Md5Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;


import console.ConsoleSession;
import console.Host;
import standin.GameRoutes;
import standin.StandInServer;

/** Self-update: a newer version is offered after the login, patched from the installed one and checked. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateJobTest {
    private final Host host = new Host();
    private final AndroidJavaBridge engine = AndroidJavaBridge.getInstance();

    /**
     * UpdateDialogHelper keeps its type and model in static fields, so they are reset after the
     * test and do not leak into later tests in the same JVM.
     */
    @After
    public void reset() {
        UpdateDialogHelper.updateType = -1;
        UpdateDialogHelper.updateModel = null;
    }

    @Test
    public void newerVersionIsOfferedPatchedAndChecked() throws Exception {
        StandInServer.get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        int code = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // The newer version's code is the installed versionCode plus one; publish returns the
        // bytes the downloaded file must later match by MD5.
        byte[] newer = ConsoleSession.publish(code + 1, "2.0");

        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.RED));
        host.start(MainActivity.class);
        // Polls up to 100 times at 50 ms, before any login, until updateType becomes 0.
        for (int i = 0; i < 100 && UpdateDialogHelper.updateType != 0; i++) {
            host.waitFor(50);
        }
        assertEquals(0, UpdateDialogHelper.updateType);
        SnailAnySDKKit.callLoginFunction();
        host.pump();
        host.click("terms_checkbox");
        host.click("onekey_login_btn");
        // The offer appears after the login; up to 200 polls of 50 ms wait for its tips text.
        for (int i = 0; i < 200 && host.find("snail_update_tips") == null; i++) {
            host.waitFor(50);
        }
        assertNotNull(engine.await("onLoginSuccess", 1));
        assertEquals("示例游戏 有新版本 2.0，是否现在下载？", ((TextView) host.find("snail_update_tips")).getText().toString());

        host.click("立即下载");
        // Polls until apkFile is set. The file must then match the published bytes by MD5, while
        // the server's reports show a fetch of app.patch rather than of the APK itself.
        for (int i = 0; i < 200 && UpdateDialogHelper.apkFile == null; i++) {
            host.waitFor(50);
        }
        assertEquals(1, UpdateDialogHelper.updateType);
        assertEquals(Md5Util.md5File(UpdateDialogHelper.apkFile), GameRoutes.md5(newer));
        assertTrue(GameRoutes.reports().toString(), GameRoutes.reports().contains("- fetch file=app.patch"));
        assertEquals("下载已完成，您可以点击通知栏或重启应用进行安装。", ShadowToast.getTextOfLatestToast());

        // the notification hands the installer a content URI that the app's provider serves, not a file path
        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow's notification 1 holds a pending intent whose saved intent is the install
        // intent.
        Intent install = shadowOf(shadowOf(notes).getNotification(1).contentIntent).getSavedIntent();
        assertEquals("content", install.getData().getScheme());
        // The read grant lets the installer open the content URI, and the resolver reports the APK
        // MIME type for it.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/vnd.android.package-archive", app.getContentResolver().getType(install.getData()));
    }
}
