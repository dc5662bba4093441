package com.oblarel.NewCloudApp.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.oblarel.NewCloudApp.MainScreen;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.MainActivity;
import com.oblarel.NewCloudApp.adapter.ToolsGvAdapter;
import com.oblarel.NewCloudApp.beans.Tools;
import com.oblarel.NewCloudApp.tools.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.oblarel.NewCloudApp.MainScreen.get;
import static com.oblarel.NewCloudApp.MainScreen.name;
import static com.oblarel.NewCloudApp.MainScreen.next;
import static com.oblarel.NewCloudApp.MainScreen.nextName;
import static com.oblarel.NewCloudApp.MainScreen.tapItem;
import static com.oblarel.NewCloudApp.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {

    @Before
    public void setUp() {
        ServerRule.server();
    }

    /**
     * Finishing every activity after each test keeps screens from one test out of the next.
     */
    @After
    public void tearDown() {
        MainScreen.finishAll();
    }

    @Test
    public void gridFromTheServerOpensEachToolsScreen() throws Exception {
        // The "main_page" extra 2 brings up the tab that holds gv_tools.
        MainActivity main = MainScreen.start(new Intent().putExtra("main_page", 2));
        GridView grid = (GridView) main.findViewById(R.id.gv_tools);
        // The adapter arrives only after the server answers, so await polls until it exists and
        // has at least one tile.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        JsonArray tools = get(Config.ToolUrl).getAsJsonArray();
        assertEquals(tools.size(), grid.getAdapter().getCount());
        // The stored change time must lie more than six days ahead: 6*24*3600*1000 = 518,400,000
        // ms past now.
        assertTrue(main.getSharedPreferences("lemonacc", Context.MODE_PRIVATE).getLong("toolChangeTime", 0)
                > System.currentTimeMillis() + 6 * 24 * 3600 * 1000L);

        // Tile 0 depends on sign-in: without it LoginActivity opens; after the later login it
        // opens InvoiceActivity.
        tapItem(grid, 0);
        assertEquals("LoginActivity", nextName(main));
        // Entries are indexed by grid position. A name means that native screen, and null means
        // DetailActivity loaded with that tool's targetUrl. For example, tile 2 expects
        // TaxQueryActivity, and tile 1 expects DetailActivity with tools[1].targetUrl. Index 0 is
        // skipped because tile 0 is checked separately.
        String[] screens = {null, null, "TaxQueryActivity", null, null, "AddedTaxCalActivity", "TaxInfoActivity",
                null, "EntryInfoActivity"};
        for (int i = 1; i < screens.length; i++) {
            tapItem(grid, i);
            Intent started = next(main);
            if (screens[i] != null) {
                assertEquals(screens[i], name(started));
            } else {
                assertEquals("DetailActivity", name(started));
                assertEquals(tools.get(i).getAsJsonObject().get("targetUrl").getAsString(), started.getStringExtra("url"));
            }
        }
        ServerRule.logIn("13800138000", "abc123456");
        tapItem(grid, 0);
        assertEquals("InvoiceActivity", nextName(main));
    }

    /** Past the nine built-in tools a tool's tile still draws (the last built-in icon stands in). */
    @Test
    public void tenthToolFromTheServerIsDrawn() {
        // Ten tools, so position 9 lies past the nine built-in ones; its title is empty, so the
        // assertion checks that the drawn tile keeps the empty text.
        List<Tools> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Tools tool = new Tools();
            tool.setTitle(i == 9 ? "" : "工具" + i);
            tool.setImageBaseUrl(Config.BASE);
            tool.setIconsUrl("/img/tool" + i + ".png");
            list.add(tool);
        }
        Context context = RuntimeEnvironment.getApplication();
        View tile = new ToolsGvAdapter(context, list, 0).getView(9, null, new GridView(context));
        assertEquals("", ((TextView) tile.findViewById(R.id.tv_gv_tools)).getText().toString());
    }
}
