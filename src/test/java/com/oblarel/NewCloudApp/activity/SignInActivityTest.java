/*
 * Goes from the Mine tab of MainActivity to SignInActivity and back. It checks that the read
 * button's result 1000, delivered by hand to the main screen, makes the info fragment visible and
 * sets BaseApplication.isGetReadTask.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;

import com.oblarel.NewCloudApp.MainScreen;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /** Mine tab -> sign-in -> "去阅读": result 1000 opens the info tab with the reading task on. */
    @Test
    public void signInFromMineTabOpensNewsWithReadingTask() {
        ServerRule.logIn("13800138000", "abc123456");
        // The flag is static and lives across tests in the same JVM, so it is cleared first; the
        // final check then proves this flow set it.
        BaseApplication.isGetReadTask = false;
        // main_page 4 opens the main screen on the Mine tab, where the sign-in button is.
        MainActivity main = MainScreen.start(new Intent().putExtra("main_page", 4));
        main.findViewById(R.id.btn_mine_signin).performClick();
        Intent toSignIn = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), toSignIn.getComponent().getClassName());

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, toSignIn).setup().get();
        signIn.findViewById(R.id.btn_signin_read).performClick();
        assertTrue(signIn.isFinishing());
        assertEquals(1000, shadowOf(signIn).getResultCode());

        shadowOf(main).receiveResult(toSignIn, 1000, null);
        // Waits until the fragment tagged "info" both exists and is visible.
        ServerRule.await(() -> main.getSupportFragmentManager().findFragmentByTag("info") != null
                && main.getSupportFragmentManager().findFragmentByTag("info").isVisible());
        assertTrue(BaseApplication.isGetReadTask);
        // Main screens are closed so none stay open for later tests.
        MainScreen.finishAll();
    }
}
