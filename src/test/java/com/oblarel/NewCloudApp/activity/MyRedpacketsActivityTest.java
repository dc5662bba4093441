/*
 * Signs a new user in and walks MyRedpacketsActivity through three packets: newcomer, daily
 * sign-in and a share packet. After each it checks the balance text, the amount in the latest
 * dialog and the server wallet. setUp seeds the user and logs in before each test. amountShown
 * reads redPacketCount from whichever dialog was shown last, so it must be called while the
 * packet's dialog is the latest.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.standin.RedPacketApi;
import com.oblarel.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyRedpacketsActivityTest {

    private static final String PHONE = "13700137011";
    private StandInServer server;

    @Before
    public void setUp() {
        server = ServerRule.server();
        server.store.addUser(PHONE, "hb123456", "红包新人");
        ServerRule.logIn(PHONE, "hb123456");
    }

    /** A new user takes the newcomer packet, then today's sign-in packet and a Moments share packet. */
    @Test
    public void newcomerSignInAndSharePacketsFillTheWallet() {
        RedPacketApi wallet = RedPacketApi.of(server);
        MyRedpacketsActivity first = Robolectric.buildActivity(MyRedpacketsActivity.class).setup().get();
        TextView money = (TextView) first.findViewById(R.id.moneyLeft);
        // The balance arrives from the server, so the test waits for "0.00" before checking the
        // withdrawal message.
        ServerRule.await(() -> "0.00".equals(money.getText().toString()));
        assertEquals("金额超过10元可提现，今天还可提现3次", ((TextView) first.findViewById(R.id.message)).getText().toString());

        // The first tap takes the newcomer packet, bringing both the shown and the stored balance
        // to 5.00.
        first.findViewById(R.id.getRedPacket).performClick();
        ServerRule.await(() -> "5.00".equals(money.getText().toString()));
        assertEquals("5.00", amountShown());
        assertEquals(5.0, wallet.balance(PHONE), 0.001);

        // The package is installed before a second activity is built, so that activity is created
        // with it present; the first activity is not reused.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(first.getPackageManager()).installPackage(weChat);
        MyRedpacketsActivity again = Robolectric.buildActivity(MyRedpacketsActivity.class).setup().get();
        TextView left = (TextView) again.findViewById(R.id.moneyLeft);
        ServerRule.await(() -> "5.00".equals(left.getText().toString()));
        again.findViewById(R.id.getRedPacket).performClick();
        // The tap shows a dialog, and the test waits until it has an open button.
        ServerRule.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.open) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.open).performClick();
        ServerRule.await(() -> wallet.balance(PHONE) > 5.0);
        // The sign-in amount is not fixed, so it is taken from the wallet as balance minus 5.0 and
        // compared with the dialog.
        double signed = wallet.balance(PHONE) - 5.0;
        assertEquals(signed, Double.parseDouble(amountShown()), 0.001);

        ShadowDialog.getLatestDialog().findViewById(R.id.show).performClick();
        // show, then wx_friends in the next dialog, starts the share, after which the server holds
        // one waiting packet.
        ShadowDialog.getLatestDialog().findViewById(R.id.wx_friends).performClick();
        ServerRule.await(() -> wallet.waitingPackets(PHONE) == 1);
        // Waits one second of wall-clock time before opening the share packet.
        long answered = System.currentTimeMillis() + 1000;
        ServerRule.await(() -> System.currentTimeMillis() > answered);
        ShadowDialog.getLatestDialog().findViewById(R.id.open).performClick();
        ServerRule.await(() -> wallet.balance(PHONE) > 5.0 + signed);
        // The share amount is the balance minus the newcomer 5.0 and the sign-in amount.
        assertEquals(wallet.balance(PHONE) - 5.0 - signed, Double.parseDouble(amountShown()), 0.001);
        // The balance text must match the wallet formatted to two decimals.
        ServerRule.await(() -> String.format("%.2f", wallet.balance(PHONE)).equals(left.getText().toString()));

        again.findViewById(R.id.redPacketRecords).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        MyRedpacketRecords records = Robolectric.buildActivity(MyRedpacketRecords.class, next).setup().get();
        ListView list = (ListView) records.findViewById(R.id.listView);
        ServerRule.await(() -> list.getAdapter() != null);
        // The three records are newcomer, sign-in and share. The newcomer packet, taken first, is
        // at index 2, so the earliest entry comes last.
        assertEquals(3, list.getAdapter().getCount());
        View newcomer = list.getAdapter().getView(2, null, list);
        assertEquals("+5.00", ((TextView) newcomer.findViewById(R.id.num)).getText().toString());
    }

    private static String amountShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.redPacketCount)).getText().toString();
    }
}
