/*
 * Exercises the news pages of the info tab in OthersActivity; each page is an InfoVpFragment
 * holding a PullToRefreshListView. Through InfoApi on the ServerRule server, the tests publish
 * articles and read ad impressions and clicks. They pull down with setRefreshing, pull up with
 * synthetic touch events, and use ServerRule.await to wait for the row count to change. Rows are
 * read back as titles, with "^" marking pinned items, so order, pinning and ads can be checked by
 * index.
 */
package com.oblarel.NewCloudApp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.DetailActivity;
import com.oblarel.NewCloudApp.activity.OthersActivity;
import com.oblarel.NewCloudApp.beans.TopNews;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.standin.InfoApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoVpFragmentTest {

    /**
     * A row counts as an ad when its title is one of these two.
     */
    private static final List<String> ADS = Arrays.asList("会计实务课程限时优惠", "新版《税法实务手册》上市");
    /**
     * Built on the server returned by ServerRule.server(); used to publish articles and to read
     * impression and click counts.
     */
    private InfoApi info;
    private OthersActivity activity;

    @Before
    public void setUp() {
        info = InfoApi.of(ServerRule.server());
        RuntimeEnvironment.getApplication().getSharedPreferences("lemonacc", Context.MODE_PRIVATE)
                .edit().putInt("page", 3).commit(); // OthersActivity opens on the info tab
        activity = Robolectric.buildActivity(OthersActivity.class).setup().get();
    }

    /** 头条: SQLite-backed list with pinned items and ads, pull-down, pull-up, taps. */
    @Test
    public void headlinesLoadRefreshLoadMoreAndOpenArticlesAndAds() {
        // Impressions are summed before the list loads, so the later wait looks for growth rather
        // than an absolute count.
        int shown = info.impressions(1) + info.impressions(2);
        PullToRefreshListView ptr = list(1);
        ListView lv = ptr.getRefreshableView();
        // first fill (ten newest, ads after 5 and 10), then its own pull-down: pinned on top and
        // the three older articles not shown yet
        ServerRule.await(() -> lv.getCount() == 1 + 17);
        // The 1 + 17 awaited above is one header view and seventeen content rows, which this
        // snapshot holds at indices 0 to 16.
        List<String> rows = rows(lv);
        // Exactly two pinned rows lead the list, and row 2 is the first unpinned one.
        assertTrue(rows.get(0).startsWith("^") && rows.get(1).startsWith("^") && !rows.get(2).startsWith("^"));
        assertEquals("金税四期来了，企业财务如何应对？", rows.get(5));
        assertTrue(ADS.contains(rows.get(10)) && ADS.contains(rows.get(16)));
        assertEquals("如何读懂一张资产负债表", rows.get(15));
        // Waits until both ads together have gained at least two impressions since before the
        // load.
        ServerRule.await(() -> info.impressions(1) + info.impressions(2) >= shown + 2);

        // Published after the first fill, so only the next pull-down can bring it in. It is
        // expected at row 2, just below the two pinned rows, making 18 content rows.
        info.publish(1010, "今日新规速递", 0.01);
        // Starts the refresh as a drag-down would, without touch events.
        ptr.setRefreshing(true);
        ServerRule.await(() -> lv.getCount() == 1 + 18);
        assertEquals("今日新规速递", rows(lv).get(2));

        // Three more articles are published before the pull-up, which should append them after the
        // 18 rows already shown.
        for (int i = 0; i < 3; i++) info.publish(1010, "旧文" + i, 200 + i);
        pullUp(ptr);
        ServerRule.await(() -> lv.getCount() == 1 + 21);
        // Compared as sets: only that indices 18 to 20 hold these three is checked, not their
        // order.
        assertEquals(new HashSet<>(Arrays.asList("旧文0", "旧文1", "旧文2")), new HashSet<>(rows(lv).subList(18, 21)));

        TopNews article = click(lv, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // A news article opens its detail page with type 1.
        assertEquals(1, intent.getIntExtra("type", 0));
        assertEquals(Config.NewsDetailUrl + article.getArticleID(), intent.getStringExtra("url"));

        // Scans for the first ad row, because after two refreshes its index is not fixed.
        int row = 0;
        while (!ADS.contains(rows(lv).get(row))) row++;
        int adId = ((TopNews) lv.getItemAtPosition(lv.getHeaderViewsCount() + row)).getArticleID();
        // Read before the tap so the wait below looks for exactly one more click.
        int clicks = info.clicks(adId);
        TopNews ad = click(lv, row);
        // The ad click is only counted on the server after a delay, so the test waits for it. The
        // intent then opens the ad's own link, not a news URL.
        ServerRule.await(() -> info.clicks(adId) == clicks + 1);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ad.getLink(), intent.getStringExtra("url"));
    }

    /** A pull-down that finds nothing new (会计 holds fewer than eleven articles) ends the refresh. */
    @Test
    public void refreshWithNothingNewLeavesPullDownWorking() {
        PullToRefreshListView first = list(1);
        // Tab 1 must have loaded and finished refreshing before the switch; its stored 会计 articles
        // are the first rows that tab 2 shows.
        ServerRule.await(() -> first.getRefreshableView().getCount() > 1 && !refreshing(first));
        ((LinearLayout) activity.findViewById(R.id.ll_info_tab)).getChildAt(1).performClick();
        PullToRefreshListView ptr = list(2);
        ListView lv = ptr.getRefreshableView();
        // the two 会计 articles that 头条 stored, then its own pull-down: pinned, five more, an ad;
        // a second pull-down finds nothing new
        ServerRule.await(() -> lv.getCount() == 1 + 9 && !refreshing(ptr));
        // This pull-down finds nothing new; the test only needs the header to hide again.
        ptr.setRefreshing(true);
        ServerRule.await(() -> !refreshing(ptr));
        // After the empty refresh, a newly published article must still arrive with the next
        // pull-down. It lands at row 1, beneath the single pinned row.
        info.publish(1020, "新收入准则答疑", 0.01);
        ptr.setRefreshing(true);
        ServerRule.await(() -> lv.getCount() == 1 + 10);
        assertEquals("新收入准则答疑", rows(lv).get(1));
    }

    private static boolean refreshing(PullToRefreshListView ptr) {
        return ptr.getChildAt(0).getLayoutParams().height > 0; // the header shows while refreshing
    }

    private PullToRefreshListView list(int tab) {
        // The same lookup as the product tests: the first fragment's child fragments, matched by
        // InfoVpFragment type and "tabIndex" argument.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof InfoVpFragment && f.getArguments().getInt("tabIndex") == tab) {
                return (PullToRefreshListView) f.getView().findViewById(R.id.xlv_info);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** Titles as the rows show them, "^" before a pinned one. */
    private static List<String> rows(ListView lv) {
        List<String> list = new ArrayList<>();
        // The adapter check makes this return an empty list while the list has no adapter yet.
        for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            // Pinned rows are the ones whose tv_news_top view is visible.
            boolean top = v.findViewById(R.id.tv_news_top).getVisibility() == View.VISIBLE;
            list.add((top ? "^" : "") + ((TextView) v.findViewById(R.id.tv_news_title)).getText());
        }
        return list;
    }

    private static TopNews click(ListView lv, int row) {
        int position = lv.getHeaderViewsCount() + row;
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        // Returns the tapped item so the caller can compare its article ID or link with the
        // started intent.
        return (TopNews) lv.getItemAtPosition(position);
    }

    /** Drags the list's end upwards past the footer's height and lets go. */
    private static void pullUp(PullToRefreshListView ptr) {
        ListView lv = ptr.getRefreshableView();
        // Selecting the last row and laying the list out again lets it report that it is at its
        // end before the drag begins.
        lv.setSelection(lv.getCount() - 1);
        lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The drag starts 10 px above the widget's bottom, moves up 50 px and then 650 px, and is
        // released at that last point.
        float y = ptr.getHeight() - 10;
        float[] ys = {y, y - 50, y - 650, y - 650};
        for (int i = 0; i < actions.length; i++) {
            // Every event shares the timestamp t, and x stays at 100.
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
    }
}
