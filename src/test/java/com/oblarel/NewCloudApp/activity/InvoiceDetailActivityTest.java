/*
 * Opens one invoice's detail screen the way the list does: from the intent the list starts for a
 * searched row, with the add flag forced true as a scan would set it. The test then reads each
 * header field, the void stamp, and the single line's content, quantity, amount and tax. It also
 * checks that the scan-again button returns result code 1 and closes the screen.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class InvoiceDetailActivityTest {

    @Before
    public void logIn() {
        ServerRule.server();
        ServerRule.logIn("13800138000", "abc123456");
    }

    private static String text(InvoiceDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheInvoiceItsVoidStampAndLinesAndAsksToScanAgain() {
        InvoiceActivity list = Robolectric.buildActivity(InvoiceActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_invoice);
        ServerRule.await(() -> lv.getChildCount() > 0);
        ((TextView) list.findViewById(R.id.et_collect_search)).setText("顺达物流");
        // Idling the main looper lets the search filter apply before row 0 is read, so that row is
        // the searched invoice.
        shadowOf(Looper.getMainLooper()).idle();
        lv.getChildAt(0).findViewById(R.id.ll_slip_list).performClick();
        // opened from the list; a scan result opens it the same way with invoiceisadd true
        Intent intent = shadowOf(list).getNextStartedActivity().putExtra("invoiceisadd", true);

        // putExtra replaced the list's false with true, so the screen behaves as it does for a
        // fresh scan.
        InvoiceDetailActivity d = Robolectric.buildActivity(InvoiceDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The figures agree with each other. 2 × 97.085 = 194.17 before tax; 3% of 194.17 is
        // 5.825, shown as 5.83; and 194.17 + 5.83 = 200.00.
        assertEquals("¥200.00", text(d, R.id.tv_invoicedetail_total));
        assertEquals("深圳增值税电子普通发票", text(d, R.id.tv_invoice));
        assertEquals("北京启明星商贸有限公司", text(d, R.id.tv_invoicedetail_gmf));
        assertEquals("深圳市顺达物流有限公司", text(d, R.id.tv_invoicedetail_xsf));
        assertEquals("044031900111", text(d, R.id.tv_invoicedetail_fpdm));
        assertEquals("20398766", text(d, R.id.tv_invoicedetail_fphm));
        assertEquals("2024-12-18", text(d, R.id.tv_invoicedetail_kprq));
        // The void stamp is shown for this invoice.
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_invalid).getVisibility());
        assertEquals("*物流辅助服务*快递服务费", text(d, R.id.tv_invoice_detail_content));
        assertEquals("2 × 97.085", text(d, R.id.tv_invoice_detail_mount));
        assertEquals("194.17", text(d, R.id.tv_invoice_detail_amount));
        assertEquals("3%", text(d, R.id.tv_invoice_detail_tax_rate));
        assertEquals("5.83", text(d, R.id.tv_invoice_detail_tax));

        View again = d.findViewById(R.id.btn_invoicedetail_scanagin);
        // The scan-again button is shown because the intent carries invoiceisadd true.
        assertEquals(View.VISIBLE, again.getVisibility());
        again.performClick();
        assertEquals(1, shadowOf(d).getResultCode());
        assertTrue(d.isFinishing());
    }
}
