/*
 * Checks that MoreActivity builds three grids from the module data cached under "homeModule" once
 * the main screen has started. Taps go to the login screen while logged out and, once signed in,
 * to DetailActivity with module URLs. tile renders one cell to read its label. opened clicks a
 * cell, asserts a DetailActivity was started and returns that intent's url extra.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.MainScreen;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    @Test
    public void gridsFromTheCachedModulesOpenTheirPagesBehindTheLogin() {
        ServerRule.server();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
        MainScreen.start(null);
        // MoreActivity is built only after the module cache is present, because the tile counts 6,
        // 6 and 4 come from it.
        ServerRule.await(() -> prefs.getString("homeModule", null) != null);

        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        GridView charge = (GridView) more.findViewById(R.id.gv_more_chargeacc);
        GridView audit = (GridView) more.findViewById(R.id.gv_more_audit);
        GridView settings = (GridView) more.findViewById(R.id.gv_more_settings);
        assertEquals(6, charge.getAdapter().getCount());
        assertEquals(6, audit.getAdapter().getCount());
        assertEquals(4, settings.getAdapter().getCount());
        assertEquals("凭证附件", tile(charge, 3));
        assertEquals("利润表季报", tile(audit, 5));

        audit.performItemClick(null, 0, 0);
        Intent login = shadowOf(more).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // While logged out, a tap starts LoginActivity with a "page" extra of 1 rather than the
        // tile's page.
        assertEquals(1, login.getIntExtra("page", 0));

        // signIn from the balance sheet test logs in. Result code 1 is then delivered for the
        // login intent, and the test waits until the company name arrives under "asname".
        new AccountBalanceSheetActivityTest().signIn();
        shadowOf(more).receiveResult(login, 1, null);
        ServerRule.await(() -> "北京启明星商贸有限公司".equals(prefs.getString("asname", null)));
        assertEquals(Config.HomeHeaderUrl + "voucher/new", opened(more, charge, 0));
        assertEquals(Config.HomeHeaderUrl + "cashier", opened(more, charge, 5));
        // The attachment tile is built from the server's base URL with the current access token
        // appended, unlike the other tiles, which are built from Config.HomeHeaderUrl.
        assertEquals(ServerRule.server().baseUrl() + "/web/voucher/attachment?access_token="
                + prefs.getString("access_token", null), opened(more, charge, 3));
        audit.performItemClick(null, 0, 0);
        // Once signed in, the first audit tile opens AccountBalanceSheetActivity directly instead
        // of a web page.
        assertEquals(AccountBalanceSheetActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Config.HomeHeaderUrl + "report/ledger", opened(more, audit, 1));
        assertEquals(Config.HomeHeaderUrl + "baseData/assist", opened(more, settings, 3));
        // This class has no @After, so the screens started here are finished by hand.
        MainScreen.finishAll();
    }

    private static String tile(GridView grid, int i) {
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_more_gv)).getText().toString();
    }

    private static String opened(MoreActivity more, GridView grid, int i) {
        grid.performItemClick(null, i, i);
        Intent detail = shadowOf(more).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail.getStringExtra("url");
    }
}
