/*
 * Checks TaxInfoActivity's two entries: each click starts TaxItemActivity with its tax_item
 * number, and the opened table shows the entry's title. Typing in the search box narrows the
 * RecyclerView to the matching rows, and the clear icon brings back the full count. Ids, extras,
 * counts, search keys and expected hits sit in parallel arrays indexed by t.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaxInfoActivityTest {

    /** Either entry opens its table in TaxItemActivity; typing filters it, the clear icon restores it. */
    @Test
    public void eachEntryOpensItsFilterableTable() {
        TaxInfoActivity info = Robolectric.setupActivity(TaxInfoActivity.class);
        // Each row holds the entry's layout id, its title TextView id, the expected tax_item extra
        // and the full table's row count.
        int[][] tables = {{R.id.ll_taxinfo_added, R.id.tv_taxinfo_added, 10, 9}, {R.id.ll_taxinfo_inofcor, R.id.tv_taxinfo_inofcor, 11, 8}};
        String[] keys = {"商业", "15%"};
        String[][] hits = {{"商业批发 0.9%", "商业零售 2.5% 各地预警标准不同，仅供参考"},
                {"制造业 5%-15%", "批发和零售贸易业 4%-15%", "交通运输业 7%-15%", "娱乐业 15%-30%"}};
        for (int t = 0; t < 2; t++) {
            info.findViewById(tables[t][0]).performClick();
            Intent next = shadowOf(info).getNextStartedActivity();
            assertEquals(tables[t][2], next.getIntExtra("tax_item", 0));
            TaxItemActivity table = Robolectric.buildActivity(TaxItemActivity.class, next).setup().get();
            assertEquals(((TextView) info.findViewById(tables[t][1])).getText().toString(),
                    ((TextView) table.findViewById(R.id.tv_tax_title)).getText().toString());
            RecyclerView list = (RecyclerView) table.findViewById(R.id.rlw_content);
            assertEquals(tables[t][3], Rows.of(list).size());
            ((EditText) table.findViewById(R.id.et_search)).setText(keys[t]);
            // The filtered rows must equal the hit strings in order, so Rows.of yields one string
            // per shown row.
            assertEquals(Arrays.asList(hits[t]), Rows.of(list));
            // The clear icon must restore the full row count, not only empty the search text.
            table.findViewById(R.id.iv_empty).performClick();
            assertEquals(tables[t][3], Rows.of(list).size());
        }
    }
}
