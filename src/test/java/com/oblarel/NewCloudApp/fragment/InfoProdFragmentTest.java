/*
 * Drives the product pages of the info tab in OthersActivity: the course page, with its banner,
 * category headings and course rows, and the book page. Each test taps a page in the tab strip and
 * finds the InfoProdFragment whose "tabIndex" argument matches. It then waits with
 * ServerRule.await until the list holds the expected number of rows. Rows are read back as text
 * through the adapter. Taps are checked by the intent that OthersActivity or CourseListActivity
 * starts next.
 */
package com.oblarel.NewCloudApp.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.CourseListActivity;
import com.oblarel.NewCloudApp.activity.DetailActivity;
import com.oblarel.NewCloudApp.activity.OthersActivity;
import com.oblarel.NewCloudApp.tools.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoProdFragmentTest {

    /**
     * Built again in setUp for each test, with the info tab as its start page.
     */
    private OthersActivity activity;

    @Before
    public void setUp() {
        ServerRule.server();
        RuntimeEnvironment.getApplication().getSharedPreferences("lemonacc", Context.MODE_PRIVATE)
                .edit().putInt("page", 3).commit(); // OthersActivity opens on the info tab
        activity = Robolectric.buildActivity(OthersActivity.class).setup().get();
    }

    /** 课程: banner, categories with two courses each, a category's list, a course's page. */
    @Test
    public void coursesShowBannerCategoriesAndOpenCourseListAndCourses() {
        // Strip child 3 holds the course page, whose fragment has tabIndex 1, so the strip
        // position and the fragment index differ.
        ListView lv = open(3, 1);
        // 2 + 6 is two header views, the second one holding the banner, then six rows: two
        // headings, each followed by two courses.
        ServerRule.await(() -> lv.getCount() == 2 + 6);
        assertEquals(Arrays.asList("会计实务", "零基础学会计：从凭证到报表 ¥199.00", "全盘账务处理实操 ¥299.00",
                "税务筹划", "企业所得税汇算清缴精讲 ¥259.00", "增值税申报实务 ¥159.00"), rows(lv));

        // Adapter position 1 counts the header views, so it is the second header, the one holding
        // the banner ViewPager.
        ViewPager banner = (ViewPager) lv.getAdapter().getView(1, null, lv).findViewById(R.id.viewpager);
        // The banner must first settle on item 25000 before its pages can be addressed from there.
        ServerRule.await(() -> banner.getCurrentItem() == 25000);
        for (int i = 0; i < 3; i++) { // endless pages from 25000 on: banner 1, banner 2, banner 1
            // Pages are built through the adapter instead of by swiping, so each page's image can
            // be clicked directly; i == 1 expects course 204 and the others 202.
            View page = (View) banner.getAdapter().instantiateItem(banner, 25000 + i);
            page.findViewById(R.id.iv_show).performClick();
            assertEquals(Config.CourseDetailUrl + (i == 1 ? 204 : 202),
                    shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        }

        // Content row 2 is the course 全盘账务处理实操, and its detail URL ends in 202.
        click(lv, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Config.CourseDetailUrl + 202, intent.getStringExtra("url"));

        // Row 3 is the heading 税务筹划. Tapping a heading opens CourseListActivity with the heading
        // as "coursetitle" instead of a detail page.
        click(lv, 3);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("税务筹划", intent.getStringExtra("coursetitle"));
        // The list screen is built from the captured intent, so it gets exactly the extras the tap
        // supplied.
        CourseListActivity list = Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
        assertEquals("税务筹划", ((TextView) list.findViewById(R.id.tv_course_title)).getText().toString());
        ListView courses = (ListView) list.findViewById(R.id.lv_course);
        assertEquals(Arrays.asList("企业所得税汇算清缴精讲 ¥259.00", "增值税申报实务 ¥159.00"), rows(courses));
        // The tap uses a null view at position 1. The expected type 2, prodId 205 and URL are what
        // the course list puts on the detail intent.
        courses.performItemClick(null, 1, 1);
        intent = shadowOf(list).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("type", 0));
        assertEquals(205, intent.getIntExtra("prodId", 0));
        assertEquals(Config.CourseDetailUrl + 205, intent.getStringExtra("url"));
    }

    /** 书籍: the book list; a book opens its page. */
    @Test
    public void booksShowAndOpenTheirPage() {
        // Strip child 4 holds the book page, whose fragment has tabIndex 2.
        ListView lv = open(4, 2);
        // Here there is one header view plus three book rows; the course page has a second header
        // for its banner.
        ServerRule.await(() -> lv.getCount() == 1 + 3);
        assertEquals(Arrays.asList("企业会计准则应用指南 ¥68.00", "税法实务手册 ¥45.00", "出纳实务一本通 ¥39.80"), rows(lv));
        click(lv, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Config.BookDetailUrl + 302, intent.getStringExtra("url"));
        // A book tap carries only the URL, unlike a course tap from the course list, which also
        // sets "type" and "prodId".
        assertFalse(intent.hasExtra("type"));
    }

    /** Shows info page {@code page} (0-based tab index) and returns its list. */
    private ListView open(int page, int tab) {
        ((LinearLayout) activity.findViewById(R.id.ll_info_tab)).getChildAt(page).performClick();
        // The info tab's fragments sit in the child fragment manager of the activity's first
        // fragment, so the search goes one level down. The "tabIndex" argument tells apart the
        // InfoProdFragment of each page.
        for (Fragment f : activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof InfoProdFragment && f.getArguments().getInt("tabIndex") == tab) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.lv_info_product)).getRefreshableView();
            }
        }
        // Reached when no fragment for that tab exists, for example if the tap did not select the
        // page.
        throw new AssertionError("no tab " + tab);
    }

    /** Headings by name, products as "name price". */
    private static List<String> rows(ListView lv) {
        List<String> list = new ArrayList<>();
        // Starting at the header count skips header rows such as the banner, so index 0 of the
        // result is the first content row.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            TextView title = (TextView) v.findViewById(R.id.tv_pro_title);
            // A row with a tv_pro_title view is a heading and gives just its title. Any other row
            // is a product and gives its name, a space and its price, e.g. "税法实务手册 ¥45.00".
            list.add(title != null ? title.getText().toString() : ((TextView) v.findViewById(R.id.tv_pro_name)).getText()
                    + " " + ((TextView) v.findViewById(R.id.tv_pro_price)).getText());
        }
        return list;
    }

    private static void click(ListView lv, int row) {
        // row counts content rows only, so the header count is added to get the adapter position;
        // with two headers, row 3 becomes position 5.
        int position = lv.getHeaderViewsCount() + row;
        // A real row view is passed so the item-click listener receives a view, as it would on a
        // tap.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }
}
