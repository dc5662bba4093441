/*
 * Shows a vertical list of tax-query entries parsed from a JSON file bundled in the app's assets,
 * with a back button and a search bar that opens a separate search screen. onCreate inflates the
 * layout, then initView binds the views, registers this activity as their click listener and
 * attaches an empty TaxQueryAdapter, and finally initData parses the asset and hands the list to
 * that adapter. The order matters because initData writes into the adapter that initView creates.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.TaxQueryAdapter;
import com.oblarel.NewCloudApp.beans.TaxQuery;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.GsonUtil;
import com.oblarel.NewCloudApp.tools.Logger;

import java.util.List;

public class TaxQueryActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "TaxQueryActivity";
    private LinearLayout llSearch;
    private ImageButton ibtnBack;
    private RecyclerView mRecyclerView;
    private TaxQueryAdapter taxQueryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_query);

        initView();

        initData();
    }

    /**
     * Must run before initData, which calls setData on the adapter created here; a null adapter
     * there would throw.
     */
    private void initView() {
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        mRecyclerView = (RecyclerView) findViewById(R.id.rlw_content);
        ibtnBack.setOnClickListener(this);
        llSearch.setOnClickListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        taxQueryAdapter = new TaxQueryAdapter(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(taxQueryAdapter);
    }

    /**
     * 在assets目录下的taxQuery.json读取默认数据
     */
    private void initData() {
        String json = CommonUtils.readAssetsJson(this, "taxQuery");//读取json文件
        Logger.i(TAG, "json:" + json);
        // The parsed list is used with no null check, both for the size log below and for the
        // adapter, so the asset must parse into a list.
        List<TaxQuery> taxQuerieList = GsonUtil.jsonToList(json, TaxQuery.class);
        Logger.i(TAG, "taxQuerieList.size():" + taxQuerieList.size());
        taxQueryAdapter.setData(taxQuerieList);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; only the back button and the search bar have this listener, so
        // the default branch does nothing.
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.ll_search:
                // The search screen is started without extras, so it gets no data from this list.
                Intent intent = new Intent(TaxQueryActivity.this, SearchTaxQueryActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
