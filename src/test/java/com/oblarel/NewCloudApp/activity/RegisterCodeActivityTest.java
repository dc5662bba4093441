/*
 * Follows registration from LoginActivity through RegisterPhoneActivity to RegisterCodeActivity,
 * building each screen from the intent the previous one started. Server replies arrive
 * asynchronously, so each step waits for a dialog, a started intent, a re-enabled button or the
 * screen finishing. The real code is read back from AccountApi. Result code 4 is passed back down
 * the chain by hand so the phone and login screens close as well. Preferences are read from the
 * "lemonacc" file, which is set up before each test.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterCodeActivityTest {

    private SharedPreferences prefs;
    private AccountApi account;

    @Before
    public void setUp() {
        account = AccountApi.of(ServerRule.server());
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
    }

    /**
     * Reads a view of the most recent dialog. The two refusals put their text in different views:
     * the title for the phone screen and the content for the code screen.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Login -> phone screen sends the SMS (a registered phone is refused) -> code screen registers
     * (a wrong code is refused) and signs in -> back to Login.
     */
    @Test
    public void registersWithPhoneAndSmsCode() {
        String phone = "13500050001";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_register).performClick();
        Intent toPhone = shadowOf(login).getNextStartedActivity();

        RegisterPhoneActivity phoneScreen = Robolectric.buildActivity(RegisterPhoneActivity.class, toPhone).setup().get();
        ClearEditText phoneField = (ClearEditText) phoneScreen.findViewById(R.id.cet_reg_phone);
        // This phone number is already registered, so it is refused with a dialog and no next
        // screen starts.
        phoneField.setText("13800138000");
        phoneScreen.findViewById(R.id.btn_register).performClick();
        ServerRule.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("该手机号已注册，请直接登录", dialogText(R.id.tv_pub_dialog_title));
        assertNull(shadowOf(phoneScreen).getNextStartedActivity());

        phoneField.setText(phone);
        phoneScreen.findViewById(R.id.btn_register).performClick();
        // A one-element array lets the await lambda keep the intent it popped, because
        // getNextStartedActivity removes the intent and a lambda cannot assign a local variable.
        Intent[] toCode = new Intent[1];
        ServerRule.await(() -> (toCode[0] = shadowOf(phoneScreen).getNextStartedActivity()) != null);
        assertEquals(RegisterCodeActivity.class.getName(), toCode[0].getComponent().getClassName());

        RegisterCodeActivity codeScreen = Robolectric.buildActivity(RegisterCodeActivity.class, toCode[0]).setup().get();
        ClearEditText codeField = (ClearEditText) codeScreen.findViewById(R.id.cet_reg_verfication);
        // Picks a code certain to differ from the one sent: 000000, or 000001 if 000000 happens to
        // be the real code.
        codeField.setText("000000".equals(account.smsCode(phone)) ? "000001" : "000000");
        codeScreen.findViewById(R.id.btn_register).performClick();
        // The button becomes enabled again once the server's refusal has been handled.
        ServerRule.await(() -> codeScreen.findViewById(R.id.btn_register).isEnabled());
        assertEquals("验证码错误或已过期", dialogText(R.id.tv_pub_dialog_content));

        codeField.setText(account.smsCode(phone));
        codeScreen.findViewById(R.id.btn_register).performClick();
        ServerRule.await(codeScreen::isFinishing);
        // 4 is the result code passed back down the chain. Login state, phone and token are all
        // written before the screen finishes.
        assertEquals(4, shadowOf(codeScreen).getResultCode());
        assertTrue(prefs.getBoolean("loginstate", false));
        assertEquals(phone, prefs.getString("mobile", null));
        assertNotNull(prefs.getString("access_token", null));

        // Results are delivered by hand: given 4, the phone screen sets 4 as well, and given 4,
        // the login screen finishes.
        shadowOf(phoneScreen).receiveResult(toCode[0], 4, null);
        assertEquals(4, shadowOf(phoneScreen).getResultCode());
        shadowOf(login).receiveResult(toPhone, 4, null);
        assertTrue(login.isFinishing());
    }
}
