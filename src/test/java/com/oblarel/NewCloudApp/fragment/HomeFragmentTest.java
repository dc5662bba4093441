/*
 * Tests MainActivity's home tab against the server from ServerRule: the account-set title and four
 * figure lines, the icon grid and side menu, the banner and the recommended articles. Logins go
 * through ServerRule and are then posted on RxBus as log_state, after which each check waits for
 * the tab's text to change. Expected values come from the server's own answers, read through
 * MainScreen.get and call, and from the lemonacc preferences, where the tab keeps the chosen set,
 * the cached grid and menu with their expiry times, and the token. tearDown closes every activity.
 */
package com.oblarel.NewCloudApp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.MainScreen;
import com.oblarel.NewCloudApp.RxJava.RxBus;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.MainActivity;
import com.oblarel.NewCloudApp.beans.CommentList;
import com.oblarel.NewCloudApp.tools.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.time.Duration;

import static com.oblarel.NewCloudApp.MainScreen.get;
import static com.oblarel.NewCloudApp.MainScreen.next;
import static com.oblarel.NewCloudApp.MainScreen.nextName;
import static com.oblarel.NewCloudApp.MainScreen.tapItem;
import static com.oblarel.NewCloudApp.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ServerRule.server();
        // The preferences file the home tab writes its cache and account data to; the tests read
        // and edit it directly.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        MainScreen.finishAll();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Signs in and tells the home tab so, as LoginActivity does. */
    private static void logIn(String phone, String password) {
        ServerRule.logIn(phone, password);
        // The tests wait for the tab to react right after this post, so it has to follow the login
        // and not come before it.
        RxBus.get().post("log_state", "has_login");
    }

    private static ListView accountSetList(MainActivity main) {
        main.findViewById(R.id.rl_acc_title).performClick();
        // The account-set list sits in a PopupWindow, found as the latest one the application
        // showed; it must be showing before its list is read.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView().findViewById(R.id.lv_popup);
    }

    @Test
    public void titleShowsTheAccountSetSwitchingOneStoresItAndTheFiguresFollow() throws Exception {
        MainActivity main = MainScreen.start(null);
        int[] lines = {R.id.tv_homeline1, R.id.tv_homeline2, R.id.tv_homeline3, R.id.tv_homeline4};
        // Logged out, the title reads 未登录, every figure line shows the placeholder ——, and a tap
        // on the title starts LoginActivity.
        assertEquals("未登录", text(main, R.id.tv_acc_title));
        for (int id : lines) assertEquals("——", text(main, id));
        main.findViewById(R.id.rl_acc_title).performClick();
        assertEquals("LoginActivity", nextName(main));

        // A user with no account set gets the title 未创建账套, and the same title tap then starts
        // AsNewActivity.
        ServerRule.server().store.addUser("13700137031", "pw123456", "新用户");
        logIn("13700137031", "pw123456");
        await(() -> "未创建账套".equals(text(main, R.id.tv_acc_title)));
        main.findViewById(R.id.rl_acc_title).performClick();
        assertEquals("AsNewActivity", nextName(main));

        logIn("13800138000", "abc123456");
        // The server's account-set list gives the expected names: entry 0 is the current set and
        // entry 1 is the one switched to below.
        JsonArray sets = get(Config.AccountSetUrl).getAsJsonObject().getAsJsonArray("value");
        String current = sets.get(0).getAsJsonObject().get("AsName").getAsString();
        String other = sets.get(1).getAsJsonObject().get("AsName").getAsString();
        // Both parts are awaited because a matching title alone does not show that the figure
        // lines have been filled.
        await(() -> current.equals(text(main, R.id.tv_acc_title)) && !"——".equals(text(main, lines[0])));
        assertEquals(current, text(main, R.id.tv_nav_as_name));
        // Grouping with two decimals, so 1234567.5 is shown as 1,234,567.50; an amount of exactly
        // 0 is shown as —— instead.
        DecimalFormat money = new DecimalFormat("###,###,###,###,##0.00");
        for (JsonElement e : get(Config.HomeFinancilUrl).getAsJsonObject().getAsJsonArray("value")) {
            JsonObject line = e.getAsJsonObject();
            double amount = line.get("Amount").getAsDouble();
            // LineNumber is 1-based, so a server line numbered 3 is checked against lines[2];
            // LineName is the failure message.
            assertEquals(line.get("LineName").getAsString(), amount == 0 ? "——" : money.format(amount),
                    text(main, lines[line.get("LineNumber").getAsInt() - 1]));
        }

        ListView list = accountSetList(main);
        assertEquals(sets.size(), list.getAdapter().getCount());
        // Choosing set 1 must store its name under asname and move it to entry 0 of the server's
        // list, as the next two asserts check.
        tapItem(list, 1);
        await(() -> other.equals(text(main, R.id.tv_acc_title)));
        assertEquals(other, prefs.getString("asname", null));
        assertEquals(other, get(Config.AccountSetUrl).getAsJsonObject().getAsJsonArray("value")
                .get(0).getAsJsonObject().get("AsName").getAsString());

        tapItem(accountSetList(main), 1); // and back to the seeded current set
        // Since the chosen set moved to the front, index 1 of the popup now holds the seeded set,
        // and choosing it stores that name again.
        await(() -> current.equals(text(main, R.id.tv_acc_title)));
        assertEquals(current, prefs.getString("asname", null));
    }

    private static String url(Intent intent) {
        return intent.getStringExtra("url");
    }

    @Test
    public void gridAndMenuComeFromTheServerCachedAWeekAndTapsPassTheGuards() throws Exception {
        MainActivity main = MainScreen.start(null);
        GridView grid = (GridView) main.findViewById(R.id.gv_home);
        // Counts are read only after both caches are stored and the menu adapter exists, since all
        // three arrive asynchronously.
        await(() -> prefs.getString("homeModule", null) != null && prefs.getString("slidermenu", null) != null
                && main.lv_menu.getAdapter() != null);
        // The expiry times are epoch milliseconds; being later than six days from now (6 × 24 ×
        // 3600 × 1000 = 518400000 ms) shows they were set about a week ahead.
        long inSixDays = System.currentTimeMillis() + 6 * 24 * 3600 * 1000L;
        assertTrue(prefs.getLong("iconChangeTime", 0) > inSixDays);
        assertTrue(prefs.getLong("menuChangeTime", 0) > inSixDays);
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals(4, main.lv_menu.getAdapter().getCount());

        // Logged out, grid item 0 and menu item 1 lead to LoginActivity, while grid items 10 and
        // 11 open their pages without a login.
        tapItem(grid, 0);
        assertEquals("LoginActivity", nextName(main));
        tapItem(main.lv_menu, 1);
        assertEquals("LoginActivity", nextName(main));
        tapItem(grid, 10); // 电脑专业版: no login needed
        assertEquals(Config.HomeHeaderUrl + "computer", url(next(main)));
        tapItem(grid, 11);
        assertEquals("MoreActivity", nextName(main));

        // A user without an account set is sent to AsNewActivity by grid item 0 instead of the
        // voucher page.
        ServerRule.server().store.addUser("13700137041", "pw123456", "新用户");
        logIn("13700137041", "pw123456");
        await(() -> "未创建账套".equals(text(main, R.id.tv_acc_title)));
        tapItem(grid, 0);
        assertEquals("AsNewActivity", nextName(main));

        logIn("13800138000", "abc123456");
        // The taps wait until maker is stored, so they run once the logged-in account's data has
        // reached the preferences.
        await(() -> prefs.getString("maker", null) != null);
        tapItem(grid, 0);
        assertEquals(Config.HomeHeaderUrl + "voucher/new", url(next(main)));
        tapItem(grid, 2); // 凭证附件 is a rewritten address that takes the token
        // The expected address carries the stored access_token as a query parameter on Config.BASE
        // rather than the HomeHeaderUrl prefix.
        assertEquals(Config.BASE + "/web/voucher/attachment?access_token=" + prefs.getString("access_token", null),
                url(next(main)));
        tapItem(main.lv_menu, 0);
        assertEquals(Config.HomeHeaderUrl + "accountSet/manage", url(next(main)));
        tapItem(main.lv_menu, 1);
        assertEquals("BaseDataActivity", nextName(main));

        logIn("13600136000", "wz123456"); // 10003 (查看角色) on the seed's set: no 期末结账
        // Waiting for the seed set's name ties the next tap to this user's role; grid item 3 must
        // then show the dialog naming the missing permission.
        await(() -> "恒信商贸有限公司".equals(text(main, R.id.tv_acc_title)));
        tapItem(grid, 3);
        assertEquals("您没有期末结账的权限", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_pub_dialog_title)).getText().toString());

        // within the week the cached grid is used as it is; past it the server's comes back
        prefs.edit().putString("homeModule", prefs.getString("homeModule", "").replace("新增凭证", "记一笔")).commit();
        // The first cached entry is renamed while its expiry is still ahead, and a new
        // MainActivity shows 记一笔 with no wait, so the cached grid is used as stored.
        MainActivity cached = MainScreen.start(null);
        GridView cachedGrid = (GridView) cached.findViewById(R.id.gv_home);
        assertEquals("记一笔", ((TextView) cachedGrid.getAdapter().getView(0, null, cachedGrid)
                .findViewById(R.id.tv_gv_home)).getText().toString());
        // An expiry of 1 ms after the epoch lies in the past, so the next start fetches the grid
        // from the server and the cache and grid show 新增凭证 again.
        prefs.edit().putLong("iconChangeTime", 1).commit();
        MainActivity renewed = MainScreen.start(null);
        await(() -> prefs.getString("homeModule", "").contains("新增凭证"));
        GridView renewedGrid = (GridView) renewed.findViewById(R.id.gv_home);
        assertEquals("新增凭证", ((TextView) renewedGrid.getAdapter().getView(0, null, renewedGrid)
                .findViewById(R.id.tv_gv_home)).getText().toString());
    }

    /** The banner page showing position i, tapped. */
    private static void tapBanner(ViewPager pager, int position) {
        // Without smooth scrolling the pager lands on the page at once; idling the main looper
        // lets layout place the pages before they are searched.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager keeps neighbouring pages as children too; the page on screen is the one
            // whose left edge equals the pager's scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
        // Reached only when no child lines up with the scroll offset, so the failure names the
        // position asked for.
        throw new AssertionError("no banner page " + position);
    }

    @Test
    public void bannerAndRecommendedArticlesOpenTheirPages() throws Exception {
        MainActivity main = MainScreen.start(null);
        ListView list = (ListView) main.findViewById(R.id.lv_recommend);
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        await(() -> pager.getAdapter() != null && list.getAdapter() != null);

        // The server's article list with count=6 gives the expected order and titles; the tab's
        // list must hold the same number of entries.
        JsonArray articles = MainScreen.call(Config.MainList, "count=6").getAsJsonObject().getAsJsonArray("data");
        assertEquals(articles.size(), list.getAdapter().getCount());
        CommentList.DataBean first = (CommentList.DataBean) list.getAdapter().getItem(0);
        assertEquals(articles.get(0).getAsJsonObject().get("title").getAsString(), first.getTitle());
        tapItem(list, 0);
        Intent article = next(main);
        // An article opens with its id appended to ManiListDetail and the fixed title 文章详情.
        assertEquals(Config.ManiListDetail + first.getArticleID(), url(article));
        assertEquals("文章详情", article.getStringExtra("title"));

        JsonArray banners = get(Config.MainBannerUrl).getAsJsonArray();
        assertEquals(banners.size(), pager.getAdapter().getCount());
        // Banner 2 is a web link: its link and adTitle become the url and title extras, with
        // titlestyle set to 1.
        JsonObject web = banners.get(2).getAsJsonObject();
        tapBanner(pager, 2);
        Intent page = next(main);
        assertEquals(web.get("link").getAsString(), url(page));
        assertEquals(web.get("adTitle").getAsString(), page.getStringExtra("title"));
        assertEquals(1, page.getIntExtra("titlestyle", 0));

        tapBanner(pager, 1); // "http://AppNewsPage": the info tab
        // This banner switches MainActivity to the fragment tagged info and hides the one tagged
        // home.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("info").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("home").isVisible());
    }
}
