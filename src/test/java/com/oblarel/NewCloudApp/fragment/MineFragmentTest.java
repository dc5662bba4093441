/*
 * Checks the mine page of MainActivity, opened with "main_page" 4, first logged out and then
 * logged in: the nickname, the nine menu tiles, the unread badge, the avatar and the screens that
 * taps open. The expected titles and unread count are fetched with MainScreen.get from the same
 * config URLs, so the test follows the data the server holds. MainScreen starts the activities and
 * names the next one started, and tearDown finishes them.
 */
package com.oblarel.NewCloudApp.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.oblarel.NewCloudApp.MainScreen;
import com.oblarel.NewCloudApp.RxJava.RxBus;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.MainActivity;
import com.oblarel.NewCloudApp.tools.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static com.oblarel.NewCloudApp.MainScreen.get;
import static com.oblarel.NewCloudApp.MainScreen.nextName;
import static com.oblarel.NewCloudApp.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private static final Intent MINE = new Intent().putExtra("main_page", 4);

    @Before
    public void setUp() {
        ServerRule.server();
    }

    @After
    public void tearDown() {
        // Finishes the activities started through MainScreen so none carry over into another test.
        MainScreen.finishAll();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static boolean avatarShown(MainActivity main) {
        // The avatar counts as shown only once the view holds a BitmapDrawable, not a drawable of
        // any other kind.
        return ((ImageView) main.findViewById(R.id.civ_portrait)).getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void profileMenuAndBadgeComeFromTheServerAndTapsOpenTheirScreens() throws Exception {
        MainActivity main = MainScreen.start(MINE);
        assertEquals("未登录", text(main, R.id.tv_mine_nick));
        int[] tiles = {R.id.tv_mine1, R.id.tv_mine2, R.id.tv_mine3, R.id.tv_mine4, R.id.tv_mine5,
                R.id.tv_mine6, R.id.tv_mine7, R.id.tv_mine8, R.id.tv_mine9};
        // Filled text in the last tile is taken as the sign that the whole menu has arrived.
        await(() -> text(main, R.id.tv_mine9).length() > 0);
        List<String> titles = new ArrayList<>();
        // Only the first two groups of the menu response are read; their "menus" entries, in
        // order, give the nine tile titles.
        for (int g = 0; g < 2; g++) {
            for (JsonElement m : get(Config.MeMenuUrl).getAsJsonArray().get(g).getAsJsonObject().getAsJsonArray("menus")) {
                titles.add(m.getAsJsonObject().get("title").getAsString());
            }
        }
        for (int i = 0; i < tiles.length; i++) assertEquals(titles.get(i), text(main, tiles[i]));
        // Logged out, my orders and tile 7 lead to LoginActivity, while tile 8 opens
        // AboutUsActivity directly.
        main.findViewById(R.id.ll_myOrder).performClick();
        assertEquals("LoginActivity", nextName(main));
        main.findViewById(R.id.ll_mine7).performClick();
        assertEquals("LoginActivity", nextName(main));
        main.findViewById(R.id.ll_mine8).performClick();
        assertEquals("AboutUsActivity", nextName(main));

        // Creates an account in the server's store and logs in with it, so the next MainActivity
        // has a user.
        ServerRule.server().store.addUser("13700137071", "pw123456", "周会计");
        ServerRule.logIn("13700137071", "pw123456");
        // Messages with flag 0 are counted as unread, which predicts the badge number.
        int unread = 0;
        for (JsonElement m : get(Config.MsgListUrl).getAsJsonObject().getAsJsonArray("data")) {
            if (m.getAsJsonObject().get("flag").getAsInt() == 0) unread++;
        }
        // A zero count would leave the badge check proving nothing, so at least one unread message
        // is required.
        assertTrue(unread > 0);
        MainActivity mine = MainScreen.start(MINE);
        // The nickname, avatar and badge are filled separately, so the wait covers all three
        // together.
        await(() -> "周会计".equals(text(mine, R.id.tv_mine_nick)) && avatarShown(mine) && text(mine, R.id.pointNum).length() > 0);
        assertEquals(String.valueOf(unread), text(mine, R.id.pointNum));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.redPoint).getVisibility());
        mine.findViewById(R.id.ll_myOrder).performClick();
        assertEquals("MyOrdersActivity", nextName(mine));
        mine.findViewById(R.id.ll_mine5).performClick();
        assertEquals("MsgNotificationActivity", nextName(mine));
        mine.findViewById(R.id.ibtn_mine_settings).performClick();
        assertEquals("MineSettingsActivity", nextName(mine));

        // the avatar is kept for the user and shown on resuming, before any answer can arrive
        MainActivity again = MainScreen.start(MINE);
        await(() -> avatarShown(again));
        // Built straight through resume with no wait, so the check passes only if the avatar is
        // applied during these lifecycle calls.
        MainActivity next = Robolectric.buildActivity(MainActivity.class, MINE).create().start().resume().get();
        assertTrue(avatarShown(next));
        // This activity was built directly instead of through MainScreen, so its "log_state"
        // subscriber is removed from RxBus here.
        RxBus.get().unregister("log_state", next.logState);
    }
}
