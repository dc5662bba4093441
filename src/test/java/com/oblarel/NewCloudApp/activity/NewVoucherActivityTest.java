/*
 * Checks the new-voucher screen's list. It has one header holding the voucher number field, one
 * footer with the post button, and two line rows, so the adapter counts four. Tapping a row adds a
 * line only when it is the last line. A switch checked before it is laid out must place its ball
 * at the far end once layout runs.
 */
package com.oblarel.NewCloudApp.activity;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.VoucherSwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewVoucherActivityTest {

    @Test
    public void headerTwoLinesFooterAndATapOnTheLastLineAddsOne() {
        NewVoucherActivity a = Robolectric.buildActivity(NewVoucherActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv_voucher);
        ListAdapter rows = lv.getAdapter();
        assertEquals(1, lv.getHeaderViewsCount());
        assertEquals(1, lv.getFooterViewsCount());
        assertEquals(4, rows.getCount());
        assertNotNull(lv.findViewById(R.id.et_voucher_num));
        assertNotNull(lv.findViewById(R.id.btn_voucher_post));

        // Position 1 is the first line, not the last, so the count stays 4. Position 2 is then the
        // last line and adds one, making 5. Position 3 is the new last line, making 6.
        rows.getView(1, null, lv).performClick();
        assertEquals(4, rows.getCount());
        rows.getView(2, null, lv).performClick();
        assertEquals(5, rows.getCount());
        rows.getView(3, null, lv).performClick();
        assertEquals(6, rows.getCount());
    }

    /** A line's amount switch turned on before it is laid out shows on once it is. */
    @Test
    public void switchCheckedBeforeLayoutMovesItsBallOnLayout() {
        NewVoucherActivity a = Robolectric.buildActivity(NewVoucherActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv_voucher);
        View row = lv.getAdapter().getView(1, null, lv);
        VoucherSwitchView sw = (VoucherSwitchView) row.findViewById(R.id.sw_item_voucher_money);
        // Checked while the row has no size yet, so the ball can only reach its place once the row
        // is attached and measured.
        sw.setChecked(true);
        ((ViewGroup) a.findViewById(android.R.id.content)).addView(row);
        // Lets layout and any pending animation run for one second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View ball = sw.findViewById(R.id.ball_switcher);
        assertTrue(ball.getTranslationX() > 0);
        // The ball must end at the inner width minus its own width. For a 100-wide switch with 5
        // padding on each side and a 30-wide ball, that is 100 - 5 - 5 - 30 = 60.
        assertEquals(sw.getWidth() - sw.getPaddingLeft() - sw.getPaddingRight() - ball.getWidth(), ball.getTranslationX(), 0);
    }
}
