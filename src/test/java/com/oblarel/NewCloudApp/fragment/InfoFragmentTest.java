/*
 * Checks, under Robolectric, that tapping the search button on the info tab of OthersActivity
 * starts DetailActivity with Config.NewsSearchUrl as its "url" extra. The start page is written to
 * the "lemonacc" preferences before the activity is built, and the started intent is read back
 * from the activity's shadow.
 */
package com.oblarel.NewCloudApp.fragment;

import android.content.Context;
import android.content.Intent;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.DetailActivity;
import com.oblarel.NewCloudApp.activity.OthersActivity;
import com.oblarel.NewCloudApp.tools.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest {

    /** The search button of the info tab opens the search page. */
    @Test
    public void searchButtonOpensSearchPage() {
        ServerRule.server();
        // commit() writes synchronously, so the page is stored before buildActivity creates the
        // activity and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("lemonacc", Context.MODE_PRIVATE)
                .edit().putInt("page", 3).commit(); // OthersActivity opens on the info tab
        OthersActivity activity = Robolectric.buildActivity(OthersActivity.class).setup().get();
        activity.findViewById(R.id.ibtn_info_search).performClick();
        // The shadow hands back the intent the click started, without launching it; if nothing was
        // started this is null and the next line fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Config.NewsSearchUrl, intent.getStringExtra("url"));
    }
}
