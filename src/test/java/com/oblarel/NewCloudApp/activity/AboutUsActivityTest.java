/*
 * Drives the version check from start to finish. About first shows the installed version with
 * nothing to update. MainActivity's start-up prompt then learns a newer version from the server,
 * and cancelling it leads to a second ad dialog. The Mine tab and About then show the update, and
 * About's confirm button downloads the APK and starts the installer. MainScreen helpers start and
 * finish activities, find dialogs by a view id and forward started intents; tearDown finishes all
 * of them so no screen carries into the next test.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.oblarel.NewCloudApp.MainScreen;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.SDCardHelper;
import com.oblarel.standin.ContentApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    private static String text(AboutUsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @After
    public void tearDown() {
        MainScreen.finishAll();
    }

    /**
     * Job 8: version shown; once the start-time prompt has stored a newer version (its cancel leads on
     * to the ad), the Mine tab marks About, and About's check fetches it and downloads the APK.
     */
    @Test
    public void checkVersionDownloadsTheNewApk() throws Exception {
        ServerRule.server();
        MainScreen.freshFolders();
        AboutUsActivity current = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("版本号：2.0.0", text(current, R.id.tv_version_name));
        assertEquals("当前已经是最新版本", text(current, R.id.tv_ver_content));
        current.findViewById(R.id.rl_check_ver).performClick();
        // While the installed version is the newest, the check opens no AlertDialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The server's latest version is read here, so the dialog text and the APK contents are
        // compared against it rather than against a fixed string.
        String newest = ContentApi.of(ServerRule.server()).latestVersion();
        MainActivity main = MainScreen.start(null);
        Dialog prompt = MainScreen.awaitDialog(R.id.tv_update);
        // Waiting for exactly one ad dialog first means a count of 2 after the cancel shows that
        // the cancel opened another ad.
        ServerRule.await(() -> MainScreen.dialogs(R.id.adImage).size() == 1);
        prompt.findViewById(R.id.iv_cancel).performClick();
        ServerRule.await(() -> MainScreen.dialogs(R.id.adImage).size() == 2);
        assertFalse(prompt.isShowing());
        // The prompt leaves Constants.showDialog true before the Mine tab is opened and its red
        // dot is checked.
        assertTrue(Constants.showDialog);
        main.findViewById(R.id.ll_tab_mine).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_about_red_point).getVisibility());
        main.findViewById(R.id.ll_mine8).performClick();
        // MainScreen.next(main) supplies the intent the Mine item started, so About opens as the
        // app itself opened it.
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class, MainScreen.next(main)).setup().get();
        assertEquals("有新版本更新", text(a, R.id.tv_ver_content));
        a.findViewById(R.id.rl_check_ver).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the positive button, the test waits until ShadowProcess records this process as
        // killed; only then are the update dialog, the file and the install intent read.
        ServerRule.await(() -> ShadowProcess.wasKilled(Process.myPid()));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本" + newest, ((TextView) update.findViewById(R.id.tv_version_code)).getText().toString());
        File apk = new File(SDCardHelper.path, "lemonacc.apk");
        // ISO-8859-1 maps every byte to one char, so the marker text can be found anywhere in the
        // binary file.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "ISO-8859-1").contains("NewCloudApp " + newest));
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer is reached through ACTION_VIEW with the package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
