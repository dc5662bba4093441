/*
 * Lists the user's red packet records fetched from Config.RedPacketRecords. ButterKnife.bind must
 * run before initView, because the response handler writes into the bound listView. initView must
 * also set shared before getRedPacketMessage reads token_type from it. The response is parsed by
 * hand: only code 1000 with a data.redPackets array fills the list, and Gson turns each element
 * into a RedPacketsBean.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.RedPacketRecordAdapter;
import com.oblarel.NewCloudApp.beans.RedPacketCodes;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Methods;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRedpacketRecords extends BaseActivity {

    @Bind(R.id.ibtn_back)
    ImageButton ibtnBack;
    @Bind(R.id.listView)
    ListView listView;

    private RedPacketRecordAdapter adapter;
    private List<RedPacketCodes.DataBean.RedPacketsBean> list;
    /**
     * Stays null until initView runs, so getRedPacketMessage must not be called before it.
     */
    private SharedPreferences shared = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_redpacket_records);
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        shared = getSharedPreferences("lemonacc", MODE_PRIVATE);
        getRedPacketMessage();

    }

    public void getIntentData() {
        getIntent().getStringExtra("data");

    }

    public void getRedPacketMessage() {
        String redPacketRecords = Config.RedPacketRecords;
        String tokenType = shared.getString("token_type", null);
        String accessToken = Methods.refreshToken(this);
        String token = tokenType + " " + accessToken;
        // 添加请求头
        StringRequest redPacketRequest = new StringRequest(redPacketRecords);
        redPacketRequest.addHeader("Authorization", token);
        CallServer.getInstance().request(0, redPacketRequest, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Log.e("zc", response.get());

                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    // The cast needs the parsed code to be an Integer. Any code other than 1000
                    // leaves the list empty without a message.
                    int code = (int) jsonObject.get("code");
                    if (code == 1000) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        // getDouble throws if totolAmount is absent or not numeric, which lands in
                        // the catch below before the records are read.
                        double totolAmount = dataJson.getDouble("totolAmount");
                        JSONArray redPackets = dataJson.getJSONArray("redPackets");
                        if (redPackets != null) {
                            // Gson turns the array's JSON text into the bean list through the
                            // TypeToken, so the element type is kept despite erasure. Each success
                            // sets a new adapter built on item_my_redpacket_record.
                            list = new Gson().fromJson(redPackets.toString(), new TypeToken<List<RedPacketCodes.DataBean.RedPacketsBean>>() {
                            }.getType());
                            if (list != null) {
                                adapter = new RedPacketRecordAdapter(MyRedpacketRecords.this, list, R.layout.item_my_redpacket_record);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }


                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }
        });
    }

    /**
     * Bound through the ViewBinder, which wraps this handler in a debouncing click listener.
     */
    @OnClick(R.id.ibtn_back)
    public void onViewClicked() {
        finish();
    }
}
