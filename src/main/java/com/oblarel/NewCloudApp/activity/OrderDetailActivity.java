/*
 * Order confirmation screen: it reads one product from the "commandArgs" JSON extra, shows a
 * contact section chosen by isNeedAddress, lets the user toggle an invoice and pick WeChat or
 * Alipay, then on pay builds an OrderPay, serialises it to JSON and posts it to the server URL for
 * the chosen method. The server reply goes to wxPay or aliPay, which hand it to the payment SDK,
 * and a reported success ends in paySucceed. The fields payTyle, isNeedInvoice, orderParams and
 * the contact strings are shared between the click handlers, the network callback and the SDK
 * callbacks. The "lemonacc" preferences are re-read whenever a contact or invoice screen returns.
 * For Alipay, orderParams must be filled by the pay click before aliPay runs, because the signed
 * string is rebuilt from that same map.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.accountant.wxapi.WXPayManager;
import com.oblarel.NewCloudApp.alipay.OrderInfoUtil;
import com.oblarel.NewCloudApp.alipay.PayResult;
import com.oblarel.NewCloudApp.beans.AliPaySign;
import com.oblarel.NewCloudApp.beans.OrderPay;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.ClearEditText;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.GsonUtil;
import com.oblarel.NewCloudApp.tools.JsonUtils;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.NUtils;
import com.oblarel.NewCloudApp.tools.PhoneNoUtil;
import com.oblarel.NewCloudApp.tools.SDCardHelper;
import com.oblarel.NewCloudApp.tools.SpUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描    述：确认订单页面
 */

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View references, all looked up once in onCreate from activity_order_detail.
     */
    private ImageView iv_order,iv_invoice, iv_wechatpay, iv_alipay;
    private TextView tv_title, tv_price, tv_totalprice, tv_name2, tv_phone2, tv_address, tv_payprice, tv_invoice_type;
    private RelativeLayout rl_contact0, rl_contact2, rl_invoice, rl_wechatpay, rl_alipay, rl_invoice_type;
    private ClearEditText cet_name1, cet_phone1;
    private LinearLayout ll_contact1;
    private Button btn_pay;
    private ImageButton ibtn_back;

    /**
     * Filled from commandArgs in onCreate. name1/phone1 belong to the editable contact mode ("1")
     * and name2/phone2 to the stored-address mode ("2").
     */
    private String prodId,title, originalPrice, price, imageUrl, name1, name2, phone1, phone2;// 产品标题、市场价、销售价、产品图片
    /**
     * isNeedAddress picks the contact mode: "1" shows the name/phone editors, "2" shows a stored
     * address. Any other value shows neither, and the order is sent with a null name and phone.
     */
    private String TAG = "OrderDetailActivity",isNeedAddress;
    /**
     * Toggled by the invoice row and reset to false when the invoice screen (request 2) comes back
     * without RESULT_OK.
     */
    private boolean isNeedInvoice = false;
    /**
     * Set only by the two pay rows in onClick. It selects both the server URL and which handler
     * parses the reply.
     */
    private int payTyle =0;//0是微信支付，1是阿里支付
    /**
     * Stays null unless mode "2" finds a stored address or the contact screen returns OK. It is
     * added to the order contact only when non-null.
     */
    private String address = null;
    /**
     * Preferences file "lemonacc", the store this screen reads contact and invoice values from
     * after its child screens close.
     */
    private SharedPreferences shared;
    /**
     * Built in the pay click only when payTyle is 1. aliPay rebuilds the order string from this
     * map, so it must hold the same values the server was asked to sign.
     */
    private Map<String, String> orderParams ;
    /**
     * Common end of both payment paths: opens PaymentActivity and finishes this screen, so Back
     * does not return to a paid order.
     */
    final void paySucceed(){
        Intent intent = new Intent (this, PaymentActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        iv_order = (ImageView) findViewById(R.id.iv_order_detail);
        tv_title = (TextView) findViewById(R.id.tv_order_detail_title);
        tv_price = (TextView) findViewById(R.id.tv_order_detail_price);
        tv_totalprice = (TextView) findViewById(R.id.tv_order_detail_totalprice);
        rl_contact0 = (RelativeLayout) findViewById(R.id.rl_order_detail_contact0);
        rl_invoice = (RelativeLayout) findViewById(R.id.rl_order_detail_invoice);
        rl_wechatpay = (RelativeLayout) findViewById(R.id.rl_order_detail_wechatpay);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_order_detail_alipay);
        iv_invoice = (ImageView) findViewById(R.id.iv_order_detail_invoice);
        iv_wechatpay = (ImageView) findViewById(R.id.iv_order_detail_wechatpay);
        iv_alipay = (ImageView) findViewById(R.id.iv_order_detail_alipay);
        rl_contact2 = (RelativeLayout) findViewById(R.id.rl_order_detail_contact2);
        ll_contact1 = (LinearLayout) findViewById(R.id.ll_order_detail_contact1);
        tv_name2 = (TextView) findViewById(R.id.tv_order_detail_name2);
        tv_phone2 = (TextView) findViewById(R.id.tv_order_detail_phone2);
        tv_address = (TextView) findViewById(R.id.tv_order_detail_address);
        cet_name1 = (ClearEditText) findViewById(R.id.cet_order_detail_name1);
        cet_phone1 = (ClearEditText) findViewById(R.id.cet_order_detail_phone1);
        tv_payprice = (TextView) findViewById(R.id.tv_order_detail_payprice);
        btn_pay = (Button) findViewById(R.id.btn_order_detail_pay);
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_order_detail_back);
        tv_invoice_type = (TextView) findViewById(R.id.tv_order_detail_invoice_type);
        rl_invoice_type = (RelativeLayout) findViewById(R.id.rl_order_detail_invoice_type);
        // optString returns "" for a missing key. A malformed string is caught and leaves all six
        // fields null.
        String json = getIntent().getStringExtra("commandArgs");
        try {
            JSONObject object = new JSONObject(json);
            title = object.optString("title");
            imageUrl = object.optString("imageUrl");
            originalPrice = object.optString("originalPrice");
            price = object.optString("price");
            prodId = object.optString("prodId");
            isNeedAddress = object.optString("isNeedAddress");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        shared = getSharedPreferences("lemonacc", MODE_PRIVATE);
        // Mode "1": name and phone are prefilled from the keys "contactname1" and "mobile", and
        // name1/phone1 keep those values until edited.
        if("1".equals(isNeedAddress)){
            ll_contact1.setVisibility(View.VISIBLE);
            name1 = shared.getString("contactname1", null);
            cet_name1.setText(name1);
            phone1 = shared.getString("mobile", null);
            cet_phone1.setText(phone1);
        }else if("2".equals(isNeedAddress)){
            name2 = shared.getString("contactname", null);
            phone2 = shared.getString("contactphone", null);
            address = shared.getString("contactAddress", null);
            if(name2!=null&&phone2!=null&&address!=null){
                rl_contact2.setVisibility(View.VISIBLE);
                tv_name2.setText("收货人："+name2);
                tv_phone2.setText(phone2);
                tv_address.setText(address);
            }else {
                rl_contact0.setVisibility(View.VISIBLE);
            }
        }
        // Quantity is fixed at one, so unit price, total and amount to pay all show the same
        // price.
        tv_title.setText(title);
        tv_price.setText("¥" + price);
        tv_totalprice.setText("¥" + price);
        tv_payprice.setText("¥" + price);
        // The image is looked up locally first using imageUrl as the key. On a miss it is
        // downloaded through NUtils and saved, so the next visit hits the local copy.
        Bitmap bitmap = SDCardHelper.loadImgFromSDCard(1, imageUrl);
        if (null != bitmap) {
            iv_order.setImageBitmap(bitmap);
        } else {
            NUtils.get(1, imageUrl, new NUtils.CallBitmap() {
                @Override
                public void responseBitmap(int what, String url, Bitmap bitmap) {
                    iv_order.setImageBitmap(bitmap);
                    SDCardHelper.saveFileToSDCard(bitmap, url);
                }
            });
        }
        rl_contact0.setOnClickListener(this);
        rl_contact2.setOnClickListener(this);
        rl_invoice.setOnClickListener(this);
        rl_invoice_type.setOnClickListener(this);
        rl_wechatpay.setOnClickListener(this);
        rl_alipay.setOnClickListener(this);
        // Both editors share one watcher, which records only the name.
        cet_name1.addTextChangedListener(textWatcher);
        cet_phone1.addTextChangedListener(textWatcher);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contactname=null,contactphone=null;
                // Here the name comes from name1, kept current by textWatcher, while the phone is
                // read straight from the editor. An empty name, an empty phone or a phone rejected
                // by PhoneNoUtil stops the payment with a dialog.
                if("1".equals(isNeedAddress)){
                    contactname = name1;
                    contactphone = cet_phone1.getText().toString().trim();
                    if (contactname == null || contactname.length() == 0) {
                        CommonUtils.singleDialog(OrderDetailActivity.this,"请填写姓名");
                        return ;
                    }
                    if (contactphone == null || contactphone.length() == 0) {
                        CommonUtils.singleDialog(OrderDetailActivity.this,"请填写手机号");
                        return ;
                    }
                    if (!PhoneNoUtil.isPhoneLegal(contactphone)) {
                        CommonUtils.singleDialog(OrderDetailActivity.this,"手机号码格式不正确");
                        return;
                    }
                }else if("2".equals(isNeedAddress)){
                    contactname = name2;
                    contactphone = phone2;
                    if (name2 == null || name2.length() == 0) {
                        showShortToast("请编辑收货地址");
                        return ;
                    }
                }
                // The order always holds a single product with count 1.
                OrderPay orderpay = new OrderPay();
                orderpay.setOrderTitle("示例商城订单");
                List<OrderPay.ProductsEntity> products = new ArrayList<>();
                OrderPay.ProductsEntity product = new OrderPay.ProductsEntity();
                product.setProdId(prodId);
                product.setCount(1);
                products.add(product);
                orderpay.setProducts(products);
                // The tax ID is filled only when invoicetype is 1, which onActivityResult labels
                // "企业"; for any other type it is sent as an empty string.
                if (isNeedInvoice) {
                    OrderPay.OrderInvoiceEntity orderinvoice = new OrderPay.OrderInvoiceEntity();
                    orderinvoice.setHeader(shared.getString("invoicetitle",""));
                    String invoiceCode = "";
                    if(shared.getInt("invoicetype", 0)==1){
                        invoiceCode = shared.getString("invoicecode","");
                    }
                    orderinvoice.setTaxID(invoiceCode);
                    orderinvoice.setEmail(shared.getString("invoiceemail",""));
                    orderpay.setOrderInvoice(orderinvoice);
                }
                OrderPay.ContactEntity contact = new OrderPay.ContactEntity();
                contact.setName(contactname);
                contact.setPhone(contactphone);
                if (address != null) {
                    contact.setAddress(address);
                }
                orderpay.setContact(contact);
                // The trade number is made locally and sent as tradeNo for both methods. For
                // Alipay it also goes into orderParams with the price, and the unencoded order
                // string (false) is attached for the server to sign.
                String outTradeNo = OrderInfoUtil.getOutTradeNo();
                if(payTyle==1){
                    orderParams = OrderInfoUtil.getOrderParams(outTradeNo, price);
                    String orderInfo = OrderInfoUtil.buildOrderParam(orderParams,false);
                    orderpay.setOrderInfo(orderInfo);
                }
                orderpay.setTradeNo(outTradeNo);
                String json = GsonUtil.GsonString(orderpay);
                // The header value is the stored token_type, a space, then the token returned by
                // Methods.refreshToken.
                String token = SpUtils.getString("token_type", null) + " " + Methods.refreshToken(BaseApplication.getApplication());
                String s;
                if(payTyle==0)s = Config.WxPayUrl;
                else s = Config.AliPayUrl;
                StringRequest request = new StringRequest(s, RequestMethod.POST);
                request.addHeader("Authorization", token);
                request.setDefineRequestBodyForJson(json);
                // payTyle is read again when the reply arrives, so the handler follows the method
                // selected at that moment.
                CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        super.onSucceed(what, response);
                        Logger.e("nmmmpay", "onSucceed: " + response.get());
                        String json = response.get();
                        if(payTyle==0)wxPay(json);
                        else aliPay(json);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        super.onFailed(what, response);
                    }
                });
            }
        });
    }
    /**
     * The message code that links the Alipay worker thread to mHandler.
     */
    private final int ALIPAY_FLAG = 1;
    /**
     * Built during activity construction on the main thread, so handleMessage runs on the UI
     * thread even though payV2 runs on a worker. Result status "9000" counts as success; any other
     * status shows the failure toast.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ALIPAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySucceed();
                    } else {
                        Toast.makeText(OrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    });

    /**
     * A reply counts as valid only with code 1000 and non-null data. The order string is rebuilt
     * from the same orderParams, this time encoded (true), and the server's sign is appended.
     * payV2 blocks until the Alipay UI finishes, so it runs on a new thread and posts its result
     * map back through mHandler.
     */
    private void aliPay(String json) {
        AliPaySign aliPaySign = JsonUtils.toBean(json, AliPaySign.class);
        if(aliPaySign.code==1000&&aliPaySign.data!=null){
            String orderInfo = OrderInfoUtil.buildOrderParam(orderParams,true)+"&sign="+aliPaySign.data.sign;
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(OrderDetailActivity.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = ALIPAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }else{
            showShortToast("支付失败");
        }
    }

    /**
     * The reply needs code 1000. Its "data" is a JSON string whose backslashes are stripped before
     * parsing, so {\"k\":1} becomes {"k":1}. Each getString throws when its key is missing; the
     * JSONException is only printed, so no request is sent and no toast appears.
     */
    private void wxPay(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.optInt("code")!=1000){
                showShortToast("支付失败");
            }else{
                String jsonstr = object.optString("data").replaceAll("\\\\","");
                JSONObject obj = new JSONObject(jsonstr);
                String appid =obj.optString("appid");
                IWXAPI api = WXAPIFactory.createWXAPI(this, appid);
                api.registerApp(appid);
                PayReq req = new PayReq();
                req.appId = appid;
                req.partnerId =  obj.getString("partnerid");
                req.prepayId = obj.getString("prepayid");
                req.nonceStr = obj.getString("noncestr");
                req.timeStamp = obj.getString("timestamp");
                req.packageValue= obj.getString("package");
                req.sign = obj.getString("sign");
                api.sendReq(req);
                // The result comes back later through WXPayManager, outside this method. The
                // listener is replaced on each call, so only the latest order reacts.
                WXPayManager.getInstance().setWXPayStateListener(new WXPayManager.WXPayStateListener() {
                    @Override
                    public void onSucceed() {
                        paySucceed();
                    }

                    @Override
                    public void onFailed() {
                        Toast.makeText(OrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Request codes: 1 for the contact screen, 2 for switching the invoice on, 3 for changing
        // only the invoice type.
        switch (v.getId()) {
            case R.id.rl_order_detail_contact0:
            case R.id.rl_order_detail_contact2:
                Intent intent = new Intent(this, OrderContactActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_order_detail_invoice:
                // Switching on does not yet change the icon; onActivityResult sets it once the
                // invoice screen returns OK. Switching off hides the type row at once.
                isNeedInvoice = !isNeedInvoice;
                if (isNeedInvoice) {
                    Intent intent1 = new Intent(this, OrderNeedInvoiceActivity.class);
                    startActivityForResult(intent1, 2);
                } else {
                    iv_invoice.setImageResource(R.drawable.order_detail_invoice_off);
                    rl_invoice_type.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_order_detail_invoice_type:
                Intent intentType = new Intent(this, OrderNeedInvoiceActivity.class);
                startActivityForResult(intentType, 3);
                break;
            case R.id.rl_order_detail_wechatpay:
                // Only the icons and payTyle change; nothing is sent until the pay button is
                // pressed.
                iv_wechatpay.setImageResource(R.drawable.order_detail_pay_select);
                iv_alipay.setImageResource(R.drawable.order_detail_pay_unselect);
                payTyle = 0;
                break;
            case R.id.rl_order_detail_alipay:
                iv_wechatpay.setImageResource(R.drawable.order_detail_pay_unselect);
                iv_alipay.setImageResource(R.drawable.order_detail_pay_select);
                payTyle = 1;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch rereads the preferences rather than the returned Intent, so the child
        // screens' results are taken from "lemonacc".
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                // After a contact is saved, the card replaces the empty row and the new name,
                // phone and address become the values the next payment sends.
                case 1:
                    rl_contact0.setVisibility(View.GONE);
                    rl_contact2.setVisibility(View.VISIBLE);
                    name2 = shared.getString("contactname", null);
                    phone2 = shared.getString("contactphone", null);
                    address = shared.getString("contactAddress", null);
                    tv_name2.setText("收货人："+name2);
                    tv_phone2.setText(phone2);
                    tv_address.setText(address);
                    break;
                // There is no break here, so turning the invoice on also runs case 3 and refreshes
                // the type label.
                case 2://发票设置
                    iv_invoice.setImageResource(R.drawable.order_detail_invoice_on);
                    rl_invoice_type.setVisibility(View.VISIBLE);
                case 3://发票类型设置
                    // invoicetype 1 shows "企业"; any other value, including the default 0, shows
                    // "个人".
                    if(shared.getInt("invoicetype", 0)==1){
                        tv_invoice_type.setText("企业");
                    }else {
                        tv_invoice_type.setText("个人");
                    }
                    break;
            }
        } else if (requestCode == 2) {
            isNeedInvoice = false;// 未保存发票信息，不开发票
        }
    }
    /**
     * After each edit to either field, the trimmed name is read into name1 and saved to
     * "contactname1" only when non-empty. Clearing the name leaves the old saved value, but name1
     * becomes "" and the pay button then refuses.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            /**记录联系人姓名*/
            name1 = cet_name1.getText().toString().trim();
            // The phone is not saved here; the pay click reads it straight from the editor.
            SharedPreferences.Editor edit = shared.edit();
            if (name1.length() > 0) {
                edit.putString("contactname1", name1);
            }
            // commit writes synchronously, once per text change.
            edit.commit();
        }
    };
}
