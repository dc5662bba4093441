/*
 * Checks the VAT calculator. Entering a tax-inclusive amount fills in the pre-tax amount and the
 * tax at the selected rate, and a rate chosen later on the wheel recalculates both. Empty or
 * lone-dot input gives zeros. A second test installs a package named com.tencent.mm in the shadow
 * package manager before using the share sheet's WeChat option, then checks that the sheet closes.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.oblarel.NewCloudApp.accountant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddedTaxCalActivityTest {

    /** 103 at 3 % gives 100.00 and 3.00; a rate picked later recalculates; "" or "." is 0.00. */
    @Test
    public void amountAndRateGiveThePreTaxAmountAndTheTax() {
        AddedTaxCalActivity activity = Robolectric.setupActivity(AddedTaxCalActivity.class);
        EditText amount = (EditText) activity.findViewById(R.id.et_sait_value);
        TextView net = (TextView) activity.findViewById(R.id.tv_exc_sait_value);
        TextView tax = (TextView) activity.findViewById(R.id.tv_added_tax_value);
        amount.setText("103");
        // The pre-tax amount is amount / (1 + rate): 103 / 1.03 = 100.00, and the tax is the rest,
        // 3.00.
        assertEquals("100.00", net.getText().toString());
        assertEquals("3.00", tax.getText().toString());

        activity.findViewById(R.id.iv_added_tax).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView wheel = wheel(picker.getWindow().getDecorView());
        // Position 4 is the fifth wheel entry, which the label check below shows is 17%.
        wheel.performItemClick(null, 4, 4);
        picker.findViewById(R.id.tv_finish).performClick();
        assertFalse(picker.isShowing());
        assertEquals("17%", ((TextView) activity.findViewById(R.id.tv_added_tax_rate)).getText().toString());
        // 103 / 1.17 = 88.034…, which rounds to 88.03, and 103 − 88.03 = 14.97.
        assertEquals("88.03", net.getText().toString());
        assertEquals("14.97", tax.getText().toString());

        amount.setText("");
        assertEquals("0.00", net.getText().toString());
        assertEquals("0.00", tax.getText().toString());
        // Empty input also shows the hint view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_hint).getVisibility());
        // A lone "." gives 0.00 rather than being read as a number.
        amount.setText(".");
        assertEquals("0.00", net.getText().toString());
    }

    /** The share button opens the share sheet; a WeChat share goes out and closes it. */
    @Test
    public void shareSheetSharesToWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        AddedTaxCalActivity activity = Robolectric.setupActivity(AddedTaxCalActivity.class);
        // The package is installed before the share tap, so the WeChat package is present when the
        // sheet's option is used.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        activity.findViewById(R.id.ibtn_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.wx_friend).performClick();
        // Idling the main looper runs the posted work, so the dismissal has happened before
        // isShowing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
    }

    /**
     * Searches the view tree depth first and returns the first WheelView found, or null when there
     * is none.
     */
    private static WheelView wheel(View view) {
        if (view instanceof WheelView) return (WheelView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WheelView found = wheel(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
