/*
 * Shows a prize passed in by Intent and collects a shipping contact so the user can redeem it.
 * onCreate binds the views, then getIntentData reads the extras, shows the physical or virtual
 * section by type, and calls initView to fill in the image, title and cost. Pressing sure builds
 * an order for one unit of proId with the contact and a trade number, serialises it to JSON and
 * sends it as a PUT with an Authorization header. The server's reply decides whether the screen
 * closes.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.alipay.OrderInfoUtil;
import com.oblarel.NewCloudApp.beans.Contact;
import com.oblarel.NewCloudApp.beans.SubmitProduct;
import com.oblarel.NewCloudApp.beans.SubmitRwardOrder;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.DateUtil;
import com.oblarel.NewCloudApp.tools.GsonUtil;
import com.oblarel.NewCloudApp.tools.Methods;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;

public class ShippingAddressEditActivity extends AppCompatActivity {


    private static final String TAG = "zc-ShippingAddressEditActivity";
    @Bind(R.id.back)
    RelativeLayout back;
    @Bind(R.id.prizeImg)
    ImageView prizeImg;
    @Bind(R.id.prizeTitle)
    TextView prizeTitle;
    @Bind(R.id.prizeCost)
    TextView prizeCost;
    @Bind(R.id.name)
    EditText name;
    @Bind(R.id.phone)
    EditText phone;
    @Bind(R.id.address)
    EditText address;
    @Bind(R.id.item)
    LinearLayout item;
    @Bind(R.id.virtualItems)
    LinearLayout virtualItems;
    @Bind(R.id.sure)
    TextView sure;
    private String imgUrl;
    private double price;
    private String name1;
    private int proId;
    /**
     * Holds the token_type used in the Authorization header; it is assigned in getIntentData, so
     * CashPrizes depends on that having run.
     */
    private SharedPreferences shared = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_address_edit);
        // Binding must come before getIntentData, which touches item, virtualItems and the other
        // bound views.
        ButterKnife.bind(this);
        getIntentData();

    }

    public void getIntentData() {
        Intent it = getIntent();
        // Missing extras fall back to 0 for type, price and proId, and to null for the strings.
        int type = it.getIntExtra("type", 0);
        imgUrl = it.getStringExtra("imgUrl");
        price = it.getDoubleExtra("price", 0);
        name1 = it.getStringExtra("name");
        proId = it.getIntExtra("proId", 0);
        shared = getSharedPreferences("lemonacc", MODE_PRIVATE);    //读取本地SharedPreferences内容
        // Type 1 shows the physical-goods section and type 2 the virtual one; any other value,
        // including the default 0, changes neither.
        switch (type) {
            case 1: //实物
                item.setVisibility(View.VISIBLE);
                break;
            case 2: //虚物
                virtualItems.setVisibility(View.VISIBLE);
                break;

        }
        initView();

    }

    /**
     * 设置网络图片
     *
     * @param imageView
     * @param imageUrl
     */
    public void setImageBitmap(ImageView imageView, String imageUrl) {
        // Glide loads off the main thread, center-crops, and caches the transformed result on
        // disk; the application context ties the load to the app rather than to this activity's
        // lifecycle.
        Glide.with(getApplicationContext())
                .load(imageUrl)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    public void initView() {
        setImageBitmap(prizeImg, imgUrl);
        prizeTitle.setText(name1);
        // Concatenating a double prints its decimal form, so a price of 100 shows as 100.0金币.
        prizeCost.setText(price + "金币");
    }


    @OnClick({R.id.back, R.id.sure})
    public void onViewClicked(View view) {
        // Both bound clicks arrive here, so the view id picks the action.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sure:
                CashPrizes();
                break;
        }
    }

    /**
     * 进行兑换
     */
    private void CashPrizes() {
        String url = Config.cashPrizesList(1, 10, DateUtil.getStringDate());
        // The header value is the stored token type, a space, then the token returned by
        // Methods.refreshToken.
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        StringRequest request = new StringRequest(url, RequestMethod.PUT);
        request.addHeader("Authorization", token);
        // The order is built at click time, so it reflects the fields as they are when sure is
        // pressed.
        request.setDefineRequestBodyForJson(GsonUtil.GsonString(getSubmitRwardOrder()));
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                try {
                    // The server's msg is shown; code 1000 means the prize is redeemed. A
                    // non-Integer "code" would throw ClassCastException, which this catch does not
                    // handle.
                    JSONObject object = new JSONObject(response.get());
                    Toast.makeText(ShippingAddressEditActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    if (((Integer) object.get("code")).intValue() == 1000) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                // A transport failure is only logged; the user sees no message and the screen
                // stays open.
                Log.e("CashPrizesActivity", "fail");

            }

            @Override
            public void onFinish(int what) {// 结束回调
                super.onFinish(what);
            }
        });

    }

    //对地址数据进行封装
    private Contact getContact() {
        Contact contact = new Contact();
        // A field that is blank after trimming leaves that Contact property unset; name and phone
        // are stored trimmed, and the address is stored as typed.
        if (name.getText().toString().trim() != null && !name.getText().toString().trim().equals("")) {
            contact.setName(name.getText().toString().trim());
        }
        if (phone.getText().toString().trim() != null && !phone.getText().toString().trim().equals("")) {
            contact.setPhone(phone.getText().toString().trim());
        }
        if (address.getText().toString().trim() != null && !address.getText().toString().trim().equals("")) {
            contact.setAddress(address.getText().toString());
        }
        return contact;
    }

    //商品信息
    private SubmitProduct getSubmitProduct() {
        SubmitProduct submitProduct = new SubmitProduct();
        // Each redemption orders exactly one unit of the prize id from the Intent.
        submitProduct.setCount(1);
        submitProduct.setProdId(proId);
        return submitProduct;
    }

    //兑换奖励的订单信息
    private SubmitRwardOrder getSubmitRwardOrder() {
        SubmitRwardOrder submitRwardOrder = new SubmitRwardOrder();
        submitRwardOrder.setContact(getContact());
        submitRwardOrder.setProducts(getSubmitProduct());
        // Takes the trade number from OrderInfoUtil.getOutTradeNo, which is called again each time
        // an order is built.
        submitRwardOrder.setTradeNo(OrderInfoUtil.getOutTradeNo());
        return submitRwardOrder;
    }

    private Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four and has no alpha; the purgeable and
        // shareable flags let the decoder reclaim pixel memory on older platforms.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }
}
