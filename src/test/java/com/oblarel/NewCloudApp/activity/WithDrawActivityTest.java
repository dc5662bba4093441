/*
 * Covers withdrawing from the red-packet wallet, with RedPacketApi reading and changing the wallet
 * data on the same server the app uses. The test first sets zero withdrawals a day and checks that
 * the button starts nothing, then restores three and follows MyRedpacketsActivity to
 * WithDrawActivity, its confirm dialog and result code 1010. It then checks the balance lowered by
 * 10, the success dialog once the result is handed back, the dead button on a fresh wallet screen,
 * and a -10.00 line in the records. wallet() builds the wallet screen and waits until its message
 * has loaded.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WithDrawActivityTest {

    /**
     * The account the test signs in as; balance and daily limit are read and set for this number.
     */
    private static final String PHONE = "13800138000";
    private StandInServer server;
    private RedPacketApi wallet;

    @Before
    public void setUp() {
        server = ServerRule.server();
        // Bound to the same server, so wallet changes made here are seen by the app's screens.
        wallet = RedPacketApi.of(server);
    }

    /** 10 yuan of the balance go to the Alipay account; below 10 or with no withdrawal left the button is dead. */
    @Test
    public void withdrawalTakesTheOfferedAmountAndIsRecorded() {
        ServerRule.logIn(PHONE, "abc123456");
        double before = wallet.balance(PHONE);
        // With zero withdrawals left, the button must start nothing; the finally block puts the
        // limit back to 3 even if these asserts fail.
        wallet.setWithdrawTimesDaily(0);
        try {
            MyRedpacketsActivity none = wallet();
            assertEquals("金额超过10元可提现，今天还可提现0次", ((TextView) none.findViewById(R.id.message)).getText().toString());
            none.findViewById(R.id.withDraw).performClick();
            assertNull(shadowOf(none).getNextStartedActivity());
        } finally {
            wallet.setWithdrawTimesDaily(3);
        }

        MyRedpacketsActivity screen = wallet();
        screen.findViewById(R.id.withDraw).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        WithDrawActivity withDraw = Robolectric.buildActivity(WithDrawActivity.class, next).setup().get();
        // The screen offers a fixed 10 yuan, so the expected balance afterwards is before - 10.
        assertEquals("可提现金额10元", ((TextView) withDraw.findViewById(R.id.amount)).getText().toString());
        ((EditText) withDraw.findViewById(R.id.alipayCount)).setText("pay@example.com");
        withDraw.findViewById(R.id.withDraw).performClick();
        // The confirm dialog is the latest one shown; its title repeats the amount.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您将提现 10 元到支付宝账号", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.sure).performClick();
        // The request finishes asynchronously; the activity finishing marks the end, with 1010 as
        // its result code.
        ServerRule.await(withDraw::isFinishing);
        assertEquals(1010, shadowOf(withDraw).getResultCode());
        assertEquals(before - 10, wallet.balance(PHONE), 0.001);

        // Handing WithDrawActivity's result to the wallet screen brings up the success dialog,
        // which has a sure button but no cancel button.
        shadowOf(screen).receiveResult(next, 1010, shadowOf(withDraw).getResultIntent());
        Dialog success = ShadowDialog.getLatestDialog();
        assertNull(success.findViewById(R.id.cancel));
        assertNotNull(success.findViewById(R.id.sure));
        // After the withdrawal the balance is too low, so the button of a fresh wallet screen must
        // start nothing once the looper is idle.
        MyRedpacketsActivity low = wallet();
        low.findViewById(R.id.withDraw).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(low).getNextStartedActivity());
        low.findViewById(R.id.redPacketRecords).performClick();
        MyRedpacketRecords records = Robolectric.buildActivity(MyRedpacketRecords.class,
                shadowOf(low).getNextStartedActivity()).setup().get();
        ListView list = (ListView) records.findViewById(R.id.listView);
        // The records list fills asynchronously; row 0 must be this withdrawal, shown as -10.00.
        ServerRule.await(() -> list.getAdapter() != null);
        TextView num = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.num);
        assertEquals("-10.00", num.getText().toString());
    }

    private static MyRedpacketsActivity wallet() {
        MyRedpacketsActivity screen = Robolectric.buildActivity(MyRedpacketsActivity.class).setup().get();
        TextView message = (TextView) screen.findViewById(R.id.message);
        // The message stays empty until the wallet data arrives, so any text means the screen has
        // loaded.
        ServerRule.await(() -> message.getText().length() > 0);
        return screen;
    }
}
