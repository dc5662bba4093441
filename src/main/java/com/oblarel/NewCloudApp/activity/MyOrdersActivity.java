/*
 * Shows the user's orders and opens the matching screen when one is tapped. getData sends the
 * authorized request and either fills the list or shows the empty-state view. On failure it turns
 * the progress line into a retry control that calls getData again. getData also registers the back
 * and item-click listeners, so every retry sets them again. Item clicks read whichever list the
 * latest successful response stored.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.OrdersLvAdapter;
import com.oblarel.NewCloudApp.beans.Orders;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.JsonUtils;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.Methods;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.List;

public class MyOrdersActivity extends BaseActivity {

    private ListView lv;
    private ImageButton ibtn_back;
    private List<Orders> list;
    private OrdersLvAdapter adapter;
    private RelativeLayout proBarLine;
    private RelativeLayout noMessage;
    private TextView loadCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_orders);

        lv = (ListView) findViewById(R.id.lv_myorders);
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        proBarLine = (RelativeLayout) findViewById(R.id.proBarLine);
        loadCurrent = (TextView) findViewById(R.id.loadCurrent);
        noMessage = (RelativeLayout) findViewById(R.id.noMessage);
        getData();

    }

    /**
     * Builds the Authorization header from token_type in the lemonacc preferences plus a refreshed
     * token. The listeners below are registered right after the request is queued, so they work
     * before any response arrives.
     */
    public void getData(){
        SharedPreferences shared = getSharedPreferences("lemonacc", MODE_PRIVATE);
        String token_type = shared.getString("token_type", null);
        String token=token_type+" "+ Methods.refreshToken(this);

        StringRequest request=new StringRequest(Config.MyOrdersUrl);
        request.addHeader("Authorization",token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Logger.d("nmmmorders","onSucceed: "+response.get() );
                list= JsonUtils.parseOrders(response.get());
                // A null or empty parse result hides the list and shows the empty-state view; in
                // both cases the progress line is hidden.
                if (list!=null&&list.size()!=0){
                    lv.setVisibility(View.VISIBLE);
                    noMessage.setVisibility(View.GONE);
                    proBarLine.setVisibility(View.GONE);
                    adapter=new OrdersLvAdapter(MyOrdersActivity.this,list);
                    lv.setAdapter(adapter);
                }else {
                    lv.setVisibility(View.GONE);
                    noMessage.setVisibility(View.VISIBLE);
                    proBarLine.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                // The progress line stays up with a network-error prompt; tapping it retries
                // through getData, which registers all listeners again.
                loadCurrent.setText("网络错误，点击重新加载");
                proBarLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }
        });
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseApplication.hasMainActivity) {
                    Intent intent = new Intent(MyOrdersActivity.this, MainActivity.class);
                    MyOrdersActivity.this.startActivity(intent);
                } else {
                    MyOrdersActivity.this.finish();
                }
            }
        });

        // Only the first item of the tapped order decides the target, so each order needs at least
        // one item or get(0) throws. A prodKind equal to "1010" opens RecordedVideoCourseActivity
        // with the order number and product id. Anything else, including null, opens
        // DetailActivity on a URL built from OrderCourseDetailUrl, the order number and
        // &productId=, with title style 3 and a fixed title.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.d("nmmmvideo",list.get(position).getOrderDesItems().get(0).getProdKind()+"");
                if ("1010".equals(list.get(position).getOrderDesItems().get(0).getProdKind())) {
                    Intent intent = new Intent(MyOrdersActivity.this, RecordedVideoCourseActivity.class);
                    intent.putExtra("orderSn", list.get(position).getOrder().getOrderSn());
                    intent.putExtra("prodId", list.get(position).getOrderDesItems().get(0).getProdId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MyOrdersActivity.this, DetailActivity.class);

                    intent.putExtra("url", Config.OrderCourseDetailUrl + list.get(position).getOrder().getOrderSn()+
                            "&productId="+list.get(position).getOrderDesItems().get(0).getProdId());
                    intent.putExtra("titlestyle", 3);
                    intent.putExtra("title", "订单详情");
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super finishes the screen, MainActivity is started if none exists, the same as the
        // back button's handling.
        if (!BaseApplication.hasMainActivity) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }
}
