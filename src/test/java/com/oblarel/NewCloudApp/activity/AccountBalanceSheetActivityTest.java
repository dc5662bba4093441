/*
 * Exercises the account balance sheet against the server's seeded vouchers. signIn logs the seeded
 * user in and makes account set 1 current, and open() reaches the sheet from the home grid. The
 * test then switches subject levels and periods, follows a row into the subsidiary ledger and
 * exports PDF and Excel. Each change replaces the list's adapter, so every step saves the old
 * adapter and waits for a different one before reading cells. cell() and row() look rows up by
 * subject code, and pick() drives the period picker.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.MainScreen;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.ABSModel;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.SDCardHelper;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.YearMonth;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountBalanceSheetActivityTest {
    /**
     * Taken once when the class loads; expected labels and picker positions are computed from it,
     * so they follow the real current month.
     */
    static final YearMonth NOW = YearMonth.now();

    /** Signs in the seeded user with its account set 1 current (the seed's vouchers). */
    @Before
    public void signIn() {
        ServerRule.server();
        ServerRule.logIn("13800138000", "abc123456");
        // The PUT carries asId 1 and the stored token in the Authorization header, so it must run
        // after logIn.
        StringRequest change = new StringRequest(Config.ASChangeUrl, RequestMethod.PUT);
        change.addHeader("Authorization", Methods.getToken(RuntimeEnvironment.getApplication()));
        change.add("asId", 1);
        AtomicBoolean done = new AtomicBoolean();
        CallServer.getInstance().request(0, change, new SimpleResponseListener<String>() {
            // onFinish is used rather than onSucceed, so the wait ends whether the switch
            // succeeded or failed.
            @Override
            public void onFinish(int what) {
                done.set(true);
            }
        });
        ServerRule.await(done::get);
    }

    @After
    public void tearDown() {
        MainScreen.finishAll();
    }

    /** Home's 科目余额表 tapped once the modules and the account set have come: the balance sheet it starts. */
    static AccountBalanceSheetActivity open() {
        MainActivity main = MainScreen.start(null);
        TextView title = (TextView) main.findViewById(R.id.tv_acc_title);
        // Both the account set name and the homeModule preference must be present, because the tap
        // below picks grid item 4 by position.
        ServerRule.await(() -> "北京启明星商贸有限公司".equals(title.getText().toString())
                && main.getSharedPreferences("lemonacc", 0).getString("homeModule", null) != null);
        MainScreen.tapItem((GridView) main.findViewById(R.id.gv_home), 4);
        AccountBalanceSheetActivity a = Robolectric.buildActivity(AccountBalanceSheetActivity.class, MainScreen.next(main)).setup().get();
        // The sheet loads asynchronously; a non-null adapter marks the arrival of the first data.
        ServerRule.await(() -> a.listView.getAdapter() != null);
        return a;
    }

    static String label(YearMonth from, YearMonth to) {
        // Years are unpadded and months are zero-padded to two digits, with 期 after each and an em
        // dash between the two ends.
        return String.format("%d年%02d期—%d年%02d期", from.getYear(), from.getMonthValue(), to.getYear(), to.getMonthValue());
    }

    /** Opens the period picker (by tapping view) and taps the given months, newest year in row 0. */
    static Dialog pick(View view, YearMonth... months) {
        // The previous dialog is remembered, so the wait ends only when a new picker is showing
        // and not on an older dialog.
        Dialog old = ShadowDialog.getLatestDialog();
        view.performClick();
        ServerRule.await(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        ListView years = d.findViewById(R.id.listView);
        for (YearMonth m : months) {
            // The row index counts years back from NOW, so a month of last year is row 1. The
            // child index 12 − month puts December at 0 and January at 11; March, for example, is
            // child 9.
            View row = years.getAdapter().getView(NOW.getYear() - m.getYear(), null, years);
            ((ViewGroup) row.findViewById(R.id.layout)).getChildAt(12 - m.getMonthValue()).performClick();
        }
        return d;
    }

    /** The text the row of subject code shows in column id; null when no row shows the subject. */
    static String cell(ListView list, int code, int id) {
        // Scans the adapter by ASUB_ID; getView with a null convertView builds a fresh row view to
        // read the text from.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ABSModel.RowsBean) list.getAdapter().getItem(i)).getASUB_ID() == code) {
                return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Assumes a row with the code is present, since the loop has no bound of its own.
     */
    static int row(ListView list, int code) {
        int i = 0;
        while (((ABSModel.RowsBean) list.getAdapter().getItem(i)).getASUB_ID() != code) i++;
        return i;
    }

    @Test
    public void balancesLevelsPeriodsLedgerAndExport() throws Exception {
        AccountBalanceSheetActivity a = open();
        // The default period is the current month alone, so both ends of the label are NOW.
        assertEquals(label(NOW, NOW), a.time.getText().toString());
        assertEquals("25,000.00", cell(a.listView, 1122, R.id.DEBIT));
        assertEquals("228,740.00", cell(a.listView, 100201, R.id.INITIAL_DEBIT));
        assertEquals("227,740.00", cell(a.listView, 100201, R.id.TOTAL_DEBIT));

        Object before = a.listView.getAdapter();
        // At level one, sub-account 100201 disappears and its parent 1002 carries the rolled-up
        // opening debit.
        a.firstStep.performClick();
        ServerRule.await(() -> a.listView.getAdapter() != before);
        assertNull(cell(a.listView, 100201, R.id.DEBIT));
        assertEquals("276,740.00", cell(a.listView, 1002, R.id.INITIAL_DEBIT));
        Object levelOne = a.listView.getAdapter();
        // all brings the sub-accounts back, so 100201 has a row again.
        a.all.performClick();
        ServerRule.await(() -> a.listView.getAdapter() != levelOne);
        assertEquals("1,000.00", cell(a.listView, 100201, R.id.CREDIT));

        YearMonth last = NOW.minusMonths(1);
        // One month tapped and then confirmed with sure sets a single-month period.
        Dialog picker = pick(a.timeSelect, last);
        Object now = a.listView.getAdapter();
        picker.findViewById(R.id.sure).performClick();
        ServerRule.await(() -> a.listView.getAdapter() != now);
        assertEquals(label(last, last), a.time.getText().toString());
        assertEquals("36,000.00", cell(a.listView, 1122, R.id.CREDIT));

        Object single = a.listView.getAdapter();
        // The months are tapped newest first, yet the label lists the earlier month first.
        pick(a.timeSelect, NOW, NOW.minusMonths(2));
        ServerRule.await(() -> a.listView.getAdapter() != single);
        assertEquals(label(NOW.minusMonths(2), NOW), a.time.getText().toString());
        assertEquals("109,000.00", cell(a.listView, 6001, R.id.CREDIT));

        // The intent carries the subject code, a "code name" title and both months as yyyyMM ints:
        // firstKey is NOW and secondKey is two months back, in tap order. Removing the dash from
        // YearMonth's "yyyy-MM" text gives that int.
        a.listView.performItemClick(null, row(a.listView, 1002), 0);
        Intent ledger = shadowOf(a).getNextStartedActivity();
        assertEquals(SubsidiaryLedgerActivity.class.getName(), ledger.getComponent().getClassName());
        assertEquals(1002, ledger.getIntExtra("ASUB_ID", 0));
        assertEquals("1002 银行存款", ledger.getStringExtra("title"));
        assertEquals(Integer.parseInt(NOW.toString().replace("-", "")), ledger.getIntExtra("firstKey", 0));
        assertEquals(Integer.parseInt(NOW.minusMonths(2).toString().replace("-", "")), ledger.getIntExtra("secondKey", 0));

        // The PDF is only checked for its "%PDF" header.
        assertTrue(new String(export(a, R.id.share_pdf, ".pdf"), "ISO-8859-1").startsWith("%PDF"));
        // An xlsx file is a zip archive; the loop skips entries until the first worksheet and
        // assumes that sheet1.xml exists.
        ZipInputStream xlsx = new ZipInputStream(new ByteArrayInputStream(export(a, R.id.share_excel, ".xlsx")));
        ZipEntry entry;
        do entry = xlsx.getNextEntry(); while (!entry.getName().equals("xl/worksheets/sheet1.xml"));
        // The \A delimiter makes next() return the whole remaining entry as one token.
        String sheet = new Scanner(xlsx, "UTF-8").useDelimiter("\\A").next();
        assertTrue(sheet.contains("银行存款") && sheet.contains("<v>109000.00</v>"));
    }

    /** Taps forwarding and the option; the file lands in the download folder, then the share dialog shows. */
    private static byte[] export(AccountBalanceSheetActivity a, int option, String type) throws Exception {
        // The wait ends when the latest dialog has a wx_friend view, which is the share dialog
        // shown after the file is written.
        a.forwarding.performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        ServerRule.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.wx_friend) != null);
        File[] files = new File(SDCardHelper.path).listFiles((dir, name) -> name.endsWith(type));
        // Exactly one file of this type must exist; deleting it afterwards keeps the count for the
        // next export at one.
        assertEquals(1, files.length);
        byte[] bytes = Files.readAllBytes(files[0].toPath());
        files[0].delete();
        return bytes;
    }

    /** After the picker is cancelled, the tabs fall back to the latest period instead of parsing no key. */
    @Test
    public void tabsAfterACancelledPickerShowTheLatestPeriod() {
        AccountBalanceSheetActivity a = open();
        // Called with no months, pick only opens the picker, so cancel leaves no key chosen.
        Dialog picker = pick(a.timeSelect);
        picker.findViewById(R.id.cancel).performClick();
        assertFalse(picker.isShowing());
        Object before = a.listView.getAdapter();
        a.firstStep.performClick();
        ServerRule.await(() -> a.listView.getAdapter() != before);
        // Level one still loads for the latest period: 1122 shows its current-month debit and
        // 100201 has no row.
        assertEquals("25,000.00", cell(a.listView, 1122, R.id.DEBIT));
        assertNull(cell(a.listView, 100201, R.id.DEBIT));
    }
}
