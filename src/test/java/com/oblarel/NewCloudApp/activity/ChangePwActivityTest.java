/*
 * Checks a password change made from the settings screen. With the stored expiry forced to 0, the
 * app renews the token before the change request. A wrong old password shows the server's message
 * in the error row, and the right one finishes the screen. The final logIn with the new password
 * shows that the server stored it.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePwActivityTest {

    /** The expired token is renewed; a wrong old password shows the server's message, the right one works. */
    @Test
    public void wrongOldPasswordShowsServerMessage() {
        String phone = "13500050005";
        ServerRule.server().store.addUser(phone, "chg12345", "改密码");
        ServerRule.logIn(phone, "chg12345");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
        // Kept so the test can show later that the token in prefs was replaced.
        String expiredToken = prefs.getString("access_token", null);
        // commit writes synchronously, so the expiry is 0 before any screen starts.
        prefs.edit().putLong("expires", 0).commit(); // the refresh_token grant renews it first
        MineSettingsActivity settings = Robolectric.buildActivity(MineSettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_minesettings_pw).performClick();
        // ChangePwActivity is built from the intent settings started, so it opens as the app
        // opened it.
        ChangePwActivity activity = Robolectric.buildActivity(ChangePwActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        View error = activity.findViewById(R.id.ll_changepwd_error);
        TextView message = (TextView) activity.findViewById(R.id.tv_changepwd_error);

        ((EditText) activity.findViewById(R.id.et_change_pw)).setText("wrong123");
        ((EditText) activity.findViewById(R.id.et_change_pw1)).setText("next12345");
        ((EditText) activity.findViewById(R.id.et_change_pw2)).setText("next12345");
        activity.findViewById(R.id.btn_changepwd_ok).performClick();
        ServerRule.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("原密码错误", message.getText().toString());
        // A different access_token shows that the renewal happened even though the change itself
        // was refused.
        assertNotEquals(expiredToken, prefs.getString("access_token", null));

        ((EditText) activity.findViewById(R.id.et_change_pw)).setText("chg12345");
        // Only the old-password field was changed; both new-password fields still hold next12345.
        activity.findViewById(R.id.btn_changepwd_ok).performClick();
        ServerRule.await(activity::isFinishing);
        // Logging in with next12345 confirms that the server now holds the new password.
        ServerRule.logIn(phone, "next12345");
    }
}
