/*
 * Logs a fresh number in and posts two collect entries straight to Config.CollectUrl over HTTP
 * with the stored bearer token. It then drives MyCollectActivity through listing, keyword search,
 * swipe delete and opening an item. position maps an item id to its adapter index and returns -1
 * when the id is absent, which lets the awaits wait for server-loaded rows.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.Collects;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.SwipeListLayout;
import com.oblarel.standin.ContentApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

    private static final String FRESH = "13900139000";

    /**
     * Reads the access_token that logIn stored, so it must run after logIn. It sends a form body
     * with colType, itemID and a fixed title, and fails unless the server answers 200.
     */
    private static void collect(int colType, int itemId) throws Exception {
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("lemonacc", Context.MODE_PRIVATE)
                .getString("access_token", null);
        // With setDoOutput set, HttpURLConnection sends the request as a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(Config.CollectUrl).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "bearer " + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("colType=" + colType + "&itemID=" + itemId + "&title=t").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static int position(ListAdapter adapter, int itemId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((Collects) adapter.getItem(i)).getItemId() == itemId) return i;
        }
        return -1;
    }

    /** Job 7: the list, the keyword search, a swipe-delete that sticks, a tap opening the item's page. */
    @Test
    public void listSearchDeleteAndOpen() throws Exception {
        ContentApi content = ContentApi.of(ServerRule.server());
        ServerRule.logIn(FRESH, "li654321");
        // Two entries are added: type 1001 with item 113 and type 1002 with item 203. The search
        // below keeps only 113, and 203 is opened at the end.
        collect(1001, 113);
        collect(1002, 203);
        MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_mycollect);
        // The adapter may exist before the server data lands, so the test waits until item 203 is
        // actually listed.
        ServerRule.await(() -> list.getAdapter() != null && position(list.getAdapter(), 203) >= 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.body).getVisibility());

        ((EditText) a.findViewById(R.id.et_collect_search)).setText("资产负债表");
        // The keyword search narrows the list to exactly one row, item 113 at index 0.
        ServerRule.await(() -> list.getAdapter().getCount() == 1 && position(list.getAdapter(), 113) == 0);
        View row = list.getAdapter().getView(0, null, list);
        ((SwipeListLayout) row.findViewById(R.id.sll_collect)).setStatus(SwipeListLayout.Status.Open, false);
        // The row is set open without animation so its delete button can be clicked at once. The
        // isCollected check then shows the delete reached the server and not just the list.
        row.findViewById(R.id.rl_news_delete).performClick();
        ServerRule.await(() -> list.getAdapter().getCount() == 0);
        assertFalse(content.isCollected(FRESH, 113));

        // Cancelling the search reloads the full list, which no longer contains 113.
        a.findViewById(R.id.tv_collect_search_cancle).performClick();
        ServerRule.await(() -> position(list.getAdapter(), 203) >= 0);
        assertEquals(-1, position(list.getAdapter(), 113));
        list.getAdapter().getView(position(list.getAdapter(), 203), null, list).findViewById(R.id.rl_prod_item).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The url is CourseDetailUrl followed by the item id, here 203.
        assertEquals(Config.CourseDetailUrl + 203, detail.getStringExtra("url"));
        assertEquals("课程详情", detail.getStringExtra("title"));
    }
}
