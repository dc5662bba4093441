/*
 * Shows the user's coin balance and a page of prizes. Each onResume starts loadCoins. Its NoHttp
 * listener stores the balance in coinNum and then, from onFinish, starts loadPrizes, so the two
 * requests run one after the other. The prize request is sent even when the balance request
 * failed. loadPrizes then either builds a CashPrizesAdapter from the list and the coinNum held at
 * that moment, or shows the empty text. Both requests carry the same Authorization header from
 * token().
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.CashPrizesAdapter;
import com.oblarel.NewCloudApp.beans.CashPrizesModel;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.DateUtil;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.Methods;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * My activities: the coin balance and the prizes it can buy (a prize row leads to
 * ShippingAddressEditActivity through CashPrizesAdapter); "兑换记录" opens CashHistoryActivity.
 * Reloaded on every resume, so the balance is current after an exchange.
 */
public class MyActivitiesActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MyActivitiesActivity";
    /**
     * Page size sent with the single page, page 1, that loadPrizes requests.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Preferences file "lemonacc", read by token() for the stored token type.
     */
    private SharedPreferences shared;
    private TextView tv_coins;
    private TextView tv_empty;
    private ListView lv_prizes;
    /**
     * Last balance parsed from the coins response. It starts at 0 and keeps its old value when a
     * response is rejected or cannot be parsed, and that value is what the prize adapter receives.
     */
    private double coinNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_activities);
        shared = getSharedPreferences("lemonacc", MODE_PRIVATE);
        tv_coins = (TextView) findViewById(R.id.tv_myactivities_coins);
        tv_empty = (TextView) findViewById(R.id.tv_myactivities_empty);
        lv_prizes = (ListView) findViewById(R.id.lv_myactivities_prizes);
        findViewById(R.id.ibtn_myactivities_return).setOnClickListener(this);
        findViewById(R.id.tv_myactivities_history).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first display, right after onCreate, so onCreate loads nothing itself.
        // Coming back from another screen fetches both the balance and the prizes again.
        loadCoins();
    }

    /**
     * Authorization value: the stored token_type, a space, then the token from
     * Methods.refreshToken. For type "T" and token "X" the header is "T X".
     */
    private String token() {
        return shared.getString("token_type", null) + " " + Methods.refreshToken(this);
    }

    /** The balance first: the adapter decides from it which prizes can be exchanged. */
    private void loadCoins() {
        StringRequest request = new StringRequest(Config.MyCoinsUrl);
        request.addHeader("Authorization", token());
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                try {
                    JSONObject object = new JSONObject(response.get());
                    // Only code 1000 is accepted; any other code leaves coinNum and the balance
                    // text unchanged. optDouble falls back to 0 when data is missing or not a
                    // number, and the double prints with a decimal, so 100 shows as 100.0.
                    if (object.optInt("code") == 1000) {
                        coinNum = object.optDouble("data", 0);
                        tv_coins.setText("我的金币：" + coinNum);
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "coins: " + e);
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // Chained here rather than in onSucceed so the prize list still loads after a
                // failed or malformed balance response. The adapter then gets whatever coinNum
                // holds.
                loadPrizes();
            }
        });
    }

    private void loadPrizes() {
        // Page 1 of PAGE_SIZE prizes, with the current date string from DateUtil as the third
        // parameter of the list URL.
        StringRequest request = new StringRequest(Config.cashPrizesList(1, PAGE_SIZE, DateUtil.getStringDate()));
        request.addHeader("Authorization", token());
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                List<CashPrizesModel.DataBeanX.DataBean> prizes = null;
                try {
                    CashPrizesModel model = new Gson().fromJson(response.get(), CashPrizesModel.class);
                    // A null model, a code other than 1000 or a null data block each leave prizes
                    // null, which is then shown the same way as an empty list.
                    if (model != null && model.getCode() == 1000 && model.getData() != null) {
                        prizes = model.getData().getData();
                    }
                } catch (JsonSyntaxException e) {
                    Logger.e(TAG, "prizes: " + e);
                }
                if (prizes == null || prizes.isEmpty()) {
                    tv_empty.setVisibility(View.VISIBLE);
                    // Removing the adapter clears rows left from an earlier resume, so only the
                    // empty text remains.
                    lv_prizes.setAdapter(null);
                } else {
                    tv_empty.setVisibility(View.GONE);
                    lv_prizes.setAdapter(new CashPrizesAdapter(MyActivitiesActivity.this, prizes,
                            R.layout.item_cash_prize, coinNum));
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                // Only a toast is shown; the empty text and any list from an earlier load stay as
                // they were.
                showShortToast("网络异常");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_myactivities_return:
                finish();
                break;
            case R.id.tv_myactivities_history:
                startActivity(new Intent(this, CashHistoryActivity.class));
                break;
        }
    }
}
