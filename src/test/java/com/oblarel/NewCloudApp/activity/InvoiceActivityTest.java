/*
 * Exercises the invoice list of a signed-in user. Seller names are read off the laid-out rows,
 * then narrowed by search text, by a month chosen in the wheel picker, and by stepping months with
 * the back and next arrows. A row is swiped open and deleted, and the deletion is checked on this
 * screen, after a month step, and on a freshly opened screen that loads from the server again.
 * Last, tapping a row starts the detail screen with that invoice as JSON. open() and names() wait
 * for the asynchronous load and layout before reading rows.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 1000dp-tall screen lets the list lay out every loaded row as a child, which names() waits for.
 * With fewer children than adapter items, that wait would not end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class InvoiceActivityTest {

    @Before
    public void logIn() {
        ServerRule.server();
        ServerRule.logIn("13800138000", "abc123456");
    }

    private static InvoiceActivity open() {
        InvoiceActivity a = Robolectric.buildActivity(InvoiceActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv_invoice);
        // The list fills only after a server reply, so a test needs both adapter items and
        // laid-out rows before it reads anything.
        ServerRule.await(() -> lv.getAdapter().getCount() > 0 && lv.getChildCount() > 0);
        return a;
    }

    /** Seller names of the rows the list shows. */
    private static List<String> names(InvoiceActivity a) {
        ListView lv = (ListView) a.findViewById(R.id.lv_invoice);
        // Waiting for as many children as adapter items means every filter result is fully laid
        // out, so the names returned are the whole shown list in row order.
        ServerRule.await(() -> lv.getChildCount() == lv.getAdapter().getCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            names.add(((TextView) lv.getChildAt(i).findViewById(R.id.tv_invoice_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsSearchesFiltersByMonthDeletesAndOpensAnInvoice() {
        InvoiceActivity a = open();
        assertTrue(names(a).containsAll(Arrays.asList("北京华联办公用品有限公司", "深圳市云启科技有限公司", "深圳市顺达物流有限公司")));

        EditText search = (EditText) a.findViewById(R.id.et_collect_search);
        search.setText("深圳");
        // Search keeps only sellers whose names contain the text, in list order. Clearing the text
        // restores the full list for the next step.
        assertEquals(Arrays.asList("深圳市顺达物流有限公司", "深圳市云启科技有限公司"), names(a));
        search.setText("");

        // the picker offers "所有" and every month from the first to the last invoice, newest first
        TextView date = (TextView) a.findViewById(R.id.tv_invoice_select_date);
        date.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView wheel = findWheel(picker.getWindow().getDecorView());
        // The wheel has three items: the all entry at 0, then 2024年12月 and 2024年11月. Index 2 is
        // therefore the oldest month.
        assertEquals(3, wheel.getAdapter().getCount());
        assertEquals("2024年11月", wheel.getAdapter().getItem(2));
        wheel.setItemChecked(2, true);
        picker.findViewById(R.id.tv_finish).performClick();
        assertEquals("2024年11月", date.getText().toString());
        assertEquals(Arrays.asList("北京华联办公用品有限公司", "深圳市云启科技有限公司"), names(a));
        View back = a.findViewById(R.id.iv_invoice_date_del), next = a.findViewById(R.id.iv_invoice_date_add);
        // At the oldest month the back arrow is not clickable. One step forward reaches the newest
        // month, where next turns off and back turns on.
        assertFalse(back.isClickable());
        next.performClick();
        assertEquals("2024年12月", date.getText().toString());
        assertFalse(next.isClickable());
        assertTrue(back.isClickable());
        assertEquals(Arrays.asList("深圳市顺达物流有限公司", "上海锦程酒店管理有限公司"), names(a));

        // swipe the hotel row open and delete it: gone here, after a month step and on the server
        ListView lv = (ListView) a.findViewById(R.id.lv_invoice);
        // Row 1 is the hotel row in the December order checked just above.
        View row = lv.getChildAt(1);
        swipeLeft(row);
        // A negative left edge shows the swipe slid the row's content aside to expose the delete
        // icon.
        assertTrue(row.findViewById(R.id.ll_slip_list).getLeft() < 0);
        row.findViewById(R.id.iv_invoice_delete).performClick();
        assertEquals(Arrays.asList("深圳市顺达物流有限公司"), names(a));
        // Stepping back and then forward shows December again, so the deleted row staying away
        // shows the removal outlasts a refilter.
        back.performClick();
        next.performClick();
        assertEquals(Arrays.asList("深圳市顺达物流有限公司"), names(a));
        // A new screen loads from the server again, so this checks that the delete reached it.
        assertFalse(names(open()).contains("上海锦程酒店管理有限公司"));

        // a tap opens the detail of that invoice
        lv.getChildAt(0).findViewById(R.id.ll_slip_list).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(InvoiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertFalse(detail.getBooleanExtra("invoiceisadd", true));
        assertTrue(detail.getStringExtra("invoicejson").contains("\"fphm\":\"20398766\""));
    }

    /**
     * Depth-first search of the dialog's view tree. It returns the first WheelView met, or null
     * when there is none.
     */
    private static WheelView findWheel(View v) {
        if (v instanceof WheelView) return (WheelView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WheelView w = findWheel(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /**
     * Simulates a left drag: a press 10 px inside the right edge, ten moves of 30 px each 10 ms
     * apart, and a release 300 px left of the start.
     */
    private static void swipeLeft(View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f, x = row.getWidth() - 10;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 300, y, 0));
    }
}
