package com.oblarel.NewCloudApp.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.oblarel.NewCloudApp.accountant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchTaxQueryActivityTest {

    /** A keyword lists the matching items under their kind, and the named kinds it hits. */
    @Test
    public void keywordListsMatchingKindsAndItems() {
        SearchTaxQueryActivity activity = Robolectric.setupActivity(SearchTaxQueryActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rlw_content);
        EditText search = (EditText) activity.findViewById(R.id.et_search);

        // Results are read right after setText with no idling, so the list changes on the text
        // change itself.
        search.setText("13%");
        // The first row holds the kind's name together with its first matching item.
        assertEquals(Arrays.asList("增值税 销售或进口货物（另有列举的除外） 13%", "加工、修理修配劳务 13%",
                "有形动产租赁服务 13%"), Rows.of(list));

        search.setText("净吨");
        // A keyword found only in named kinds lists those kinds by name alone.
        assertEquals(Arrays.asList("车船税", "船舶吨税"), Rows.of(list));

        search.setText("所得税");
        assertEquals(Arrays.asList("企业所得税", "个人所得税", "其他税目"), Rows.of(list));

        search.setText("偶然");
        assertEquals(Arrays.asList("个人所得税"), Rows.of(list));

        search.setText(""); // every item of the plain kinds, and the named kinds by name
        // 48 rows: every item of the plain kinds plus one row per named kind.
        assertEquals(48, Rows.of(list).size());
    }
}
