/*
 * Exercises DetailActivity, the web page screen, under Robolectric against the test server. It
 * covers how the screen loads a URL (header, user agent, title bar style), the collect star, the
 * comment bar, the daily reading reward, bridge commands that open native screens or return the
 * token, and sharing. Tests open the screen with open, then act as the page by calling the
 * JavaScript interface named android through page, because Robolectric's WebView runs no script.
 * load fetches the served HTML and replays the bridge calls its script makes at start. setUp
 * touches the server before each test, and tearDown finishes every activity after it.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblarel.NewCloudApp.MainScreen;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.ShareDialog;
import com.oblarel.standin.ContentApi;
import com.oblarel.standin.OrdersApi;
import com.oblarel.standin.RedPacketApi;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * SEED is the account with a paid order of course 201, as the bridge test relies on; FRESH is
     * a second account. Each logs in with its own fixed password.
     */
    private static final String SEED = "13800138000";
    private static final String FRESH = "13900139000";
    /** A bridge call in the page's script, with its argument as a JavaScript string literal. */
    private static final Pattern CALL = Pattern.compile("if\\(window\\.android\\)\\{android\\.postToNativeMessage\\('(\\w+)','((?:[^'\\\\]|\\\\.)*)'\\);\\}");

    @Before
    public void setUp() {
        // Called for its effect before any activity is opened; the returned server is not kept
        // here.
        ServerRule.server();
    }

    @After
    public void tearDown() {
        MainScreen.finishAll();
    }

    /**
     * Builds and fully sets up a DetailActivity from the extras the screen reads: url, titlestyle,
     * a fixed title, type and prodId. Per the first test, titlestyle 0 hides the bar, 1 shows the
     * title, 2 adds share, and 3 adds the ibtn_detail_right_qq button.
     */
    private static DetailActivity open(String url, int titlestyle, int type, int prodId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("url", url).putExtra("titlestyle", titlestyle).putExtra("title", "资讯")
                .putExtra("type", type).putExtra("prodId", prodId);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** The system WebView inside the X5 one: Robolectric's shadow records what it was handed. */
    private static android.webkit.WebView web(Activity a) {
        return (android.webkit.WebView) ((WebView) a.findViewById(R.id.web_news_detail)).getView();
    }

    private static String lastUrl(Activity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    /** Calls the bridge object "android" from another thread, as the WebView's JavaBridge thread does. */
    private static void page(Activity a, String funcName, String args) throws InterruptedException {
        // The call comes from the opened page: a javascript: URL leaves a real WebView's address where it
        // was, but Robolectric's takes it for the address.
        shadowOf(web(a)).pushEntryToHistory(a.getIntent().getStringExtra("url"));
        // The cast assumes the object registered under the name android is a
        // DetailActivity.JsInteration; anything else fails here with a ClassCastException.
        DetailActivity.JsInteration bridge = (DetailActivity.JsInteration) shadowOf(web(a)).getJavascriptInterface("android");
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Runs on a separate thread named JavaBridge so the bridge is called off the main thread.
        // A Throwable is captured and rethrown after join, because an exception on that thread
        // would not fail the test by itself.
        Thread thread = new Thread(() -> {
            try {
                bridge.postToNativeMessage(funcName, args);
            } catch (Throwable e) {
                failure.set(e);
            }
        }, "JavaBridge");
        thread.start();
        thread.join();
        if (failure.get() != null) throw new AssertionError(failure.get());
        // Runs whatever the bridge posted to the main looper, so UI changes are visible once page
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The page as the WebView loads it; the bridge calls its script makes on loading are made here
     * (Robolectric's WebView runs no script).
     */
    private static String load(Activity a) throws Exception {
        // Fetches from the server the same URL the WebView last loaded.
        String html = MainScreen.text(lastUrl(a), null);
        Matcher m = CALL.matcher(html);
        // Starts right after the opening script tag (8 is the length of <script>) and replays only
        // calls that follow each other with nothing between. The first gap ends the loop, so later
        // script code is never taken as a start-up call.
        for (int at = html.indexOf("<script>") + 8; m.find(at) && m.start() == at; at = m.end()) {
            // Unescapes the argument, so a backslash-quote becomes a plain quote.
            page(a, m.group(1), m.group(2).replaceAll("\\\\(.)", "$1"));
        }
        return html;
    }

    /** What a function of the page's script passes to the bridge. */
    private static String arg(String html, String funcName) {
        Matcher m = CALL.matcher(html);
        while (m.find()) if (m.group(1).equals(funcName)) return m.group(2).replaceAll("\\\\(.)", "$1");
        throw new AssertionError(funcName + " is not in the page");
    }

    private static void installWeChat() {
        // Registers a package named com.tencent.mm with the shadow package manager, so code that
        // checks whether that package is installed finds it.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    private static String bar(int colType, int itemId) {
        // JSON the page sends with keyboardBarShowInitData: not collected, no comments, and the
        // given column type and item id.
        return "{\"isCollection\":false,\"commentCount\":0,\"colType\":" + colType + ",\"itemID\":" + itemId
                + ",\"title\":\"t\"}";
    }

    private static void logOut() {
        // Clears only the login flag in the lemonacc preferences; the stored token is left in
        // place.
        RuntimeEnvironment.getApplication().getSharedPreferences("lemonacc", Context.MODE_PRIVATE).edit()
                .putBoolean("loginstate", false).commit();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static int icon(ImageView v) {
        // Reads back the drawable resource the image was created from, so the star's state can be
        // compared with resource ids.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** Job 1: the page opens with the Authorization header and the user-agent suffix; titlestyle picks the bar. */
    @Test
    public void opensThePageWithTokenAndTitleStyle() {
        ServerRule.logIn(SEED, "abc123456");
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("lemonacc", Context.MODE_PRIVATE)
                .getString("access_token", null);
        // With titlestyle 0 the URL loads unchanged, with the bearer token header, and the bar
        // stays hidden.
        DetailActivity plain = open(Config.NewsDetailUrl + 101, 0, 0, 0);
        assertEquals(Config.NewsDetailUrl + 101, lastUrl(plain));
        assertEquals("bearer " + token, shadowOf(web(plain)).getLastAdditionalHttpHeaders().get("Authorization"));
        assertTrue(web(plain).getSettings().getUserAgentString().endsWith(" lemonapp/2.0.0/"));
        assertEquals(View.GONE, plain.findViewById(R.id.rl_detail_title).getVisibility());

        DetailActivity titled = open(Config.ComputerUrl, 1, 0, 0);
        // With a bar shown, withNavigationBar=true is appended, after ? when the URL has no query.
        assertEquals(Config.ComputerUrl + "?withNavigationBar=true", lastUrl(titled));
        assertEquals(View.VISIBLE, titled.findViewById(R.id.rl_detail_title).getVisibility());
        assertEquals("资讯", ((TextView) titled.findViewById(R.id.tv_detail_title)).getText().toString());
        assertEquals(View.GONE, titled.findViewById(R.id.ibtn_detail_right_share).getVisibility());

        DetailActivity share = open(Config.NewsDetailUrl + 102, 2, 0, 0);
        // The news URL already carries a query, so the flag joins it with &.
        assertEquals(Config.NewsDetailUrl + 102 + "&withNavigationBar=true", lastUrl(share));
        assertEquals(View.VISIBLE, share.findViewById(R.id.ibtn_detail_right_share).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.ibtn_detail_right_qq).getVisibility());

        DetailActivity qq = open(Config.CourseDetailUrl + "201#buy", 3, 0, 0);
        // The flag goes before the fragment: 201#buy becomes 201&withNavigationBar=true#buy.
        assertEquals(Config.CourseDetailUrl + "201&withNavigationBar=true#buy", lastUrl(qq));
        assertEquals(View.VISIBLE, qq.findViewById(R.id.ibtn_detail_right_qq).getVisibility());
    }

    /** Job 2: collect from the bar, reopen logged out, log in: the GET shows it collected; uncollect. */
    @Test
    public void collectSurvivesReopeningAndUncollects() throws InterruptedException {
        ContentApi content = ContentApi.of(ServerRule.server());
        ServerRule.logIn(FRESH, "li654321");
        DetailActivity a = open(Config.NewsDetailUrl + 117, 2, 1, 0);
        // Plays the page telling the bar its item: column type 1001, item 117, not collected.
        page(a, "keyboardBarShowInitData", bar(1001, 117));
        a.findViewById(R.id.ll_detail_collcet).performClick();
        // The server is polled first, then the star's drawable, since the icon changes after the
        // answer.
        ServerRule.await(() -> content.isCollected(FRESH, 117));
        ServerRule.await(() -> icon((ImageView) a.findViewById(R.id.iv_detail_collcet)) == R.drawable.detail_news_collect_like);

        logOut();
        // Reopened while logged out, the star follows the bar data, which says not collected,
        // although the server still holds the collection.
        DetailActivity b = open(Config.NewsDetailUrl + 117, 2, 1, 0);
        page(b, "keyboardBarShowInitData", bar(1001, 117));
        ImageView star = (ImageView) b.findViewById(R.id.iv_detail_collcet);
        assertEquals(R.drawable.detail_news_collect, icon(star));
        b.findViewById(R.id.ll_detail_collcet).performClick();
        // Tapping while logged out starts LoginActivity for a result instead of collecting.
        Intent login = shadowOf(b).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        ServerRule.logIn(FRESH, "li654321");
        // After logging in, RESULT_OK is delivered to the screen, which then finds the item
        // collected and turns the star on.
        shadowOf(b).receiveResult(login, Activity.RESULT_OK, null);
        ServerRule.await(() -> icon(star) == R.drawable.detail_news_collect_like);

        // Tapping a collected star removes the collection on the server, resets the icon and shows
        // a toast.
        b.findViewById(R.id.ll_detail_collcet).performClick();
        ServerRule.await(() -> !content.isCollected(FRESH, 117));
        ServerRule.await(() -> icon(star) == R.drawable.detail_news_collect);
        assertEquals("已经取消收藏", ShadowToast.getTextOfLatestToast());
    }

    /** Job 3: typing logged out asks for login; the send button hands the escaped text to the page. */
    @Test
    public void commentGoesToThePage() throws InterruptedException {
        logOut();
        DetailActivity out = open(Config.NewsDetailUrl + 103, 2, 1, 0);
        ((EditText) out.findViewById(R.id.et_detail_comment)).setText("x");
        // Typing while logged out starts LoginActivity at once.
        assertEquals(LoginActivity.class.getName(), next(out).getComponent().getClassName());

        ServerRule.logIn(SEED, "abc123456");
        DetailActivity in = open(Config.NewsDetailUrl + 103, 2, 1, 0);
        EditText box = (EditText) in.findViewById(R.id.et_detail_comment);
        box.setText("好文'章\n赞");
        // Logged in, typing starts nothing.
        assertNull(next(in));
        in.onLayoutChange(null, 0, 0, 0, 100, 0, 0, 0, 3000); // the keyboard pushes the bar up
        assertEquals(View.VISIBLE, in.findViewById(R.id.tv_detail_ok).getVisibility());
        in.findViewById(R.id.tv_detail_ok).performClick();
        // The text reaches the page as a javascript: call, with the quote escaped by a backslash
        // and the newline turned into <br/>.
        assertEquals("javascript:keyboardBarCommentReturn('好文\\'章<br/>赞')", lastUrl(in));
        assertEquals("", box.getText().toString());
        TextView count = (TextView) in.findViewById(R.id.tv_detail_comment_point);
        // After sending, the box is empty and the comment count reads 1.
        assertEquals("1", count.getText().toString());
        // The page's decrement takes the count from 1 to 0, and the count view is hidden.
        page(in, "keyboardBarShowUpdateCommentCountDecrement", "");
        assertEquals(View.GONE, count.getVisibility());
    }

    /** Job 4: the first article of the day pays the reading coins, the next one says they were taken. */
    @Test
    public void readingTaskPaysOncePerDay() {
        RedPacketApi wallet = RedPacketApi.of(ServerRule.server());
        ServerRule.logIn(FRESH, "li654321");
        int coins = wallet.coins(FRESH);
        // With isGetReadTask true, opening an article claims the reading reward. The badge must
        // show the wallet's gain, and the flag must be cleared afterwards.
        BaseApplication.isGetReadTask = true;
        DetailActivity first = open(Config.NewsDetailUrl + 104, 2, 1, 0);
        ServerRule.await(() -> first.findViewById(R.id.coinNum).getVisibility() == View.VISIBLE);
        // For example, if the wallet held 50 coins before and 60 after, the badge must read +10.
        assertEquals(((TextView) first.findViewById(R.id.coinNum)).getText().toString(), "+" + (wallet.coins(FRESH) - coins));
        assertFalse(BaseApplication.isGetReadTask);

        coins = wallet.coins(FRESH);
        BaseApplication.isGetReadTask = true;
        // A second article on the same day is refused with a toast, the badge stays hidden and the
        // balance does not change.
        DetailActivity second = open(Config.NewsDetailUrl + 105, 2, 1, 0);
        ServerRule.await(() -> "领过金币啦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, second.findViewById(R.id.coinNum).getVisibility());
        assertEquals(coins, wallet.coins(FRESH));
    }

    /** Job 5: bridge commands that open native screens, and the token handed back to the page. */
    @Test
    public void bridgeOpensNativeScreens() throws InterruptedException {
        String product = "{\"prodId\":\"201\",\"title\":\"零基础学会计\"}";
        logOut();
        // callNativeProduct while logged out starts LoginActivity.
        DetailActivity out = open(Config.CourseDetailUrl + 201, 2, 2, 201);
        page(out, "callNativeProduct", product);
        assertEquals(LoginActivity.class.getName(), next(out).getComponent().getClassName());

        ServerRule.logIn(SEED, "abc123456"); // the seed user has a paid order of course 201
        DetailActivity bought = open(Config.CourseDetailUrl + 201, 2, 2, 201);
        page(bought, "callNativeProduct", product);
        // The next screen is started asynchronously, so the test polls until one is queued.
        ServerRule.await(() -> shadowOf(bought).peekNextStartedActivity() != null);
        Intent video = next(bought);
        assertEquals(RecordedVideoCourseActivity.class.getName(), video.getComponent().getClassName());
        // The video screen gets the seed user's first order number and the product id.
        assertEquals(OrdersApi.of(ServerRule.server()).orderSns(SEED).get(0).intValue(), video.getIntExtra("orderSn", 0));
        assertEquals(201, video.getIntExtra("prodId", 0));

        ServerRule.logIn(FRESH, "li654321");
        DetailActivity notBought = open(Config.CourseDetailUrl + 205, 2, 2, 205);
        page(notBought, "callNativeProduct", product);
        ServerRule.await(() -> shadowOf(notBought).peekNextStartedActivity() != null);
        Intent order = next(notBought);
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // Without an order, the raw command JSON is passed to OrderDetailActivity as commandArgs.
        assertEquals(product, order.getStringExtra("commandArgs"));

        page(notBought, "callNativeWebviewWithURL", "{\"url\":\"" + Config.ComputerUrl + "\"}");
        assertEquals(Config.ComputerUrl, next(notBought).getStringExtra("url"));
        page(notBought, "callNativeWebLoginView", "");
        assertEquals(LoginActivity.class.getName(), shadowOf(notBought).getNextStartedActivityForResult().intent.getComponent().getClassName());
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("lemonacc", Context.MODE_PRIVATE)
                .getString("access_token", null);
        page(notBought, "getNativeAccessToken", "{\"callbackId\":7}");
        // The token request is answered through callbackFromNative with the callback id, 1 and the
        // stored token.
        assertEquals("javascript:callbackFromNative(7,1,'" + token + "')", lastUrl(notBought));
        DetailActivity foreign = open("http://www.example/news", 0, 0, 0); // a page of another server
        page(foreign, "getNativeAccessToken", "{\"callbackId\":7}");
        // For a page outside the configured server the answer is 0 and the text null, so no token
        // is handed over.
        assertEquals("javascript:callbackFromNative(7,0,'null')", lastUrl(foreign));
    }

    /** Job 6: a page share goes straight to the platform, a page share sheet's choice shares too; both count. */
    @Test
    public void sharesReachTheShareServiceAndCount() throws InterruptedException {
        installWeChat();
        ContentApi content = ContentApi.of(ServerRule.server());
        ServerRule.logIn(SEED, "abc123456");
        DetailActivity a = open(Config.NewsDetailUrl + 106, 2, 1, 0);
        page(a, "keyboardBarShowInitData", bar(1001, 106));
        int shares = content.shares(106);
        String link = "{\"url\":\"" + Config.NewsDetailUrl + "106\",\"thumbURL\":\"\",\"title\":\"t\",\"descr\":\"d\"";
        // callNativeWebShare with detailType 1 shares directly, and the server counts one more
        // share.
        page(a, "callNativeWebShare", link + ",\"detailType\":1}");
        ServerRule.await(() -> content.shares(106) == shares + 1);

        // callNativeWebPageShare shows a share sheet instead. The count rises by one while the
        // sheet is open, and picking wx_friends closes it.
        page(a, "callNativeWebPageShare", link + "}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ServerRule.await(() -> content.shares(106) == shares + 2);
        sheet.findViewById(R.id.wx_friends).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());

        List<Object> reported = new ArrayList<>();
        // Calls ShareDialog directly with a listener that records each state and platform it
        // reports. The wx_friend choice must report exactly one success, for WEIXIN.
        ShareDialog.shareUrlWithScreenByUrl(a, "u", "", "t", "d", (state, platform) -> reported.add(state + " " + platform));
        ShadowDialog.getLatestDialog().findViewById(R.id.wx_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[" + ShareDialog.SUCCESSED + " " + SHARE_MEDIA.WEIXIN + "]", reported.toString());
    }

    /** Job 7: Mine → 电脑专业版 is a page without the bar: no comment box, no star to tap. */
    @Test
    public void computerPageShowsNoCommentBar() {
        ServerRule.logIn(SEED, "abc123456");
        // Extra main_page 4 opens the main screen on the tab holding ll_mine9, whose tap starts
        // DetailActivity.
        MainActivity main = MainScreen.start(new Intent().putExtra("main_page", 4));
        main.findViewById(R.id.ll_mine9).performClick();
        DetailActivity computer = Robolectric.buildActivity(DetailActivity.class, next(main)).setup().get();
        assertEquals("电脑专业版", ((TextView) computer.findViewById(R.id.tv_detail_title)).getText().toString());
        // sv_detail holds the comment bar. Here it is gone, and the star is not shown either.
        assertEquals(View.GONE, computer.findViewById(R.id.sv_detail).getVisibility());
        assertFalse(computer.findViewById(R.id.ll_detail_collcet).isShown());
    }

    /** Job 8: a comment sent from the bar is posted as the page posts it; the article's bar counts it. */
    @Test
    public void postedCommentIsCountedOnTheArticleBar() throws Exception {
        ContentApi content = ContentApi.of(ServerRule.server());
        ServerRule.logIn(FRESH, "li654321");
        DetailActivity a = open(Config.NewsDetailUrl + 108, 2, 0, 0);
        // load replays the script's start-up calls, which fill the bar and make it visible.
        String html = load(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.sv_detail).getVisibility());
        int before = content.comments(108);
        ((EditText) a.findViewById(R.id.et_detail_comment)).setText("好文\n赞");
        a.findViewById(R.id.tv_detail_ok).performClick(); // the page's keyboardBarCommentReturn asks for the token
        // Answers with the callback id the page's own script passes.
        page(a, "getNativeAccessToken", arg(html, "getNativeAccessToken"));
        // Any non-empty token in the success form is accepted.
        assertTrue(lastUrl(a).matches("javascript:callbackFromNative\\(1,1,'.+'\\)")); // what callbackFromNative waits for
        // Takes the endpoint from the page's x.open('POST', ...) call and posts the comment as the
        // page would, with the newline already turned into <br/> and the text URL-encoded.
        String endpoint = html.replaceFirst("(?s).*x\\.open\\('POST','([^']+)'\\).*", "$1");
        MainScreen.call(endpoint, "itemID=108&comment=" + URLEncoder.encode("好文<br/>赞", "UTF-8"));
        assertEquals(before + 1, content.comments(108));

        // A fresh screen gets the count from the page's start-up data, so it shows one more
        // comment.
        DetailActivity again = open(Config.NewsDetailUrl + 108, 2, 0, 0);
        load(again);
        assertEquals(String.valueOf(before + 1), ((TextView) again.findViewById(R.id.tv_detail_comment_point)).getText().toString());
    }

    /** Job 9: 分享 asks the page, whose sheet answers callNativeWebShare with the article's data. */
    @Test
    public void pageShareAnswerReachesTheShareService() throws Exception {
        installWeChat();
        ContentApi content = ContentApi.of(ServerRule.server());
        ServerRule.logIn(SEED, "abc123456");
        DetailActivity a = open(Config.NewsDetailUrl + 109, 2, 0, 0);
        String html = load(a);
        int shares = content.shares(109);
        a.findViewById(R.id.ibtn_detail_right_share).performClick();
        // The share button only asks the page, through keyboardBarShareReturn().
        assertEquals("javascript:keyboardBarShareReturn()", lastUrl(a));
        // Parses the page's var share object, which is the data its sheet would send back.
        JsonObject share = new JsonParser().parse(html.replaceFirst("(?s).*var share=(\\{.*?\\});.*", "$1")).getAsJsonObject();
        assertEquals(Config.NewsDetailUrl + 109, share.get("url").getAsString());
        share.addProperty("detailType", 2); // the sheet's 朋友圈: shareTo(2)
        page(a, "callNativeWebShare", share.toString());
        ServerRule.await(() -> content.shares(109) == shares + 1);
        assertNull(ShadowToast.getLatestToast()); // not "您尚未安装微信"
    }
}
