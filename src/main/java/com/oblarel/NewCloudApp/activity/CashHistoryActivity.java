/*
 * Screen that loads history records from the server and shows them in a pull-to-refresh list.
 * onCreate binds the views through ButterKnife, then initView opens the lemonacc preferences
 * before calling getHistory, which reads the token type from them, so that order matters.
 * getHistory posts a JSON body built by getSubmitRwardOrder with an authorization header. When the
 * reply's code is 1000, it turns the nested data array into beans and installs a new adapter.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.CashPrizesHistoryAdapter;
import com.oblarel.NewCloudApp.beans.CashPrizesHistory;
import com.oblarel.NewCloudApp.beans.PostCashHistory;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.DateUtil;
import com.oblarel.NewCloudApp.tools.GsonUtil;
import com.oblarel.NewCloudApp.tools.Methods;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashHistoryActivity extends AppCompatActivity {

    /**
     * These fields are package-private and non-final so the binder can assign them; they are null
     * before ButterKnife.bind runs and after the binder's unbind.
     */
    @Bind(R.id.back)
    RelativeLayout back;
    @Bind(R.id.listView)
    PullToRefreshListView listView;
    private SharedPreferences shared = null;
    private List<CashPrizesHistory> list;
    private static final String TAG = "zc-CashHistoryActivity";
    private CashPrizesHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_history);
        // Must run after setContentView so the ids can be found in the inflated layout.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // shared must be set before getHistory, which reads token_type from it.
        shared = getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
        getHistory();
    }

    /**
     * Builds the JSON request body with pageCount 2, pageIndex 1 and the current time from
     * DateUtil.getTime.
     */
    public PostCashHistory getSubmitRwardOrder() {
        PostCashHistory postCashHistory = new PostCashHistory();
        postCashHistory.setPageCount(2);
        postCashHistory.setPageIndex(1);
        postCashHistory.setTime(DateUtil.getTime());
        return postCashHistory;
    }

    private void getHistory() {
        // Config.cashPrizesList builds the URL from the arguments 1 and 10 and the date string
        // from DateUtil.getStringDate.
        String url = Config.cashPrizesList(1, 10, DateUtil.getStringDate());
        String tokenType = shared.getString("token_type", null);
        // The header value is token_type, a space, and the token returned by Methods.refreshToken.
        String token = tokenType + " " + Methods.refreshToken(this);

        StringRequest request = new StringRequest(url, RequestMethod.POST);
        request.addHeader("Authorization", token);
        request.setDefineRequestBodyForJson(GsonUtil.GsonString(getSubmitRwardOrder()));

        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);

                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    Log.e(TAG, "onSucceed: " + (String) response.get());
                    // Only a code of 1000 fills the list; any other code leaves it as it was, with
                    // no message. The records sit two levels down, under data and then data again.
                    if (((Integer) jsonObject.get("code")).intValue() == 1000) {
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("data");
                        if (jsonArray != null) {
                            Gson gson = new Gson();
                            // The TypeToken keeps the element type so Gson builds DataBean objects
                            // from the array's JSON text.
                            List<CashPrizesHistory.DataBeanX.DataBean> models = gson.fromJson(jsonArray.toString(), new TypeToken<List<CashPrizesHistory.DataBeanX.DataBean>>() {
                            }.getType());
                            if (models != null) {
                                // A new adapter is built on every successful response and replaces
                                // any previous one on the list.
                                adapter = new CashPrizesHistoryAdapter(CashHistoryActivity.this, models, R.layout.item_cash_history_with_ad);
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
                // A failed request is only logged; the list is left unchanged.
                Log.e("CashPrizesActivity", "fail");
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
            }
        });
    }


    private void getData() {

    }

    /**
     * Called by the binder's debounced click listener on the back view; it closes the screen.
     */
    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }
}
