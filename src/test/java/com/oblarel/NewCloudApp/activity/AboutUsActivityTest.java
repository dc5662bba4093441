package com.oblarel.NewCloudApp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.SDCardHelper;
import com.oblarel.NewCloudApp.tools.SpUtils;
import com.oblarel.standin.ContentApi;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    private static String text(AboutUsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Job 8: version shown; with a newer version stored, the check fetches it and downloads the APK. */
    @Test
    public void checkVersionDownloadsTheNewApk() throws Exception {
        ServerRule.server();
        AboutUsActivity current = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("版本号：2.0.0", text(current, R.id.tv_version_name));
        assertEquals("当前已经是最新版本", text(current, R.id.tv_ver_content));
        current.findViewById(R.id.rl_check_ver).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        String newest = ContentApi.of(ServerRule.server()).latestVersion();
        SpUtils.setString(Constants.newVersion, newest);
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("有新版本更新", text(a, R.id.tv_ver_content));
        a.findViewById(R.id.rl_check_ver).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerRule.await(() -> ShadowProcess.wasKilled(Process.myPid()));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本" + newest, ((TextView) update.findViewById(R.id.tv_version_code)).getText().toString());
        File apk = new File(SDCardHelper.path, "lemonacc.apk");
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "ISO-8859-1").contains("NewCloudApp " + newest));
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
