/*
 * Follows a new user creating an account set. After login and the start of home, More's first
 * charge item opens AsNewActivity. A short name is refused with a toast. A longer name, with the
 * cash-module switch clicked, saves and returns RESULT_OK. Feeding that result back to More makes
 * the new set current, which the stored asname, More's cash item and Home's title then reflect.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.MainScreen;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AsNewActivityTest {

    @Test
    public void aShortNameIsRefusedAndANewSetBecomesTheOneMoreAndHomeUse() {
        // A user created just for this test starts with no account sets, so item 0 first leads to
        // AsNewActivity.
        ServerRule.server().store.addUser("13700000601", "wang601601", "王会计");
        ServerRule.logIn("13700000601", "wang601601");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
        MainScreen.start(null);
        // Waiting for homeModule makes sure home has finished loading before More is built.
        ServerRule.await(() -> prefs.getString("homeModule", null) != null);

        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        GridView charge = (GridView) more.findViewById(R.id.gv_more_chargeacc);
        charge.performItemClick(null, 0, 0);
        Intent create = shadowOf(more).getNextStartedActivity();
        assertEquals(AsNewActivity.class.getName(), create.getComponent().getClassName());

        AsNewActivity as = Robolectric.buildActivity(AsNewActivity.class, create).setup().get();
        EditText name = (EditText) as.findViewById(R.id.et_as_new_name);
        name.setText("王记小店");
        // The toast count is taken before saving, so exactly one more toast marks the refusal of
        // the four-character name.
        int toasts = ShadowToast.shownToastCount();
        as.findViewById(R.id.btn_as_new_save).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(as.isFinishing());

        name.setText("王会计财务工作室");
        // The switch is clicked once from its initial state; afterwards item 5 shows the 未启用出纳模块
        // dialog.
        as.findViewById(R.id.sw_as_new_cashmodule).performClick();
        as.findViewById(R.id.btn_as_new_save).performClick();
        ServerRule.await(as::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(as).getResultCode());

        // receiveResult hands More the same intent with RESULT_OK, as if AsNewActivity had
        // returned, and the wait then watches asname change.
        shadowOf(more).receiveResult(create, Activity.RESULT_OK, null);
        ServerRule.await(() -> "王会计财务工作室".equals(prefs.getString("asname", null)));
        charge.performItemClick(null, 5, 5);
        assertEquals("未启用出纳模块", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_pub_dialog_title)).getText().toString());
        // With a set now current, item 0 opens DetailActivity instead of AsNewActivity.
        charge.performItemClick(null, 0, 0);
        assertEquals(DetailActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        MainActivity home = MainScreen.start(null);
        TextView title = (TextView) home.findViewById(R.id.tv_acc_title);
        ServerRule.await(() -> "王会计财务工作室".equals(title.getText().toString()));
        // Cleanup happens inside the test, since this class has no @After.
        MainScreen.finishAll();
    }
}
