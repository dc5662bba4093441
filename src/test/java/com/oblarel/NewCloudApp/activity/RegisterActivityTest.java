package com.oblarel.NewCloudApp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.ClearEditText;
import com.oblarel.standin.AccountApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** The older form: cookie page, then SMS (stype 1) 10 s later, then register and sign in. */
    @Test
    public void registersWithOlderForm() {
        AccountApi account = AccountApi.of(ServerRule.server());
        String phone = "13500050002";
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((ClearEditText) activity.findViewById(R.id.cet_reg_phone)).setText(phone);
        activity.findViewById(R.id.tv_reg_verification).performClick();
        // the cookie page answers, then the SMS goes out 10 s (of the looper's clock) later
        ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return account.smsCode(phone) != null;
        });
        ((ClearEditText) activity.findViewById(R.id.cet_reg_verfication)).setText(account.smsCode(phone));
        ((ClearEditText) activity.findViewById(R.id.cet_reg_pw)).setText("pw123456");
        activity.findViewById(R.id.btn_register).performClick();
        ServerRule.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
        assertEquals(phone, prefs.getString("mobile", null));
    }
}
