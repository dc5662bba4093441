/*
 * Walks the forgotten-password path from the login screen to a new password. The reset screen
 * requests an SMS code, refuses a wrong code, accepts the one the server recorded, and hands over
 * to the new-password screen. Each screen is built from the intent the previous one started, and
 * the new-password result is fed back to the reset screen by hand. Signing in with both passwords
 * afterwards shows the change reached the server.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.ClearEditText;
import com.oblarel.standin.AccountApi;
import com.oblarel.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwActivityTest {

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** SMS code, confirm (a wrong code refused), new password twice: the new one signs in, the old not. */
    @Test
    public void resetsPasswordWithSmsCode() {
        StandInServer server = ServerRule.server();
        String phone = "13500050004";
        // A fresh user keeps this test apart from the accounts other tests sign in with.
        server.store.addUser(phone, "old12345", "忘记密码");
        AccountApi account = AccountApi.of(server);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_forget_pw).performClick();
        Intent toForget = shadowOf(login).getNextStartedActivity();
        ForgetPwActivity forget = Robolectric.buildActivity(ForgetPwActivity.class, toForget).setup().get();
        type(forget, R.id.cet_forget_phone, phone);
        forget.findViewById(R.id.tv_forget_verification).performClick();
        // the cookie page answers, then the SMS (stype 2) goes out 10 s of the looper's clock later
        ServerRule.await(() -> {
            // Each poll advances the main looper's clock by one second, so the delayed SMS request
            // runs after about ten polls. Without idling, that request would never fire and the
            // wait would not end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return account.smsCode(phone) != null;
        });
        // Picks whichever of 000000 and 000001 differs from the real code, so the typed code is
        // always wrong: if the server sent 000000, the test types 000001.
        type(forget, R.id.cet_forget_verfication, "000000".equals(account.smsCode(phone)) ? "000001" : "000000");
        forget.findViewById(R.id.btn_forget_next).performClick();
        ServerRule.await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.cet_forget_verfication, account.smsCode(phone));
        forget.findViewById(R.id.btn_forget_next).performClick();
        // A one-element array lets the polling lambda, which may only capture effectively final
        // locals, keep the intent it found.
        Intent[] toNew = new Intent[1];
        ServerRule.await(() -> (toNew[0] = shadowOf(forget).getNextStartedActivity()) != null);

        NewPwActivity newPw = Robolectric.buildActivity(NewPwActivity.class, toNew[0]).setup().get();
        type(newPw, R.id.cet_new_pw, "new12345");
        type(newPw, R.id.cet_new_pw2, "new12346");
        newPw.findViewById(R.id.btn_new_pw_ok).performClick();
        // The two new passwords differ in their last digit, so the screen shows its mismatch row.
        assertEquals(View.VISIBLE, newPw.findViewById(R.id.ll_newpwd_error).getVisibility());
        type(newPw, R.id.cet_new_pw2, "new12345");
        newPw.findViewById(R.id.btn_new_pw_ok).performClick();
        ServerRule.await(newPw::isFinishing);
        // The new-password screen's result code is passed back to the reset screen, which finishes
        // on it.
        shadowOf(forget).receiveResult(toNew[0], shadowOf(newPw).getResultCode(), null);
        assertTrue(forget.isFinishing());

        ServerRule.logIn(phone, "new12345");
        // ServerRule.logIn throws IllegalStateException when the server refuses the sign-in, which
        // is the expected outcome for the old password.
        try {
            ServerRule.logIn(phone, "old12345");
            fail("the old password still signs in");
        } catch (IllegalStateException refused) {
            // {"error":"invalid_grant"}
        }
    }
}
