/*
 * Checks that ServerActivity is a launcher entry, and that committing the official server choice
 * clears stored login state, stores the test flag as false, kills the process and makes
 * Config.isTest report false. Config.isTest is called by reflection. The highlighted choice is
 * read from each option's background colour, once before the commit and again in a fresh instance
 * afterwards.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServerActivityTest {

    /** Reached from the launcher; commit wipes the prefs, stores the choice and ends the process (recorded here). */
    @Test
    public void committingOfficialStoresTheFlagThatConfigReads() {
        // The user signs in first so that a false loginstate after the commit shows the prefs were
        // wiped.
        ServerRule.logIn("13900139000", "li654321");
        Context app = RuntimeEnvironment.getApplication();
        List<String> launchers = new ArrayList<>();
        // Queries the launcher activities restricted to this app's package.
        for (ResolveInfo r : app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0)) {
            launchers.add(r.activityInfo.name);
        }
        assertTrue(launchers.contains(ServerActivity.class.getName()));
        assertTrue((Boolean) ReflectionHelpers.callStaticMethod(Config.class, "isTest"));

        ServerActivity activity = Robolectric.buildActivity(ServerActivity.class).setup().get();
        // The test server option starts highlighted because isTest is still true.
        assertEquals(app.getResources().getColor(R.color.blue_btn_bg_color), color(activity, R.id.tv_test_url));
        activity.findViewById(R.id.tv_official_url).performClick();
        activity.findViewById(R.id.tv_commit).performClick();
        // Robolectric's ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The default of true means this passes only if the commit actually stored false.
        assertFalse(SpUtils.getBoolen("api_istest", true));
        assertFalse(SpUtils.getBoolen("loginstate", false));
        assertFalse((Boolean) ReflectionHelpers.callStaticMethod(Config.class, "isTest"));

        ServerActivity again = Robolectric.buildActivity(ServerActivity.class).setup().get();
        assertEquals(app.getResources().getColor(R.color.blue_btn_bg_color), color(again, R.id.tv_official_url));
    }

    /**
     * The cast assumes the option's background is a ColorDrawable and fails otherwise.
     */
    private static int color(ServerActivity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }
}
