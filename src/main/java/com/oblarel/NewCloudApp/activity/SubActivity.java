/*
 * Lists the detail entries of one BookData.Item, received as a serializable Intent extra, in a
 * vertical RecyclerView under the item's zilei title. The header offers Back, which finishes, and
 * Share, which opens the share dialog for a URL formed from Config.SHARE_SUB_URL and the item's
 * zileicode.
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
import com.oblarel.NewCloudApp.adapter.SubAdapter;
import com.oblarel.NewCloudApp.beans.BookData;
import com.oblarel.NewCloudApp.myInterface.ShareState;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.ShareDialog;

public class SubActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "SubActivity";
    private RecyclerView mRecyclerView;
    private TextView tvTitle;
    private ImageButton ibtnBack;
    private ImageButton ibtnShare;
    private BookData.Item item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);
        // initIntent must run first because initView dereferences item, so a missing extra fails
        // there.
        initIntent();
        initView();
    }

    private void initIntent() {
        // The cast assumes the extra under Constants.EXTRE_SUB holds a BookData.Item.
        item = (BookData.Item) getIntent().getSerializableExtra(Constants.EXTRE_SUB);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(item.zilei);
        mRecyclerView = (RecyclerView) findViewById(R.id.rlw_content);
        ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        ibtnShare = (ImageButton) findViewById(R.id.ibtn_share);

        ibtnBack.setOnClickListener(this);
        ibtnShare.setOnClickListener(this);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // SubAdapter is handed item.detail directly and is the list's only data source.
        SubAdapter subCategoryAdapter = new SubAdapter(item.detail);
        mRecyclerView.setAdapter(subCategoryAdapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.ibtn_share:
                // Logs the exact share URL built from the config prefix and the item's zileicode.
                Logger.i(TAG, "Config.SHARE_SUB_URL + item.zileicode:" + Config.SHARE_SUB_URL + item.zileicode);
                // The share callback body is empty, so the result of sharing, successful or not,
                // is ignored here.
                ShareDialog.shareUrlWithScreenByUrl(this, Config.SHARE_SUB_URL + item.zileicode, "http://pic.appcdn.example/PicLibrary/App/Tools/Icon/all-in-sub-subjects.png ", "太棒了，这个【分录大全】超好用，快来试试吧！", "超方便！下载小算盘记账APP，还有更多实用财务工具，让你工作更轻松！", new ShareState() {
                    @Override
                    public void getShareState(int state, SHARE_MEDIA share_media) {

                    }
                });
                break;
        }
    }


}
