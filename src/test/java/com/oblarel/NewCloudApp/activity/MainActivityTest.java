package com.oblarel.NewCloudApp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.MainScreen;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.fragment.MineFragment;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.SpUtils;
import com.oblarel.standin.ContentApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import static com.oblarel.NewCloudApp.MainScreen.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        ServerRule.server();
    }

    @After
    public void tearDown() {
        MainScreen.finishAll();
    }

    private static String shownTab(MainActivity main) {
        FragmentManager fm = main.getSupportFragmentManager();
        String shown = null;
        // The tags are checked in a fixed order. The result is null when no tab fragment is
        // visible, and the assert fails as soon as a second visible fragment is found.
        for (String tag : new String[]{"home", "tools", "info", "mine"}) {
            // A fragment that was added but is hidden counts as not shown, so only the tab in
            // front is returned.
            if (fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).isVisible()) {
                assertEquals("one tab at a time", null, shown);
                shown = tag;
            }
        }
        return shown;
    }

    private static int infoPage(MainActivity main) {
        // Idling first lets a page set through selectPage or an intent extra be applied before
        // getCurrentItem is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewPager) main.findViewById(R.id.vp_info)).getCurrentItem();
    }

    /** Lets the drawer's slide run out: a second passes, a frame is drawn, its end is posted. */
    private static void slide(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomBarDrawerAndSelectPageSwitchTheScreen() {
        MainActivity main = MainScreen.start(null);
        // hasMainActivity is a static flag on the application, and start must have set it.
        assertTrue(BaseApplication.hasMainActivity);
        assertEquals("home", shownTab(main));
        main.findViewById(R.id.ll_tab_tools).performClick();
        assertEquals("tools", shownTab(main));
        main.findViewById(R.id.ll_tab_mine).performClick();
        assertEquals("mine", shownTab(main));
        main.findViewById(R.id.ll_tab_info).performClick();
        assertEquals("info", shownTab(main));
        main.findViewById(R.id.ll_tab_home).performClick();
        assertEquals("home", shownTab(main));

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.dl_main);
        // The nav bar button opens the drawer and switchDrawer closes it, so both ways of toggling
        // are covered.
        main.findViewById(R.id.ibtn_nav_bar).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.switchDrawer();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Page numbers run 1 home, 2 tools, 3 info, 4 mine. selectPage(3, 2) therefore shows info
        // on sub page 2, "main_page" 4 below shows mine, and "page" 4 opens MineFragment in
        // OthersActivity.
        main.selectPage(3, 2);
        assertEquals("info", shownTab(main));
        assertEquals(2, infoPage(main));

        // the extras other screens start it with: a page number, or "info_page" with its sub page
        main = MainScreen.start(new Intent().putExtra("main_page", 4));
        assertEquals("mine", shownTab(main));
        main = MainScreen.start(new Intent().putExtra("main_page", "info_page").putExtra("info_page", 4));
        assertEquals("info", shownTab(main));
        assertEquals(4, infoPage(main));
        // "main_page" is read both as a number and as a name, so the string "Tool" also selects
        // the tools tab.
        main = MainScreen.start(new Intent().putExtra("main_page", "Tool"));
        assertEquals("tools", shownTab(main));
    }

    /** The server offers a newer version: the prompt at start stores it; 更新 downloads the APK and starts the install. */
    @Test
    public void updatePromptAtStartDownloadsAndInstalls() throws Exception {
        MainScreen.freshFolders();
        MainActivity main = MainScreen.start(null);
        // awaitDialog waits for a dialog holding tv_update. Both the version text and the stored
        // newVersion preference are compared with the server's latestVersion.
        Dialog prompt = MainScreen.awaitDialog(R.id.tv_update);
        String newest = ContentApi.of(ServerRule.server()).latestVersion();
        assertEquals("发现新版本" + newest, ((TextView) prompt.findViewById(R.id.tv_version_code)).getText().toString());
        assertEquals(newest, SpUtils.getString(Constants.newVersion, null));
        prompt.findViewById(R.id.tv_update).performClick();
        // The next started activity is read only after the process kill is recorded. It must be
        // the package-archive view intent that starts the install.
        ServerRule.await(() -> ShadowProcess.wasKilled(Process.myPid()));
        Intent install = next(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** OthersActivity shows the tab kept under "page"; its home tab goes back to MainActivity. */
    @Test
    public void othersActivityShowsTheStoredTab() {
        // Writes to the same "lemonacc" preferences file the app reads, so OthersActivity is
        // created on tab 4.
        RuntimeEnvironment.getApplication().getSharedPreferences("lemonacc", Context.MODE_PRIVATE)
                .edit().putInt("page", 4).commit();
        OthersActivity others = Robolectric.buildActivity(OthersActivity.class).setup().get();
        assertTrue(others.getSupportFragmentManager().getFragments().get(0) instanceof MineFragment);
        others.findViewById(R.id.ll_tab2_tools).performClick();
        // The tools tab stores 2 under "page", using the same numbering as the main screen.
        assertEquals(2, others.getSharedPreferences("lemonacc", Context.MODE_PRIVATE).getInt("page", 0));
        others.findViewById(R.id.ll_tab2_home).performClick();
        Intent home = next(others);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The intent back to MainActivity carries loadsp true.
        assertTrue(home.getBooleanExtra("loadsp", false));
    }
}
