/*
 * Walks the accounting-entry reference screens. It goes from one standard's categories, through a
 * popup switch to 民非会计制度, down to a category's sub-categories and one sub-category's entry lines,
 * and then to the search screen. Each screen is built from the intent the previous one started,
 * and row texts are compared through Rows.of. Searching for 现金 lists matching subjects and an
 * entry, and a blank query lists nothing.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EntryInfoActivityTest {

    /** Standard → category → sub-category with its debit/credit lines; the search finds both kinds. */
    @Test
    public void standardsCategoriesEntriesAndSearch() {
        EntryInfoActivity entries = Robolectric.setupActivity(EntryInfoActivity.class);
        RecyclerView list = (RecyclerView) entries.findViewById(R.id.rlw_content);
        // The default standard lists these five categories in this order.
        assertEquals(Arrays.asList("资产类", "负债类", "所有者权益类", "成本类", "损益类"), Rows.of(list));
        entries.findViewById(R.id.tv_change_cri).performClick();
        // The popup is reached as the application's latest PopupWindow, and its content view holds
        // the 民非 option.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_pnp_cri).performClick();
        assertEquals("民非会计制度", ((TextView) entries.findViewById(R.id.tv_cri)).getText().toString());
        assertEquals(Arrays.asList("资产类", "负债类", "净资产类", "收入费用类"), Rows.of(list));

        // Child 3 is 收入费用类, the fourth category of this standard.
        list.getChildAt(3).performClick();
        SubCategoryActivity category = Robolectric.buildActivity(SubCategoryActivity.class,
                shadowOf(entries).getNextStartedActivity()).setup().get();
        RecyclerView subs = (RecyclerView) category.findViewById(R.id.rlw_content);
        assertEquals(Arrays.asList("捐赠收入", "业务活动成本"), Rows.of(subs));
        subs.getChildAt(0).performClick();
        SubActivity sub = Robolectric.buildActivity(SubActivity.class,
                shadowOf(category).getNextStartedActivity()).setup().get();
        assertEquals("捐赠收入", ((TextView) sub.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("收到非限定性现金捐赠 银行存款 捐赠收入——非限定性收入",
                "收到限定用途的现金捐赠 银行存款 捐赠收入——限定性收入"),
                Rows.of((RecyclerView) sub.findViewById(R.id.rlw_content)));

        entries.findViewById(R.id.ll_search).performClick();
        Intent search = shadowOf(entries).getNextStartedActivity();
        SearchTaxActivity finder = Robolectric.buildActivity(SearchTaxActivity.class, search).setup().get();
        RecyclerView found = (RecyclerView) finder.findViewById(R.id.rlw_content);
        ((EditText) finder.findViewById(R.id.et_search)).setText("现金");
        // Child 3 is the entry match, and tapping its ll_item opens SubActivity.
        assertEquals(Arrays.asList("科目 库存现金", "库存现金", "现金", "分录 捐赠收入 现金"), Rows.of(found));
        found.getChildAt(3).findViewById(R.id.ll_item).performClick();
        Intent entry = shadowOf(finder).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), entry.getComponent().getClassName());
        ((EditText) finder.findViewById(R.id.et_search)).setText(" ");
        // A query of a single space counts as blank and leaves the list empty.
        assertEquals(0, Rows.of(found).size());
    }
}
