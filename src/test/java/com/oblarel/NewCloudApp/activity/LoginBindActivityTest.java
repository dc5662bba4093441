/*
 * Covers third-party sign-in from the login screen. The account behind the ll_login_qq button is
 * already bound and signs in at once, without starting another screen. The ll_login_wechat button
 * starts nothing until a package of that name is installed. After that it starts the bind screen,
 * where a phone number, the SMS code the server recorded, and the bind button link the account.
 * The bind screen's RESULT_OK is then handed back to the login screen, which finishes.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.ClearEditText;
import com.oblarel.standin.AccountApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginBindActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ServerRule.server();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
    }

    /** QQ is bound to 13800138000: the authorization code signs that user in at once. */
    @Test
    public void boundQqUserIsLoggedIn() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.ll_login_qq).performClick();
        ServerRule.await(activity::isFinishing);
        assertTrue(prefs.getBoolean("loginstate", false));
        assertEquals(32, prefs.getString("access_token", "").length());
        // No next activity means the login went through without the bind screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** WeChat (once installed) is unbound: bind screen, SMS code (a wrong one refused), bound, signed in. */
    @Test
    public void unboundWechatUserBindsThenIsLoggedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_login_wechat).performClick();
        assertNull(shadowOf(login).getNextStartedActivity()); // not installed: a toast, no sign-in

        // Installing a package with this name in the shadow package manager makes the app look
        // installed to the login screen.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        login.findViewById(R.id.ll_login_wechat).performClick();
        Intent[] toBind = new Intent[1];
        // A one-element array lets the polling lambda keep the intent it finds.
        ServerRule.await(() -> (toBind[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(LoginBindActivity.class.getName(), toBind[0].getComponent().getClassName());
        // The login screen passes the appid 1020 on to the bind screen.
        assertEquals("1020", toBind[0].getStringExtra("appid"));

        String phone = "13500050003";
        LoginBindActivity bind = Robolectric.buildActivity(LoginBindActivity.class, toBind[0]).setup().get();
        ((ClearEditText) bind.findViewById(R.id.cet_login_bind_phone)).setText(phone);
        bind.findViewById(R.id.tv_login_bind_code).performClick();
        AccountApi account = AccountApi.of(ServerRule.server());
        ServerRule.await(() -> account.smsCode(phone) != null);
        ClearEditText code = (ClearEditText) bind.findViewById(R.id.cet_login_bind_code);
        // Chooses whichever of 000000 and 000001 is not the recorded code, so the first attempt is
        // always wrong.
        code.setText("000000".equals(account.smsCode(phone)) ? "000001" : "000000");
        View ok = bind.findViewById(R.id.btn_login_bind_ok);
        // until the code's Stamp has arrived a tap only asks to fetch a code; then it sends the bind
        ServerRule.await(() -> ok.performClick() && !ok.isEnabled());
        ServerRule.await(ok::isEnabled);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());

        code.setText(account.smsCode(phone));
        ok.performClick();
        ServerRule.await(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // A successful bind stores the bound phone as the signed-in mobile.
        assertEquals(phone, prefs.getString("mobile", null));

        // The bind result is passed to the login screen by hand, and the login screen finishes on
        // RESULT_OK.
        shadowOf(login).receiveResult(toBind[0], Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }
}
