/*
 * Follows manual entry of an invoice from the scan screen. The scan screen's hand-entry link opens
 * the edit screen, whose typed code, number, date and check value are looked up on the server. A
 * wrong check value leaves the screen open with its error text. The right one finishes the screen
 * with result_type 1 and the invoice JSON, and that result is then delivered to the scan screen,
 * which passes it on as its own result.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvoiceEditActivityTest {

    @Before
    public void logIn() {
        ServerRule.server();
        ServerRule.logIn("13900139000", "li654321");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Typed fields are looked up like a scanned code; a wrong check code is refused on the screen. */
    @Test
    public void typedFieldsBringTheInvoiceBackThroughTheScanScreen() {
        ActivityController<InvoiceScanActivity> c = Robolectric.buildActivity(InvoiceScanActivity.class).setup();
        InvoiceScanActivity scan = c.get();
        scan.findViewById(R.id.tv_invoicescan_hardwork).performClick();
        Intent editIntent = shadowOf(scan).getNextStartedActivity();
        assertEquals(InvoiceEditActivity.class.getName(), editIntent.getComponent().getClassName());
        // The default of true in this read makes a missing extra fail the check, so the edit
        // screen must receive isTimeout false explicitly.
        assertFalse(editIntent.getBooleanExtra("isTimeout", true));

        InvoiceEditActivity edit = Robolectric.buildActivity(InvoiceEditActivity.class, editIntent).setup().get();
        type(edit, R.id.et_invoiceedit_code, "3100182320");
        type(edit, R.id.et_invoiceedit_number, "01234567");
        type(edit, R.id.et_invoiceedit_date, "20241205");
        type(edit, R.id.et_invoiceedit_check, "99999999");
        TextView error = (TextView) edit.findViewById(R.id.tv_invoiceedit_error);
        edit.findViewById(R.id.btn_invoiceedit_ok).performClick();
        // The lookup is asynchronous, so the test waits for the error text rather than reading it
        // at once.
        ServerRule.await(() -> "查无此票".equals(error.getText().toString()));
        assertFalse(edit.isFinishing());

        type(edit, R.id.et_invoiceedit_check, "364519283");
        edit.findViewById(R.id.btn_invoiceedit_ok).performClick();
        ServerRule.await(edit::isFinishing);
        ShadowActivity result = shadowOf(edit);
        // result_type 1 comes with the invoice JSON in result_string, which carries the seller's
        // name.
        assertEquals(1, result.getResultIntent().getIntExtra("result_type", 0));
        assertTrue(result.getResultIntent().getStringExtra("result_string").contains("上海锦程酒店管理有限公司"));

        // the scan screen hands it on as its own scan result
        shadowOf(scan).receiveResult(editIntent, result.getResultCode(), result.getResultIntent());
        assertTrue(scan.isFinishing());
        // The scan screen's result code and intent are read only after its controller is paused.
        c.pause();
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertTrue(shadowOf(scan).getResultIntent().getStringExtra("result_string").contains("\"fphm\":\"01234567\""));
    }
}
