/*
 * Tests password sign-in on the login screen against the server. The success case subscribes to
 * RxBus on the log_state tag, signs in, and then reads the saved login state and tokens from the
 * lemonacc preferences. The failure case checks that an empty password sends nothing, and that a
 * wrong one shows the error row, keeps the screen open and saves no login state.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.oblarel.NewCloudApp.RxJava.RxBus;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.ClearEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The preferences file where the app keeps its login state and tokens; setUp opens it before
     * each test.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ServerRule.server();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
    }

    private static void type(LoginActivity activity, String phone, String password) {
        ((ClearEditText) activity.findViewById(R.id.cet_login_phone)).setText(phone);
        ((ClearEditText) activity.findViewById(R.id.cet_login_pw)).setText(password);
    }

    /** Phone and password: tokens stored and "has_login" posted; the activity closes. */
    @Test
    public void logsInWithPhoneAndPassword() {
        List<String> events = new ArrayList<>();
        // Registered before the click so the post made on success is caught, and unregistered once
        // the screen closes.
        Observable<String> bus = RxBus.get().register("log_state", String.class);
        bus.subscribe(events::add);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, "13800138000", "abc123456");
        activity.findViewById(R.id.btn_login).performClick();
        ServerRule.await(activity::isFinishing);
        RxBus.get().unregister("log_state", bus);

        assertTrue(prefs.getBoolean("loginstate", false));
        assertEquals("bearer", prefs.getString("token_type", null));
        // Only the token's length is checked, since the server generates its value.
        assertEquals(32, prefs.getString("access_token", "").length());
        assertEquals("13800138000", prefs.getString("mobile", null));
        assertEquals(1, events.size());
        assertEquals("has_login", events.get(0));
    }

    /** A wrong password shows the error row and stores nothing; an empty field sends nothing. */
    @Test
    public void wrongPasswordShowsErrorRowAndEmptyFieldDoesNothing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View error = activity.findViewById(R.id.ll_changepwd_error);
        assertEquals(View.INVISIBLE, error.getVisibility());
        type(activity, "13900139000", "");
        // With an empty password this click must not reach the server, which the single dialog
        // counted below confirms.
        activity.findViewById(R.id.btn_login).performClick();

        type(activity, "13900139000", "wrong-pw");
        activity.findViewById(R.id.btn_login).performClick();
        // The reply comes asynchronously, so the test waits until the error row appears.
        ServerRule.await(() -> error.getVisibility() == View.VISIBLE);
        assertFalse(activity.isFinishing());
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // only the second click went out
        assertFalse(prefs.getBoolean("loginstate", false));
    }
}
