/*
 * Tests the pop-ups on MainActivity's home tab: the red-packet icon with its dialogs, and the
 * server's advert. The red-packet test goes from a logged-out preview through a login whose result
 * is handed back by hand, to the newcomer packet paid into the wallet and the close button. It
 * then sets BaseApplication.isShowRedPacket back to true and takes a later packet on a new
 * MainActivity. Dialogs are found through ShadowDialog and MainScreen.dialogs, and tearDown resets
 * the static flag and closes every activity.
 */
package com.oblarel.NewCloudApp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblarel.NewCloudApp.MainScreen;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.DetailActivity;
import com.oblarel.NewCloudApp.activity.LoginActivity;
import com.oblarel.NewCloudApp.activity.MainActivity;
import com.oblarel.standin.RedPacketApi;
import com.oblarel.standin.StandInServer;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentPopupsTest {

    private static final String PHONE = "13700137041";
    private StandInServer server;

    @Before
    public void setUp() {
        server = ServerRule.server();
        // A user added for this class, whose balance after the newcomer packet is exactly that
        // packet, 5.00.
        server.store.addUser(PHONE, "hb123456", "首页红包");
    }

    @After
    public void tearDown() {
        // The flag is static and shared across tests, so it is set back to true for the next test.
        BaseApplication.isShowRedPacket = true;
        MainScreen.finishAll();
    }

    /** Logged out: preview, receive, login, newcomer packet; logged in: today's packet; close hides it. */
    @Test
    public void redPacketIconLeadsToLoginThenPaysThePackets() {
        RedPacketApi wallet = RedPacketApi.of(server);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View icon = main.findViewById(R.id.rl_red_packet);
        ServerRule.await(() -> icon.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.red_packet).performClick();
        // The first dialog appears only after a load, so open is awaited before it is tapped; the
        // preview with receive comes after another wait.
        ServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.open) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.open).performClick();
        ServerRule.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.receive) != null);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("5.00", ((TextView) preview.findViewById(R.id.redPacketCount)).getText().toString());
        preview.findViewById(R.id.receive).performClick();
        // Receiving while logged out starts LoginActivity for a result instead of paying.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        ServerRule.logIn(PHONE, "hb123456");
        // Logging in through ServerRule and returning RESULT_OK by hand takes the place of using
        // the login screen; a dialog with a share view marks the paid packet.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        ServerRule.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.share) != null);
        assertEquals(5.0, wallet.balance(PHONE), 0.001);
        assertEquals("5.00", amountShown());
        // After payment the icon is INVISIBLE, while the close button further down makes it GONE.
        assertEquals(View.INVISIBLE, icon.getVisibility());

        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        View today = again.get().findViewById(R.id.rl_red_packet);
        ServerRule.await(() -> today.getVisibility() == View.VISIBLE);
        MainScreen.settle();
        // The close must last through a pause and resume: the icon stays GONE afterwards.
        again.get().findViewById(R.id.red_packet_close).performClick();
        assertEquals(View.GONE, today.getVisibility());
        again.pause().resume();
        MainScreen.settle();
        assertEquals(View.GONE, today.getVisibility());

        // With the flag back to true, a new MainActivity shows the icon again, and opening its
        // packet pays straight away because the user is already logged in.
        BaseApplication.isShowRedPacket = true;
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerRule.await(() -> restarted.findViewById(R.id.rl_red_packet).getVisibility() == View.VISIBLE);
        restarted.findViewById(R.id.red_packet).performClick();
        ServerRule.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.open) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.open).performClick();
        ServerRule.await(() -> wallet.balance(PHONE) > 5.0);
        // The amount shown must be what was added beyond the first 5.00: a balance of 6.20 should
        // show 1.20.
        assertEquals(wallet.balance(PHONE) - 5.0, Double.parseDouble(amountShown()), 0.001);
    }

    /** The server's ad pops up once, also after the 10 s check; a tap on it opens its link. */
    @Test
    public void adShowsOnceAndOpensItsLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling 11 s passes the 10 s check; the count of ad dialogs must still be 1, so the check
        // does not show the ad a second time.
        ServerRule.await(() -> ads().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        MainScreen.settle();
        assertEquals(1, ads().size());
        ads().get(0).findViewById(R.id.adImage).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The ad's link is the server's base URL with the book path and id 302, passed to
        // DetailActivity as the url extra.
        assertEquals(server.baseUrl() + "/web/book?id=302", detail.getStringExtra("url"));
    }

    private static List<Dialog> ads() {
        // Dialogs that hold an adImage view are counted as ad dialogs.
        return MainScreen.dialogs(R.id.adImage);
    }

    private static String amountShown() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.redPacketCount)).getText().toString();
    }
}
