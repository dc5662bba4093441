/*
 * Feeds pictures to the invoice scan screen through its album picker instead of the camera.
 * picture() draws a QR code for a given text, or a blank image, into a temporary PNG, and
 * scanFromAlbum() returns that path as the picker's result. One test scans a known invoice and
 * follows the result back to the list, which opens the detail screen. The other covers a picture
 * with no code, which ends at once with result_type 2 and a toast on the list. It also covers a
 * known code with a wrong check value, which keeps the screen open with its error panel.
 */
package com.oblarel.NewCloudApp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvoiceScanActivityTest {

    @Before
    public void logIn() {
        ServerRule.server();
        ServerRule.logIn("13900139000", "li654321");
        // Camera and storage permissions are granted up front, so the scan screen and album picker
        // run with both already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A PNG of the QR code holding text, or a blank picture for null. */
    static String picture(String text) throws Exception {
        // For null a placeholder text is still encoded, but the loop below paints every pixel
        // white, giving a picture with no code.
        BitMatrix m = new QRCodeWriter().encode(text == null ? "-" : text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Set bits become black pixels and clear bits white. The matrix is 300×300,
                // matching the image.
                img.setRGB(x, y, text != null && m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // A temporary file gives the scan screen a real path to decode from disk.
        File f = File.createTempFile("invoice", ".png");
        ImageIO.write(img, "png", f);
        return f.getPath();
    }

    /** Picks the picture in the album and returns the finished scan screen's shadow. */
    private static ShadowActivity scanFromAlbum(ActivityController<InvoiceScanActivity> c, String path) {
        InvoiceScanActivity scan = c.get();
        scan.findViewById(R.id.iv_album).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // The path is wrapped in an ArrayList because putStringArrayListExtra accepts only that
        // type.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(path))));
        return shadowOf(scan);
    }

    @Test
    public void anAlbumPictureOfTheCodeBringsTheInvoiceAndOpensItsDetail() throws Exception {
        InvoiceActivity list = Robolectric.buildActivity(InvoiceActivity.class).setup().get();
        list.findViewById(R.id.ibtn_invoice_scan).performClick();
        Intent scanIntent = shadowOf(list).getNextStartedActivity();
        ActivityController<InvoiceScanActivity> c = Robolectric.buildActivity(InvoiceScanActivity.class, scanIntent).setup();
        // The decoded text is looked up on the server; the detail screen below shows the seller it
        // returns.
        ShadowActivity scan = scanFromAlbum(c, picture("01,10,044031900111,20398765,97.09,20241218,10293847561029384756,"));
        // The lookup is asynchronous, and the screen finishes once the invoice has come back.
        ServerRule.await(c.get()::isFinishing);
        c.pause();
        assertEquals(Activity.RESULT_OK, scan.getResultCode());

        shadowOf(list).receiveResult(scanIntent, scan.getResultCode(), scan.getResultIntent());
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(InvoiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A scan result reaches the detail screen with invoiceisadd true, unlike a row opened from
        // the list.
        assertTrue(detail.getBooleanExtra("invoiceisadd", false));
        InvoiceDetailActivity d = Robolectric.buildActivity(InvoiceDetailActivity.class, detail).setup().get();
        assertEquals("深圳市顺达物流有限公司", ((TextView) d.findViewById(R.id.tv_invoicedetail_xsf)).getText().toString());
    }

    /** No code in the picture: result_type 2 and the list's error toast; an unknown invoice: the error panel. */
    @Test
    public void aPictureWithoutCodeOrAnUnknownInvoiceShowsTheError() throws Exception {
        InvoiceActivity list = Robolectric.buildActivity(InvoiceActivity.class).setup().get();
        list.findViewById(R.id.ibtn_invoice_scan).performClick();
        Intent scanIntent = shadowOf(list).getNextStartedActivity();
        ActivityController<InvoiceScanActivity> c = Robolectric.buildActivity(InvoiceScanActivity.class, scanIntent).setup();
        ShadowActivity scan = scanFromAlbum(c, picture(null));
        // No wait is needed here: a picture without a code ends the screen while the picker result
        // is handled.
        assertTrue(c.get().isFinishing());
        c.pause();
        // result_type 2 marks a picture in which no code was found.
        assertEquals(2, scan.getResultIntent().getIntExtra("result_type", 0));
        shadowOf(list).receiveResult(scanIntent, scan.getResultCode(), scan.getResultIntent());
        assertNotNull(ShadowToast.getLatestToast());

        // a real invoice code with a wrong check code
        c = Robolectric.buildActivity(InvoiceScanActivity.class).setup();
        InvoiceScanActivity screen = c.get();
        // These are the same code, number and date that InvoiceEditActivityTest types, with the
        // check value 99999999 that is refused there too.
        scanFromAlbum(c, picture("01,04,3100182320,01234567,566.04,20241205,99999999,"));
        View error = screen.findViewById(R.id.rl_error);
        // The lookup is asynchronous, so the test waits for the panel to appear.
        ServerRule.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("查无此票", ((TextView) screen.findViewById(R.id.tv_invoice_error_content)).getText().toString());
        assertFalse(screen.isFinishing());
        c.pause();
    }
}
