/*
 * Walks OrderDetailActivity through ordering a product. The book order collects a delivery contact
 * and an invoice in their child forms, then is paid with WeChat and Alipay answering first as
 * failed and then as paid, and the server-side order behind each pay press is read back through
 * OrdersApi. Child forms are built by hand from the intents the order screen started for a result,
 * and their outcome is fed back with receiveResult, so each form must be saved before its result
 * is delivered. New orders are found by index in the phone's order list. A second test checks that
 * a course order shows contact inputs instead of an address.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.oblarel.NewCloudApp.MainScreen;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.accountant.wxapi.WXPayEntryActivity;
import com.oblarel.standin.OrdersApi;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    /**
     * Every order in the first test is placed and counted under this account: logIn signs it in
     * and orderSns reads its orders.
     */
    private static final String PHONE = "13900139000";

    @Test
    public void orderWithContactAndInvoiceIsCreatedByBothPaymentsAndStaysUnpaid() {
        OrdersApi orders = OrdersApi.of(ServerRule.server());
        ServerRule.logIn(PHONE, "li654321");
        // This counts the orders already on the account. Each pay press below appends one, so the
        // new orders sit at indexes before, before + 1 and before + 2.
        int before = orders.orderSns(PHONE).size();
        // isNeedAddress "2" is used for the book here and "1" for the course in the second test;
        // the assertions check the difference each makes to the form.
        OrderDetailActivity order = open("税法实务手册", "45.0", 302, "2");
        ShadowActivity shadow = shadowOf(order);
        assertEquals("税法实务手册", text(order, R.id.tv_order_detail_title));
        assertEquals("¥45.0", text(order, R.id.tv_order_detail_payprice));
        // a book asks for a delivery address, not for the course's contact inputs
        assertFalse(order.findViewById(R.id.cet_order_detail_name1).isShown());

        // the delivery contact: a malformed phone is refused, a 17x one is saved and shows on the order
        MainScreen.tap(order.findViewById(R.id.rl_order_detail_contact0));
        // The contact form is built from the exact intent the order screen started, so it receives
        // whatever extras that intent carries.
        Intent contactIntent = shadow.getNextStartedActivityForResult().intent;
        OrderContactActivity contact = Robolectric.buildActivity(OrderContactActivity.class, contactIntent).setup().get();
        ((EditText) contact.findViewById(R.id.et_order_contact_name)).setText("李四");
        ((EditText) contact.findViewById(R.id.et_order_contact_phone)).setText("1390013900");
        ((EditText) contact.findViewById(R.id.et_order_contact_address)).setText("北京市海淀区1号");
        contact.findViewById(R.id.tv_order_contact_save).performClick();
        // The first phone number has only ten digits and is refused with a dialog; the
        // eleven-digit number set next is accepted.
        assertEquals("手机号格式不正确", dialogText());
        ((EditText) contact.findViewById(R.id.et_order_contact_phone)).setText("17700177000");
        contact.findViewById(R.id.tv_order_contact_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(contact).getResultCode());
        // Delivering RESULT_OK back to the order screen is what makes it show the saved contact
        // and hide the empty-contact row.
        shadow.receiveResult(contactIntent, Activity.RESULT_OK, null);
        assertEquals("收货人：李四", text(order, R.id.tv_order_detail_name2));
        assertFalse(order.findViewById(R.id.rl_order_detail_contact0).isShown());
        MainScreen.tap(order.findViewById(R.id.tv_order_detail_address)); // the saved address reopens the form
        // This is another started-for-result intent; it is only checked, never run.
        assertEquals(OrderContactActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

        // the invoice form checks the tax number; saved, it goes with the WeChat order
        order.findViewById(R.id.rl_order_detail_invoice).performClick();
        Intent invoiceIntent = shadow.getNextStartedActivityForResult().intent;
        OrderNeedInvoiceActivity invoice = Robolectric.buildActivity(OrderNeedInvoiceActivity.class, invoiceIntent).setup().get();
        ((EditText) invoice.findViewById(R.id.et_order_detail_invoice_title)).setText("示例公司");
        ((EditText) invoice.findViewById(R.id.et_order_detail_invoice_code)).setText("12345");
        ((EditText) invoice.findViewById(R.id.et_order_detail_invoice_email)).setText("li@example.com");
        invoice.findViewById(R.id.btn_oni_save).performClick();
        // A five-character tax number is refused; the 18-character one set next is accepted.
        assertEquals("纳税识别号格式不正确", dialogText());
        ((EditText) invoice.findViewById(R.id.et_order_detail_invoice_code)).setText("91110108MA01ABCD2X");
        invoice.findViewById(R.id.btn_oni_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(invoice).getResultCode());
        shadow.receiveResult(invoiceIntent, Activity.RESULT_OK, null);
        // The saved invoice changes the type label on the order screen.
        assertEquals("企业", text(order, R.id.tv_order_detail_invoice_type));
        order.findViewById(R.id.btn_order_detail_pay).performClick();
        // The pay request completes asynchronously, so the test waits for a log line under the
        // "nmmmpay" tag before reading the new order.
        ServerRule.await(() -> !ShadowLog.getLogsForTag("nmmmpay").isEmpty()); // the answer reached wxPay
        int wxOrder = orders.orderSns(PHONE).get(before);
        assertEquals("示例公司", orders.invoiceTo(wxOrder));
        // WeChat answers through WXPayEntryActivity: cancelled, the order screen says so
        wxResult(-2);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(orders.isPaid(wxOrder));

        // invoice turned off, then its form left without saving: the Alipay order has no invoice
        order.findViewById(R.id.rl_order_detail_invoice).performClick();
        order.findViewById(R.id.rl_order_detail_invoice).performClick();
        // Delivering RESULT_CANCELED leaves the order without an invoice, as the null invoiceTo
        // check below confirms.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The toasts are cleared so the await below can see only the toast from this Alipay
        // attempt, not the earlier WeChat one.
        ShadowToast.reset();
        order.findViewById(R.id.rl_order_detail_alipay).performClick();
        order.findViewById(R.id.btn_order_detail_pay).performClick();
        ServerRule.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // This is the second order placed since the count was taken.
        int aliOrder = orders.orderSns(PHONE).get(before + 1);
        assertNull(orders.invoiceTo(aliOrder));
        assertFalse(orders.isPaid(aliOrder));
        // Alipay answering paid (only this test's own call makes it) opens the payment page
        PayTask.setNextResultForTest("9000");
        // Earlier started intents are dropped so the await below sees only what this pay press
        // starts.
        shadow.clearNextStartedActivities();
        order.findViewById(R.id.btn_order_detail_pay).performClick();
        ServerRule.await(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(PaymentActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The paid answer was set on the client side only, so the server still holds this third
        // order as unpaid.
        assertFalse(orders.isPaid(orders.orderSns(PHONE).get(before + 2)));

        // a paid answer from WeChat reaches the order screen, which opens the payment page
        wxResult(0);
        assertEquals(PaymentActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void courseOrderShowsTheContactInputsAndNoAddress() {
        OrderDetailActivity order = open("增值税申报实务", "159.0", 205, "1");
        assertTrue(order.findViewById(R.id.cet_order_detail_name1).isShown());
        assertTrue(order.findViewById(R.id.cet_order_detail_phone1).isShown());
        assertFalse(order.findViewById(R.id.rl_order_detail_contact0).isShown());
        assertFalse(order.findViewById(R.id.tv_order_detail_address).isShown());
    }

    /** The order page as a product page's 立即购买 opens it, with the product the page hands over. */
    private static OrderDetailActivity open(String title, String price, int prodId, String isNeedAddress) {
        // The commandArgs JSON is built by string concatenation, so title and price go in
        // unescaped and must not contain quotes. originalPrice is fixed at 58, and the image path
        // carries the product id: for example, prodId 302 gives /img/info/prod302_small.png under
        // the server's base URL.
        String args = "{\"title\":\"" + title + "\",\"imageUrl\":\"" + ServerRule.server().baseUrl() + "/img/info/prod" + prodId
                + "_small.png\",\"originalPrice\":\"58\",\"price\":\"" + price + "\",\"prodId\":\"" + prodId
                + "\",\"isNeedAddress\":\"" + isNeedAddress + "\"}";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("commandArgs", args);
        return Robolectric.buildActivity(OrderDetailActivity.class, start).setup().get();
    }

    /**
     * Simulates WeChat's payment callback: a PayResp with the given errCode is written into a
     * Bundle and delivered as extras to a freshly set-up WXPayEntryActivity. The order screen's
     * toast and its next started activity then show how that answer was handled.
     */
    private static void wxResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)).setup();
    }

    private static String dialogText() {
        // Reads the title view of the most recent dialog, which is where the form validation
        // refusals appear.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_pub_dialog_title)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
