/*
 * Follows one coin redemption against the test server, from MyActivitiesActivity through
 * ShippingAddressEditActivity to CashHistoryActivity. The test adds a user with 100 coins, picks
 * the first of three prizes, and submits the address form first without and then with an address.
 * It checks the balance on the server, then on screen after a pause and resume, and finally the
 * single history row with its consignee and address.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.standin.RedPacketApi;
import com.oblarel.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyActivitiesActivityTest {

    private static final String PHONE = "13700137031";

    /** 100 coins buy the book (a posted prize, so only with an address: the server's answer shows); the history lists it. */
    @Test
    public void prizeIsRedeemedForCoinsAndListedInTheHistory() {
        StandInServer server = ServerRule.server();
        // Adds the user straight to the server store and then 100 coins, so the screen's first
        // figure reads 100.0.
        server.store.addUser(PHONE, "jb123456", "金币");
        ServerRule.logIn(PHONE, "jb123456");
        RedPacketApi wallet = RedPacketApi.of(server);
        wallet.addCoins(PHONE, 100);
        ActivityController<MyActivitiesActivity> controller = Robolectric.buildActivity(MyActivitiesActivity.class).setup();
        MyActivitiesActivity screen = controller.get();
        ListView prizes = (ListView) screen.findViewById(R.id.lv_myactivities_prizes);
        // The prize list is filled after the server answers; polling until the adapter exists
        // avoids reading an empty list.
        ServerRule.await(() -> prizes.getAdapter() != null);
        assertEquals("我的金币：100.0", ((TextView) screen.findViewById(R.id.tv_myactivities_coins)).getText().toString());
        assertEquals(3, prizes.getAdapter().getCount());
        View book = prizes.getAdapter().getView(0, null, prizes);
        assertEquals("《会计实务一本通》纸质书", ((TextView) book.findViewById(R.id.prizeTitle)).getText().toString());
        // The book's cash button starts the address form instead of redeeming at once.
        book.findViewById(R.id.cash).performClick();

        ShippingAddressEditActivity edit = Robolectric.buildActivity(ShippingAddressEditActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("100.0金币", ((TextView) edit.findViewById(R.id.prizeCost)).getText().toString());
        // The form shows the chosen prize and its cost of 100.0 coins.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.item).getVisibility());
        ((EditText) edit.findViewById(R.id.name)).setText("张会计");
        ((EditText) edit.findViewById(R.id.phone)).setText(PHONE);
        // Name and phone alone are refused: a toast asks for all three, no coins are taken and the
        // form stays open.
        edit.findViewById(R.id.sure).performClick();
        ServerRule.await(() -> "请填写收货人、电话和地址".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, wallet.coins(PHONE));
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.address)).setText("杭州市西湖区文三路1号");
        // With the address filled in, the redemption goes through, the form finishes itself, and
        // the balance drops from 100 to 0.
        edit.findViewById(R.id.sure).performClick();
        ServerRule.await(edit::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, wallet.coins(PHONE));

        // Pausing and resuming the list screen refreshes its balance, which must then read 0.0.
        controller.pause().resume();
        TextView coins = (TextView) screen.findViewById(R.id.tv_myactivities_coins);
        ServerRule.await(() -> "我的金币：0.0".equals(coins.getText().toString()));
        screen.findViewById(R.id.tv_myactivities_history).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        CashHistoryActivity history = Robolectric.buildActivity(CashHistoryActivity.class, next).setup().get();
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.listView)).getRefreshableView();
        ServerRule.await(() -> list.getAdapter() != null);
        // Header views are counted by the adapter, so they are subtracted from the count and
        // skipped when building the row.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("收货人：张会计", ((TextView) row.findViewById(R.id.consignee)).getText().toString());
        assertEquals("杭州市西湖区文三路1号", ((TextView) row.findViewById(R.id.address)).getText().toString());
    }
}
