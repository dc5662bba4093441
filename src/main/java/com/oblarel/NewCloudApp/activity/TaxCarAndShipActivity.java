/*
 * Shows one tax kind's title and its children list, taken from a TaxQuery passed in the intent,
 * along with back and share buttons. onCreate must run initIntent, initView and initData in that
 * order. initView reads taxQuery for the title and creates the adapter that initData then fills.
 */
package com.oblarel.NewCloudApp.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.TaxCarAndShipAdapter;
import com.oblarel.NewCloudApp.beans.TaxQuery;
import com.oblarel.NewCloudApp.myInterface.ShareState;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.ShareDialog;

public class TaxCarAndShipActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "TaxLandAddActivity";
    private TextView tvTaxTitle;
    private ImageButton ibtnBack, ibtnShare;
    /**
     * Set only from the intent extra. Every later step dereferences it, so the screen needs that
     * extra to be present.
     */
    private TaxQuery taxQuery;

    private TaxCarAndShipAdapter taxCarAndShipAdapter;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_car_and_ship);
        initIntent();
        initView();
        initData();
    }

    private void initData() {
        // The children list goes to the adapter that initView created and attached.
        taxCarAndShipAdapter.setData(taxQuery.children);
    }

    private void initView() {
        tvTaxTitle = (TextView) findViewById(R.id.tv_tax_title);
        tvTaxTitle.setText(taxQuery.shuizhong);
        mRecyclerView = (RecyclerView) findViewById(R.id.rlw_content);

        //用默认垂直的layoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        //setting LayoutManager
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter is attached while still empty, and its data arrives in initData.
        taxCarAndShipAdapter = new TaxCarAndShipAdapter();
        mRecyclerView.setAdapter(taxCarAndShipAdapter);

        ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        ibtnShare = (ImageButton) findViewById(R.id.ibtn_share);

        ibtnBack.setOnClickListener(this);
        ibtnShare.setOnClickListener(this);
    }

    private void initIntent() {
        taxQuery = (TaxQuery) getIntent().getSerializableExtra(Constants.taxQueryItem);
        Logger.i(TAG, "taxQuery.shuizhong:" + taxQuery.shuizhong);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.ibtn_share:
                // The shared link is the TaxQuery's own shareurl, and the share-result callback
                // does nothing.
                ShareDialog.shareUrlWithScreenByUrl(this, taxQuery.shareurl, "http://pic.example/PicLibrary/App/Tools/Icon/tool-icon-taxrate.png",
                        "太棒了，这个【税率查询】超好用，快来试试吧！", "超方便！下载星河记账APP，还有更多实用财务工具，让你工作更轻松！", new ShareState() {
                            @Override
                            public void getShareState(int successState, SHARE_MEDIA platform) {

                            }
                        });
                break;
        }
    }
}
