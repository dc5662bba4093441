/*
 * Shows the children of one TaxQuery received through the intent in a vertical list backed by
 * TaxShipAdapter, with the entry's shuizhong as the title, a back button and a share button.
 * onCreate calls initIntent first because both initView and initData read taxQuery, and initView
 * must precede initData because initData fills the adapter that initView creates. Unlike the
 * search screen for the same data, this one has no filter box.
 */
package com.oblarel.NewCloudApp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.TaxShipAdapter;
import com.oblarel.NewCloudApp.beans.TaxQuery;
import com.oblarel.NewCloudApp.myInterface.ShareState;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.ShareDialog;

public class TaxShipActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "TaxShipActivity";
    private TextView tvTaxTitle;
    private RecyclerView mRecyclerView;
    private TaxShipAdapter taxShipAdapter;
    private ImageButton ibtnBack,ibtnShare;
    private TaxQuery taxQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_ship);
        initIntent();
        initView();
        initData();
    }

    /**
     * Relies on taxShipAdapter from initView; the children list is handed over unchanged, whatever
     * the adapter does with it.
     */
    private void initData() {
        taxShipAdapter.setData(taxQuery.children);
    }

    private void initView() {
        tvTaxTitle = (TextView) findViewById(R.id.tv_tax_title);
        tvTaxTitle.setText(taxQuery.shuizhong);
        mRecyclerView = (RecyclerView) findViewById(R.id.rlw_content);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        taxShipAdapter = new TaxShipAdapter();
        mRecyclerView.setAdapter(taxShipAdapter);
        ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        ibtnShare = (ImageButton) findViewById(R.id.ibtn_share);

        ibtnBack.setOnClickListener(this);
        ibtnShare.setOnClickListener(this);
    }

    private void initIntent() {
        // Uses the same extra key as TaxQueryItemActivity; without the extra the log line below
        // throws a NullPointerException.
        taxQuery = (TaxQuery) getIntent().getSerializableExtra(Constants.taxQueryItem);
        Logger.i(TAG, "taxQuery.shuizhong:" + taxQuery.shuizhong);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.ibtn_share:
                // Passes the entry's share URL with a fixed icon URL, title and description; the
                // empty callback ignores the share outcome.
                ShareDialog.shareUrlWithScreenByUrl(this, taxQuery.shareurl,
                        "http://pic.app-host.example/PicLibrary/App/Tools/Icon/tool-icon-taxrate.png",
                        "\u592a\u68d2\u4e86\uff0c\u8fd9\u4e2a\u3010\u7a0e\u7387\u67e5\u8be2\u3011\u8d85\u597d\u7528\uff0c\u5feb\u6765\u8bd5\u8bd5\u5427\uff01",
                        "\u8d85\u65b9\u4fbf\uff01\u4e0b\u8f7d\u6854\u5b50\u8bb0\u8d26APP\uff0c\u8fd8\u6709\u66f4\u591a\u5b9e\u7528\u8d22\u52a1\u5de5\u5177\uff0c\u8ba9\u4f60\u5de5\u4f5c\u66f4\u8f7b\u677e\uff01", new ShareState() {
                            @Override
                            public void getShareState(int state, SHARE_MEDIA share_media) {
                            }
                        });
                break;
            default:
                break;
        }
    }
}
