package com.oblarel.NewCloudApp.activity;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblarel.NewCloudApp.accountant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class NewVoucherActivityTest {

    @Test
    public void headerTwoLinesFooterAndATapOnTheLastLineAddsOne() {
        NewVoucherActivity a = Robolectric.buildActivity(NewVoucherActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv_voucher);
        ListAdapter rows = lv.getAdapter();
        assertEquals(1, lv.getHeaderViewsCount());
        assertEquals(1, lv.getFooterViewsCount());
        // The count of 4 is the header, two voucher lines and the footer, since the list adapter
        // counts header and footer.
        assertEquals(4, rows.getCount());
        assertNotNull(lv.findViewById(R.id.et_voucher_num));
        assertNotNull(lv.findViewById(R.id.btn_voucher_post));

        // Only a tap on the last line adds one. Position 1 is the first line, so the count stays
        // at 4. Tapping position 2 adds a line, which makes position 3 the new last line, so
        // tapping it adds another.
        rows.getView(1, null, lv).performClick();
        assertEquals(4, rows.getCount());
        rows.getView(2, null, lv).performClick();
        assertEquals(5, rows.getCount());
        rows.getView(3, null, lv).performClick();
        assertEquals(6, rows.getCount());
    }
}
