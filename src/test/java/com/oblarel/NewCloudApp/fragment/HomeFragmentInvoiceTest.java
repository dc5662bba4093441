/*
 * Robolectric tests of what MainActivity's "+" popup menu starts, each run signed in through
 * ServerRule. A test starts the main screen with MainScreen.start, clicks the plus button, taps an
 * item in the application's latest popup window, and then reads the intents that the activity's
 * ShadowActivity recorded as started. The invoice test walks a chain: camera permission request,
 * then scan, then scan result to detail, then detail result back to scan. The cloud-disk test
 * checks that the started URL carries the stored access token. Each test ends with
 * MainScreen.finishAll.
 */
package com.oblarel.NewCloudApp.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.PopupWindow;

import com.oblarel.NewCloudApp.MainScreen;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.InvoiceDetailActivity;
import com.oblarel.NewCloudApp.activity.InvoiceScanActivity;
import com.oblarel.NewCloudApp.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentInvoiceTest {

    /**
     * Runs before each test: ServerRule.server() comes first, then the login; the cloud-disk test
     * signs in again with another account, replacing this one.
     */
    @Before
    public void logIn() {
        ServerRule.server();
        ServerRule.logIn("13900139000", "li654321");
    }

    /**
     * The popup is looked up as the latest one only after the plus click has shown it. Idling the
     * main looper afterwards lets work posted by the menu click run before the caller inspects
     * started activities.
     */
    private static void chooseInvoice(MainActivity main) {
        main.findViewById(R.id.ibtn_plus).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_menu_invoice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void plusMenuInvoiceOpensTheScanWithTheCameraAndItsResultOpensTheDetail() {
        MainActivity main = MainScreen.start(null);
        ShadowActivity shadow = shadowOf(main);
        // Idle first so that whatever startup posts runs now, then clear the recorded starts so
        // the assertions below see only what the menu caused.
        shadowOf(Looper.getMainLooper()).idle();
        shadow.clearNextStartedActivities();

        // no camera permission: only the system question
        chooseInvoice(main);
        // With the camera permission missing, the permission request must be the only start: the
        // assertNull two lines down proves the scan screen did not open as well.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadow.getNextStartedActivity());

        // Once the permission is granted, the same menu tap opens InvoiceScanActivity directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chooseInvoice(main);
        Intent scan = shadow.getNextStartedActivity();
        assertEquals(InvoiceScanActivity.class.getName(), scan.getComponent().getClassName());

        String json = "{\"fpdm\":\"044031900111\",\"fphm\":\"20398765\",\"xiaoshoufangmingcheng\":\"深圳市顺达物流有限公司\"}";
        // A successful scan result with result_type 1 must reach the detail screen unchanged as
        // "invoicejson", flagged by invoiceisadd=true.
        shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_string", json));
        Intent detail = shadow.getNextStartedActivity();
        assertEquals(InvoiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("invoiceisadd", false));
        assertEquals(json, detail.getStringExtra("invoicejson"));

        // "再扫一张" on the detail opens the scan again
        shadow.receiveResult(detail, 1, null);
        assertEquals(InvoiceScanActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        MainScreen.finishAll();
    }

    /** The "+" menu's cloud disk item opens the disk's page signed in with the user's token. */
    @Test
    public void plusMenuCloudDiskOpensTheDiskPageWithTheToken() throws Exception {
        ServerRule.logIn("13800138000", "abc123456");
        MainActivity main = MainScreen.start(null);
        // Waits until the app has stored "asname" in the "lemonacc" preferences; the token
        // compared below is read from the same preferences file.
        ServerRule.await(() -> main.getSharedPreferences("lemonacc", 0).getString("asname", null) != null);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.ibtn_plus).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_menu_attach).performClick();
        String url = shadowOf(main).getNextStartedActivity().getStringExtra("url");
        String token = main.getSharedPreferences("lemonacc", 0).getString("access_token", null);
        assertEquals("https://disk.example/account/login?access_token=" + token, url);
        // Looking the token up in the server's store ties the URL to the account signed in on the
        // line above, not to the account from logIn.
        assertEquals("13800138000", ServerRule.server().store.userOfToken(token).phone); // the disk signs in with it
        MainScreen.finishAll();
    }
}
