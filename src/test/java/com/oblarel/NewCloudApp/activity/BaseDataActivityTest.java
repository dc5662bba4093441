/*
 * Drives the home screen after sign-in until its title and the cached second-level menu
 * (preference slidermenu2) have arrived, taps the second menu entry and checks that it starts
 * BaseDataActivity. The test then builds that activity from the captured intent, checks its
 * five-row list, and checks that tapping the fifth row starts DetailActivity with the voucher-word
 * base-data URL.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.MainScreen;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseDataActivityTest {

    @Test
    public void listsTheSecondLevelMenuCachedByHomeAndOpensAnEntry() {
        new AccountBalanceSheetActivityTest().signIn();
        MainActivity main = MainScreen.start(null);
        TextView title = (TextView) main.findViewById(R.id.tv_acc_title);
        // Polls until the title holds the expected text, so the home data has arrived before
        // anything is tapped.
        ServerRule.await(() -> "北京启明星商贸有限公司".equals(title.getText().toString()));
        // the menu comes in its own answer, which may come after the title's
        ServerRule.await(() -> main.getSharedPreferences("lemonacc", 0).getString("slidermenu2", null) != null);
        // Position 1 is the second entry. Without both waits the list could still be empty, and
        // the click would start nothing.
        main.lv_menu.performItemClick(null, 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseDataActivity.class.getName(), intent.getComponent().getClassName());

        BaseDataActivity a = Robolectric.buildActivity(BaseDataActivity.class, intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_basedata);
        assertEquals(5, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_base_data);
        assertEquals("科目", first.getText().toString());
        // Position 4 is the last of the five rows. Its detail URL is the home header URL plus
        // baseData/voucherWord.
        list.performItemClick(null, 4, 4);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Config.HomeHeaderUrl + "baseData/voucherWord", detail.getStringExtra("url"));
        MainScreen.finishAll();
    }
}
