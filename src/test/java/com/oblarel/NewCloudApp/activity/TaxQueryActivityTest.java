/*
 * Taps every tax kind that TaxQueryActivity lists and checks the screen it starts: the class
 * mapped in own, or TaxQueryItemActivity for any kind not in the map. Each opened screen must show
 * the kind as its title, and every one apart from TaxPersonActivity must list as many rows as the
 * TaxQuery in its intent has children. The personal income tax intent is kept and reopened later
 * to reach its graded table and its 其他税目 list, and the first kind's list is searched to check
 * filtering.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.TaxQuery;
import com.oblarel.NewCloudApp.tools.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaxQueryActivityTest {

    /** Each kind opens its own screen; 个人所得税 leads on to its tables and 其他税目. */
    @Test
    public void taxKindsOpenTheirScreens() {
        // Kinds with a screen of their own; every other listed kind is expected to open
        // TaxQueryItemActivity.
        Map<String, Class<?>> own = new HashMap<>();
        own.put("船舶吨税", TaxShipActivity.class);
        own.put("城镇土地使用税", TaxLandUseActivity.class);
        own.put("土地增值税", TaxLandAddActivity.class);
        own.put("车船税", TaxCarAndShipActivity.class);
        own.put("个人所得税", TaxPersonActivity.class);
        TaxQueryActivity activity = Robolectric.setupActivity(TaxQueryActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rlw_content);
        List<String> kinds = Rows.of(list);
        assertEquals(16, kinds.size());
        assertEquals("增值税", kinds.get(0));
        Intent person = null;
        for (int i = 0; i < kinds.size(); i++) {
            // Child i is used as row i, which holds only while all 16 rows are laid out at once.
            list.getChildAt(i).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            Class<?> screen = own.containsKey(kinds.get(i)) ? own.get(kinds.get(i)) : TaxQueryItemActivity.class;
            // The kind name is the failure message, so a failure names the row that opened the
            // wrong screen.
            assertEquals(kinds.get(i), screen.getName(), next.getComponent().getClassName());
            // asSubclass turns the Class<?> into a Class of Activity so that buildActivity accepts
            // it.
            Activity opened = Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup().get();
            assertEquals(kinds.get(i), title(opened));
            // The personal income tax intent is kept for the checks further down instead of being
            // compared with a children count.
            if (screen == TaxPersonActivity.class) {
                person = next;
            } else {
                // The opened screen's rows must match the children of the TaxQuery sent under
                // Constants.taxQueryItem.
                TaxQuery kind = (TaxQuery) next.getSerializableExtra(Constants.taxQueryItem);
                assertEquals(kind.children.size(), Rows.of((RecyclerView) opened.findViewById(R.id.rlw_content)).size());
            }
        }

        // Row 0 is 增值税, as checked above; its list has 8 rows, 9% leaves 2 of them, and an empty
        // search brings back all 8.
        list.getChildAt(0).performClick();
        TaxQueryItemActivity items = Robolectric.buildActivity(TaxQueryItemActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView itemList = (RecyclerView) items.findViewById(R.id.rlw_content);
        EditText search = (EditText) items.findViewById(R.id.et_search);
        search.setText("9%");
        assertEquals(2, Rows.of(itemList).size());
        search.setText("");
        assertEquals(8, Rows.of(itemList).size());

        // Built from the kept intent; rl_paid opens the wages table with 14 rows, and rl_other
        // opens TaxQueryItemActivity titled 其他税目 with 4 rows.
        TaxPersonActivity tables = Robolectric.buildActivity(TaxPersonActivity.class, person).setup().get();
        assertEquals("其他税目", ((TextView) tables.findViewById(R.id.tv_other_category)).getText().toString());
        tables.findViewById(R.id.rl_paid).performClick();
        Intent paid = shadowOf(tables).getNextStartedActivity();
        TaxPersonItemActivity grades = Robolectric.buildActivity(TaxPersonItemActivity.class, paid).setup().get();
        assertEquals("工资、薪金所得（综合所得）", title(grades));
        assertEquals(14, Rows.of((RecyclerView) grades.findViewById(R.id.rlw_content)).size());
        tables.findViewById(R.id.rl_other).performClick();
        Activity other = Robolectric.buildActivity(TaxQueryItemActivity.class,
                shadowOf(tables).getNextStartedActivity()).setup().get();
        assertEquals("其他税目", title(other));
        assertEquals(4, Rows.of((RecyclerView) other.findViewById(R.id.rlw_content)).size());
    }

    /**
     * The screens checked here all show their title in tv_tax_title, so one helper reads it from
     * any of them.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_tax_title)).getText().toString();
    }
}
