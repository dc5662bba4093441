/*
 * Detail screen for one tax item received as a serialized AddedTax extra, shown as a list with
 * sticky section headers and titled by its shuimu. initIntent must run first, because initView
 * reads addedTax for the title. initData then gives the whole item, not a list, to the adapter
 * that initView created and attached. The share button shares the item's shareurl with fixed text.
 */
package com.oblarel.NewCloudApp.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.TaxPersonItemAdapter;
import com.oblarel.NewCloudApp.beans.AddedTax;
import com.oblarel.NewCloudApp.myInterface.ShareState;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.ShareDialog;

public class TaxPersonItemActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "TaxPersonItemActivity ";
    private RecyclerView mRecyclerView;
    private TextView tvTaxTitle;
    private ImageButton ibtnBack;
    private ImageButton ibtnShare;
    private TaxPersonItemAdapter taxPersonItemAdapter;
    private AddedTax addedTax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_person_item);
        initIntent();
        initView();
        initData();
    }

    private void initData() {
        // The whole item is handed over rather than a list, so turning it into rows is left to the
        // adapter.
        taxPersonItemAdapter.setData(addedTax);
    }

    private void initView() {
        tvTaxTitle = (TextView) findViewById(R.id.tv_tax_title);
        tvTaxTitle.setText(addedTax.shuimu);
        mRecyclerView = (RecyclerView) findViewById(R.id.rlw_content);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TaxPersonItemActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        taxPersonItemAdapter = new TaxPersonItemAdapter();
        mRecyclerView.setAdapter(taxPersonItemAdapter);
        ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        ibtnShare = (ImageButton) findViewById(R.id.ibtn_share);
        ibtnBack.setOnClickListener(this);
        ibtnShare.setOnClickListener(this);
        // The decoration draws its headers from the same adapter instance, so that adapter has to
        // implement the library's sticky-header adapter interface. It is added before initData
        // supplies the item.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(taxPersonItemAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
    }

    private void initIntent() {
        // Uses the same extra key as the TaxQuery screens, but the value is cast to AddedTax here,
        // so the sender must put an AddedTax under it.
        addedTax = (AddedTax) getIntent().getSerializableExtra(Constants.taxQueryItem);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.ibtn_share:
                ShareDialog.shareUrlWithScreenByUrl(this, addedTax.shareurl, "http://img.example/PicLibrary/App/Tools/Icon/tool-icon-taxrate.png", "太棒了，这个【税率查询】超好用，快来试试吧！", "超方便！下载星河账本APP，还有更多实用财务工具，让你工作更轻松！", new ShareState() {
                    @Override
                    public void getShareState(int state, SHARE_MEDIA share_media) {

                    }
                });
                break;
        }
    }
}
