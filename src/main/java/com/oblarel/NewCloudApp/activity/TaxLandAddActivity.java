/*
 * Lists the child entries of one tax category, passed in as a serialized TaxQuery extra, under
 * that category's shuizhong title, with a share button for the category's shareurl. onCreate must
 * call initIntent first, because initView reads taxQuery for the title. initView must come before
 * initData, because initData fills the adapter that initView creates empty and attaches.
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
import com.oblarel.NewCloudApp.adapter.TaxLandAddAdapter;
import com.oblarel.NewCloudApp.beans.TaxQuery;
import com.oblarel.NewCloudApp.myInterface.ShareState;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.ShareDialog;

public class TaxLandAddActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = TaxLandAddActivity.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private TextView tvTaxTitle;
    private ImageButton ibtnBack;
    private ImageButton ibtnShare;
    private TaxLandAddAdapter taxLandAddAdapter;
    /**
     * Category received under Constants.taxQueryItem; initView, initData and the share handler all
     * dereference it, so the screen needs this extra to be present.
     */
    private TaxQuery taxQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_land_add);
        initIntent();
        initView();
        initData();
    }

    private void initData() {
        // The children list goes to the adapter as received; the activity does not filter or
        // reorder it.
        taxLandAddAdapter.setData(taxQuery.children);
    }

    private void initView() {
        tvTaxTitle = (TextView) findViewById(R.id.tv_tax_title);
        tvTaxTitle.setText(taxQuery.shuizhong);
        mRecyclerView = (RecyclerView) findViewById(R.id.rlw_content);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TaxLandAddActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Created without data so it can be attached to the list before initData supplies the
        // rows.
        taxLandAddAdapter = new TaxLandAddAdapter();
        mRecyclerView.setAdapter(taxLandAddAdapter);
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
                // Only the link comes from the category's own shareurl; the thumbnail, title and
                // description are the same fixed values for every category.
                ShareDialog.shareUrlWithScreenByUrl(this, taxQuery.shareurl, "http://img.example/PicLibrary/App/Tools/Icon/tool-icon-taxrate.png", "太棒了，这个【税率查询】超好用，快来试试吧！", "超方便！下载星河账本APP，还有更多实用财务工具，让你工作更轻松！", new ShareState() {
                    @Override
                    public void getShareState(int state, SHARE_MEDIA share_media) {

                    }
                });
                break;
        }
    }
}
