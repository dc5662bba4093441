/*
 * Shows vouchers one per page in a swipeable pager. The launching intent supplies a period start,
 * period end, subject code and starting page. onCreate reads these, creates the empty fragment
 * list and opens preferences before requesting vouchers, because getData reads the stored token.
 * The reply's "vouchers" array is parsed with Gson into VouchersBean objects, each wrapped in a
 * CheckVFragment, and the pager is then given an adapter over that list and moved to the requested
 * page.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.FragmentViewPagerAdapter;
import com.oblarel.NewCloudApp.beans.CheckVoucherModel;
import com.oblarel.NewCloudApp.fragment.CheckVFragment;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Methods;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVoucherActivity extends AppCompatActivity {

    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.more)
    ImageView more;
    @Bind(R.id.viewPager)
    ViewPager viewPager;

    private static final String TAG = "zc-checkVoucher";

    /**
     * Filled from the extras "keyOne", "keyTwo" and "id", each defaulting to -1, and sent as
     * PStart, PEnd and SubjectCode.
     */
    private int keyOne,keyTwo,id;

    private List<CheckVoucherModel.VouchersBean> list;

    private SharedPreferences shared = null;

    private FragmentPagerAdapter adapter;

    private List<Fragment>  fragmentList;

    /**
     * Page to show first, from the extra "which", default 0.
     */
    private int which;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_voucher);
        ButterKnife.bind(this);
        // Order matters: the intent keys must be read before getData uses them, and init must open
        // shared before getData builds the header.
        getIntentData();
        setData();
        init();
        getData(keyOne,keyTwo,id);
    }

    @OnClick({R.id.back, R.id.more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void getIntentData(){
        Intent it=getIntent();
        keyOne=it.getIntExtra("keyOne",-1);
        keyTwo=it.getIntExtra("keyTwo",-1);
        id=it.getIntExtra("id",-1);
        which = it.getIntExtra("which",0);
    }

    private void setData() {
        fragmentList = new ArrayList<>();
    }

    public void init() {
        shared = getSharedPreferences("lemonacc", MODE_PRIVATE);
        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragmentList);
    }

    /**
     * 获取凭证
     * @param PStart
     * @param PEnd
     * @param SubjectCode
     */
    public void getData(int PStart,int PEnd,int SubjectCode){
        String url = Config.ABS_VOUCHER;
        String token_type = shared.getString("token_type", null) + " ";
        String token = token_type + Methods.refreshToken(this);
        StringRequest request = new StringRequest(url, RequestMethod.POST);
        request.addHeader("Authorization",token);
        // A single page of up to 1000 vouchers is requested, so the pager holds at most the first
        // 1000 matches.
        request.add("PageNumber",1);
        request.add("PageSize",1000);
        request.add("PStart",PStart);
        request.add("PEnd",PEnd);
        request.add("SubjectCode",SubjectCode);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                try {
                    JSONObject jsonObject =  new JSONObject(response.get());
                    if(jsonObject!=null){
                        // getJSONArray throws JSONException when "vouchers" is missing; the catch
                        // below then leaves the pager without an adapter.
                        JSONArray jsonArray = jsonObject.getJSONArray("vouchers");
                        list = new Gson().fromJson(jsonArray.toString(),new TypeToken<List<CheckVoucherModel.VouchersBean>>(){}.getType());
                        // An empty array skips the loop but still sets an adapter, giving a pager
                        // with no pages.
                        if(list!=null&&list.size()!=0) {
                            for (int i = 0; i < list.size(); i++) {
                                // Each bean becomes one page, in the order the server returned
                                // them.
                                fragmentList.add(new CheckVFragment(list.get(i)));
                            }
                        }
                        // The pager receives a new adapter over fragmentList here, once the reply
                        // has filled it.
                        viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragmentList));
                        viewPager.setCurrentItem(which);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the pager empty and shows no message.
            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
            }
        });
    }
}
