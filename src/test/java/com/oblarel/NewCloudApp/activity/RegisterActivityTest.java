/*
 * Checks the register prompt that MainActivity shows a signed-out user, and the older
 * RegisterActivity form that the prompt leads to. The test first offers the app's own version as
 * the latest so no update offer interferes. It then starts the main screen again to show the
 * prompt appears only once, and finally registers a new phone using the SMS code read from
 * AccountApi. The server's previously offered version is kept in a field so tearDown can restore
 * it, and tearDown also closes every main screen.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.oblarel.NewCloudApp.MainScreen;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.ClearEditText;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.SpUtils;
import com.oblarel.standin.AccountApi;
import com.oblarel.standin.ContentApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private final ContentApi content = ContentApi.of(ServerRule.server());
    /**
     * This is read when the test instance is created, before any test changes the offer, so
     * tearDown puts the server back as it found it.
     */
    private final String offered = content.latestVersion();

    @After
    public void tearDown() {
        content.offer(offered);
        MainScreen.finishAll();
    }

    /**
     * With no newer version offered, a signed-out user's start shows the register prompt, once (not
     * on the next start); its 注册 opens the older form: cookie page, then SMS (stype 1) 10 s later,
     * then register and sign in.
     */
    @Test
    public void registersWithOlderForm() {
        // Offering the running version means no newer version exists, which the prompt scenario
        // needs.
        content.offer(CommonUtils.getAppVersionName());
        MainActivity main = MainScreen.start(null);
        MainScreen.awaitDialog(R.id.tv_register).findViewById(R.id.tv_register).performClick();
        Intent form = MainScreen.next(main);
        assertEquals(RegisterActivity.class.getName(), form.getComponent().getClassName());
        // The flag that suppresses the prompt is stored as soon as the prompt is used.
        assertTrue(SpUtils.getBoolen(Constants.hasShowRegister, false));
        Constants.showDialog = true; // as a new start of the app finds it
        MainScreen.start(null);
        MainScreen.settle();
        // The second start shows no register dialog because the stored flag is now set.
        assertTrue(MainScreen.dialogs(R.id.tv_register).isEmpty());

        AccountApi account = AccountApi.of(ServerRule.server());
        String phone = "13500050002";
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, form).setup().get();
        ((ClearEditText) activity.findViewById(R.id.cet_reg_phone)).setText(phone);
        activity.findViewById(R.id.tv_reg_verification).performClick();
        // the cookie page answers, then the SMS goes out 10 s (of the looper's clock) later
        ServerRule.await(() -> {
            // Each round moves the looper 1 s forward, so the SMS scheduled 10 s after the cookie
            // page is sent within about ten rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return account.smsCode(phone) != null;
        });
        ((ClearEditText) activity.findViewById(R.id.cet_reg_verfication)).setText(account.smsCode(phone));
        ((ClearEditText) activity.findViewById(R.id.cet_reg_pw)).setText("pw123456");
        activity.findViewById(R.id.btn_register).performClick();
        ServerRule.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The signed-in phone is read straight from the "lemonacc" preferences file.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
        assertEquals(phone, prefs.getString("mobile", null));
    }
}
