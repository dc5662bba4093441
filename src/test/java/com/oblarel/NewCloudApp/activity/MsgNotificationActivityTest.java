/*
 * One test logs a new user in and follows three messages through MsgNotificationActivity: opening,
 * marking read, bulk read, bulk delete and single delete. It then checks the result returned on
 * finish and that a second activity loads what the server kept. row renders an adapter row afresh
 * on each call, so after an await it reflects current data. flag reads the read flag from the item
 * bean; this test treats 1 as read.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.MsgNotifications;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MsgNotificationActivityTest {

    /** A new user sees the three messages to everyone (1003, 1002, 1001), all unread. */
    @Test
    public void messagesAreOpenedMarkedReadDeletedAndTheReadCountGoesBack() {
        ServerRule.server().store.addUser("13700001201", "msg12345", "消息");
        ServerRule.logIn("13700001201", "msg12345");
        MsgNotificationActivity activity = Robolectric.buildActivity(MsgNotificationActivity.class).setup().get();
        ListView lv = (ListView) activity.findViewById(R.id.lv_msg_notification);
        ServerRule.await(() -> lv.getAdapter() != null);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("6月纳税申报提醒", text(row(lv, 0), R.id.tv_msgnotify_title));
        assertEquals("2017-06-12", text(row(lv, 0), R.id.tv_msgnotify_time));
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.iv_msgnotify_flag).getVisibility());

        // iv_ll is the row's tap target. Row 1 opens MsgNotificationDetailActivity with its title,
        // while row 0 opens DetailActivity on the server's /web/ page.
        row(lv, 1).findViewById(R.id.iv_ll).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MsgNotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("系统维护通知", detail.getStringExtra("title"));
        row(lv, 0).findViewById(R.id.iv_ll).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ServerRule.server().baseUrl() + "/web/", page.getStringExtra("url"));
        // Opening marks a message read asynchronously, so the test polls until both flags are 1.
        // Only then does the unread icon on row 1 turn invisible.
        ServerRule.await(() -> flag(lv, 0) == 1 && flag(lv, 1) == 1);
        assertEquals(View.INVISIBLE, row(lv, 1).findViewById(R.id.iv_msgnotify_flag).getVisibility());

        View seletAll = activity.findViewById(R.id.seletAll);
        // Edit mode shows seletAll. Selecting all and pressing readS marks the remaining message
        // read, and leaving edit mode hides seletAll, which is what the await waits for.
        activity.findViewById(R.id.edit).performClick();
        seletAll.performClick();
        activity.findViewById(R.id.readS).performClick();
        ServerRule.await(() -> seletAll.getVisibility() == View.GONE);
        assertEquals(1, flag(lv, 2));

        activity.findViewById(R.id.edit).performClick();
        // In edit mode a tap on iv_ll selects the row instead of opening it, and deleteS removes
        // the selection.
        row(lv, 2).findViewById(R.id.iv_ll).performClick();
        activity.findViewById(R.id.deleteS).performClick();
        ServerRule.await(() -> lv.getAdapter().getCount() == 2);
        // Each row's own delete button removes it without edit mode, taking the count from 2 to 1.
        row(lv, 1).findViewById(R.id.delete).performClick();
        ServerRule.await(() -> lv.getAdapter().getCount() == 1);

        activity.finish();
        // Finishing returns result code 1 and changNum 3, the same number as the messages that
        // went from unread to read here: two by opening, one by bulk read.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("changNum", 0));

        MsgNotificationActivity again = Robolectric.buildActivity(MsgNotificationActivity.class).setup().get();
        ListView lv2 = (ListView) again.findViewById(R.id.lv_msg_notification);
        ServerRule.await(() -> lv2.getAdapter() != null);
        // A fresh activity shows only the message at position 0, still read, so both the deletes
        // and the flags were kept on the server.
        assertEquals(1, lv2.getAdapter().getCount());
        assertEquals("6月纳税申报提醒", text(row(lv2, 0), R.id.tv_msgnotify_title));
        assertEquals(1, flag(lv2, 0));
    }

    private static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    private static int flag(ListView lv, int position) {
        return ((MsgNotifications) lv.getAdapter().getItem(position)).getFlag();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
