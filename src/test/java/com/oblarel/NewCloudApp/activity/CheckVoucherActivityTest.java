/*
 * Checks the voucher viewer in two ways: reached from the bank subsidiary ledger with vouchers
 * from the server, and by rendering a single voucher line through FCVAdapter with no network. The
 * first test finds a voucher row near the end of the ledger and opens CheckVoucherActivity with
 * the intent the ledger starts. It waits for the pager to fill and checks the header, totals,
 * preparer, attachment count and one line. It then recreates the activity to check that the page
 * comes back. The text helper reads a TextView's text for both tests.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblarel.NewCloudApp.MainScreen;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.FCVAdapter;
import com.oblarel.NewCloudApp.beans.CheckVoucherModel;
import com.oblarel.NewCloudApp.beans.SLAModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static com.oblarel.NewCloudApp.activity.AccountBalanceSheetActivityTest.NOW;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckVoucherActivityTest {

    @Test
    public void opensAtTheTappedVoucherWithItsLinesTotalsPreparerAndAttachments() {
        new AccountBalanceSheetActivityTest().signIn();
        // The ledger spans last month through this month, so the vouchers paged through belong to
        // both months.
        SubsidiaryLedgerActivity ledger = SubsidiaryLedgerActivityTest.ledgerOfBank(NOW.minusMonths(1), NOW);
        ListView rows = ledger.pullListView.getRefreshableView();
        int line = 0;
        // Walks from the last row upward and stops at the nearest row with info type 1. The test
        // treats that row as one that opens a voucher.
        for (int i = rows.getCount() - 1; line == 0; i--) {
            if (((SLAModel.RowsBean) rows.getItemAtPosition(i)).getInfoType() == 1) line = i;
        }
        rows.performItemClick(null, line, 0);
        Intent intent = shadowOf(ledger).getNextStartedActivity();
        ActivityController<CheckVoucherActivity> controller = Robolectric.buildActivity(CheckVoucherActivity.class, intent).setup();
        CheckVoucherActivity a = controller.get();
        // Pages are built after the voucher data arrives, so the test waits until the adapter
        // exists and a page's preparer view has been inflated.
        ServerRule.await(() -> a.viewPager.getAdapter() != null && a.viewPager.findViewById(R.id.people) != null);

        // The bank's vouchers of last month and this month; the newest one is this month's first.
        assertEquals(3, a.viewPager.getAdapter().getCount());
        // Current item 2 of 3: the viewer opens on the tapped voucher, which is the last page.
        assertEquals(2, a.viewPager.getCurrentItem());
        View page = ((FragmentPagerAdapter) a.viewPager.getAdapter()).getItem(2).getView();
        assertEquals("记-1", text(page, R.id.ji));
        assertEquals(NOW.atDay(1).toString(), text(page, R.id.time).trim());
        assertEquals("制单人：测试用户", text(page, R.id.people));
        assertEquals("1张", text(page, R.id.pageNum));
        assertEquals("1,000.00", text(page, R.id.debitNum));
        assertEquals("1,000.00", text(page, R.id.credit_num));
        ListView lines = page.findViewById(R.id.listView);
        // Builds the row at adapter position 1 and reads its description, account and debit/credit
        // direction.
        View first = lines.getAdapter().getView(1, null, lines);
        assertEquals("支付前欠软件服务费", text(first, R.id.DESCRIPTION));
        assertEquals("2202 应付账款", text(first, R.id.ASUB_NAME));
        assertEquals("借", text(first, R.id.debit));

        controller.recreate(); // as after a rotation: the pages come back from the saved state
        CheckVoucherActivity again = controller.get();
        // The recreated instance is a new object, so the same wait is repeated before reading from
        // it.
        ServerRule.await(() -> again.viewPager.getAdapter() != null && again.viewPager.findViewById(R.id.people) != null);
        assertEquals("制单人：测试用户", text(again.viewPager, R.id.people));
        MainScreen.finishAll();
    }

    /** A line with quantity and foreign-currency accounting shows its quantity, price, currency, amount and rate. */
    @Test
    public void quantityAndForeignCurrencyLineShowsItsFigures() {
        // Gson fills the line from these keys. QUANTITYACCOUNTING and FOREIGNCURRENCY are both
        // "1", and the test expects both extra fields to show.
        CheckVoucherModel.VouchersBean.VoucherlineBean line = new Gson().fromJson("{\"DESCRIPTION\":\"购入材料\","
                + "\"ASUB_AANAME\":\"1403 原材料\",\"QUANTITYACCOUNTING\":\"1\",\"QUANTITY\":2,\"PRICE\":500,"
                + "\"DEBIT\":1000,\"FOREIGNCURRENCY\":\"1\",\"FC_CODE\":\"USD\",\"FC_AMOUNT\":\"140.85\",\"FC_RATE\":\"7.1\"}", CheckVoucherModel.VouchersBean.VoucherlineBean.class);
        // A bare Activity only supplies a context for inflating the row; no server or sign-in is
        // involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        View row = new FCVAdapter(activity, Collections.singletonList(line), R.layout.item_check_voucher).getView(0, null, list);
        // Numbers are shown with two decimals: QUANTITY 2 reads 2.00 and PRICE 500 reads 500.00.
        // Likewise FC_RATE "7.1" reads 7.10 on the next line, while FC_AMOUNT "140.85" is shown as
        // given.
        assertEquals("数量：2.00单价：500.00", text(row, R.id.QUANTITYACCOUNTING));
        assertEquals("币别：USD原币：140.85汇率：7.10", text(row, R.id.FOREIGNCURRENCY));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
