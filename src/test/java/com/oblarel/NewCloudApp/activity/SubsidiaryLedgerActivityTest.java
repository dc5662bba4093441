/*
 * Tests the subsidiary ledger opened from the account balance sheet, reusing
 * AccountBalanceSheetActivityTest's sign-in, opener, range picker and NOW month. ledgerOfBank
 * picks a range, waits for the sheet to reload, taps the 1002 row and builds the ledger from the
 * intent that tap started. pull sends touch drags to the pull-to-refresh list to load the next
 * page or reload from the start, then waits for the expected row count. The tests check pages of
 * 20 rows, the voucher intent a ledger line starts, and that a new range restarts paging.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.oblarel.NewCloudApp.MainScreen;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.SLAModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.YearMonth;

import static com.oblarel.NewCloudApp.activity.AccountBalanceSheetActivityTest.NOW;
import static com.oblarel.NewCloudApp.activity.AccountBalanceSheetActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubsidiaryLedgerActivityTest {

    @Before
    public void signIn() {
        // Signs in through a fresh instance of the balance sheet test, so both classes use the
        // same login steps.
        new AccountBalanceSheetActivityTest().signIn();
    }

    @After
    public void tearDown() {
        MainScreen.finishAll();
    }

    /** The balance sheet over the range picked (first, second), its bank row tapped: the ledger opened with that intent. */
    static SubsidiaryLedgerActivity ledgerOfBank(YearMonth first, YearMonth second) {
        AccountBalanceSheetActivity abs = AccountBalanceSheetActivityTest.open();
        // Picking a range installs a new adapter object, so comparing against this one shows the
        // reload has happened.
        Object before = abs.listView.getAdapter();
        pick(abs.timeSelect, first, second);
        ServerRule.await(() -> abs.listView.getAdapter() != before);
        // row finds the list position of subject 1002; performItemClick with a null view still
        // runs the list's item click listener.
        abs.listView.performItemClick(null, AccountBalanceSheetActivityTest.row(abs.listView, 1002), 0);
        Intent intent = shadowOf(abs).getNextStartedActivity();
        SubsidiaryLedgerActivity a = Robolectric.buildActivity(SubsidiaryLedgerActivity.class, intent).setup().get();
        // The ledger loads asynchronously; returning only after rows arrive lets callers assert
        // counts at once.
        ServerRule.await(() -> rows(a) > 0);
        return a;
    }

    static int rows(SubsidiaryLedgerActivity a) {
        ListView list = a.pullListView.getRefreshableView();
        // The refreshable ListView's adapter also counts its header views, so they are subtracted
        // to leave data rows only.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** Drags the list down from its top (pull-down: rows replaced) or up at its end (pull-up) and waits for the rows. */
    static void pull(SubsidiaryLedgerActivity a, boolean down, int expectedRows) {
        ListView list = a.pullListView.getRefreshableView();
        // The item at position 1 is kept so a pull-down that reloads back to the same count can be
        // told apart from no reload at all.
        Object first = list.getItemAtPosition(1);
        // The list is moved to its top for a pull-down or its last row for a pull-up, so the drag
        // starts at that edge.
        list.setSelection(down ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A pull-down drags from y = 20 to 420; a pull-up starts 20 px above the bottom and moves
        // 400 px higher.
        float from = down ? 20 : a.pullListView.getHeight() - 20, to = down ? from + 400 : from - 400;
        long t = SystemClock.uptimeMillis();
        a.pullListView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        // Eight moves of 50 px each (400 / 8) make the drag gradual; all events share one
        // timestamp.
        for (int i = 1; i <= 8; i++) {
            a.pullListView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 8, 0));
        }
        a.pullListView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
        // A pull-up needs only the row count; a pull-down also needs a different object at
        // position 1.
        ServerRule.await(() -> rows(a) == expectedRows && (!down || list.getItemAtPosition(1) != first));
    }

    @Test
    public void pagesOfTwentyRefreshAndOpenAVoucher() {
        // Twelve periods of the bank subject: opening line, 6 voucher lines, 2 total lines a period = 31.
        SubsidiaryLedgerActivity a = ledgerOfBank(NOW.minusMonths(11), NOW);
        assertEquals("1002 银行存款", a.title.getText().toString());
        // The first page holds 20 lines; a pull-up adds the other 11 for 31, a pull-down reloads
        // page 1 only, and a second pull-up brings back all 31.
        assertEquals(20, rows(a));
        pull(a, false, 31);
        pull(a, true, 20);
        pull(a, false, 31);

        ListView list = a.pullListView.getRefreshableView();
        int line = 0, vouchers = -1;
        // Counting rows of info type 1 from 0, the position of the third such row (count 2) is
        // kept.
        for (int i = 1; i < list.getCount(); i++) {
            SLAModel.RowsBean r = (SLAModel.RowsBean) list.getItemAtPosition(i);
            if (r.getInfoType() == 1 && ++vouchers == 2) line = i;
        }
        // Tapping that line must start CheckVoucherActivity with which 2, subject id 1002 and both
        // ends of the range.
        list.performItemClick(null, line, 0);
        Intent voucher = shadowOf(a).getNextStartedActivity();
        assertEquals(CheckVoucherActivity.class.getName(), voucher.getComponent().getClassName());
        assertEquals(2, voucher.getIntExtra("which", -1));
        assertEquals(1002, voucher.getIntExtra("id", -1));
        // YearMonth.toString writes year and month joined by a dash; dropping the dash gives the
        // six-digit yyyyMM integer expected in keyOne.
        assertEquals(Integer.parseInt(NOW.minusMonths(11).toString().replace("-", "")), voucher.getIntExtra("keyOne", 0));
        assertEquals(Integer.parseInt(NOW.toString().replace("-", "")), voucher.getIntExtra("keyTwo", 0));
    }

    /** A new range starts again at page 1 and a single period is kept as both ends of the range. */
    @Test
    public void aNewRangeRestartsPagingAndKeepsItsOwnEnds() {
        SubsidiaryLedgerActivity a = ledgerOfBank(NOW.minusMonths(11), NOW);
        pull(a, false, 31);
        // The later month is picked first; paging restarts at 20 rows, and a pull-up for this
        // eleven-month range ends at 29.
        pick(a.time, NOW, NOW.minusMonths(10));
        ServerRule.await(() -> rows(a) == 20);
        pull(a, false, 29);

        // With one month, pick returns the still-open dialog and sure applies it; the single
        // period gives 5 rows, and a pull-down reloads the same 5.
        Dialog picker = pick(a.time, NOW.minusMonths(1));
        picker.findViewById(R.id.sure).performClick();
        ServerRule.await(() -> rows(a) == 5);
        pull(a, true, 5);
    }
}
