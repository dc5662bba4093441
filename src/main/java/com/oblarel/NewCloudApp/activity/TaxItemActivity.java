/*
 * Shows one of two tax-rate tables, read from bundled JSON assets and chosen by the integer
 * "tax_item" extra, as a vertical list that filters as the user types. onCreate reads the extra
 * first, because both the title in initView and the asset choice in initData switch on it.
 * initView must run before initData, because the adapter is attached to the RecyclerView that
 * initView finds. addedTaxeList keeps the full parsed table, and searchAsKey points the adapter
 * either at it or at the filtered searchAddedTaxList.
 */
package com.oblarel.NewCloudApp.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.AddedTaxAdapter;
import com.oblarel.NewCloudApp.beans.AddedTax;
import com.oblarel.NewCloudApp.myInterface.ShareState;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.JsonUtils;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.ShareDialog;

import java.util.ArrayList;

/**
 * 查询某项具体税率的Activity
 */

public class TaxItemActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = TaxItemActivity.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private TextView tvTaxTitle;
    private ImageButton ibtnBack;
    private ImageButton ibtnShare;
    private EditText etSearch;
    /**
     * Full table parsed from the asset. It stays null when the extra is neither 10 nor 11 or the
     * asset text is empty, which is why searchAsKey checks it before touching the adapter.
     */
    private ArrayList<AddedTax> addedTaxeList;
    private AddedTaxAdapter addedTaxAdapter;
    /**
     * Reused buffer for filter results; it is cleared at the start of each non-empty search rather
     * than replaced.
     */
    private ArrayList<AddedTax> searchAddedTaxList = new ArrayList<AddedTax>();
    /**
     * Clear button inside the search box, visible only while the trimmed search text is non-empty.
     */
    private ImageView ivEmpty;
    /**
     * 10 selects the added-tax table and 11 the other table; a missing extra also gives 10.
     */
    private int taxItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_item);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        taxItem = getIntent().getIntExtra("tax_item", 10);
    }

    private void initView() {
        tvTaxTitle = (TextView) findViewById(R.id.tv_tax_title);
        String title = "";
        // Any value other than 10 or 11 leaves the title as an empty string.
        switch (taxItem) {
            case 10:
                title = getString(R.string.added_tax_rate_des);
                break;
            case 11:
                title = getString(R.string.inofcor_tax_rate_des);
                break;
        }
        tvTaxTitle.setText(title);
        mRecyclerView = (RecyclerView) findViewById(R.id.rlw_content);
        ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        ibtnShare = (ImageButton) findViewById(R.id.ibtn_share);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivEmpty = (ImageView) findViewById(R.id.iv_empty);
        ivEmpty.setOnClickListener(this);
        ibtnBack.setOnClickListener(this);
        ibtnShare.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes input of only spaces count as empty, which hides the clear button
                // and restores the full list.
                String keyWord = s.toString().trim();
                ivEmpty.setVisibility(TextUtils.isEmpty(keyWord) ? View.GONE : View.VISIBLE);
                //做相应的搜索操作
                searchAsKey(keyWord);
            }
        });
        // A press on the list drops focus from the search box and hides the keyboard. Returning
        // false leaves the event unconsumed, so the list still scrolls and handles taps.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        etSearch.clearFocus();
                        CommonUtils.closeSoftInput(TaxItemActivity.this, etSearch);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 做相应的搜索操作
     *
     * @param keyWord
     */
    private void searchAsKey(String keyWord) {
        // Without loaded data there is also no adapter, so returning here avoids calling setData
        // on a null addedTaxAdapter.
        if (addedTaxeList == null || addedTaxeList.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(keyWord)) {
            addedTaxAdapter.setData(addedTaxeList);
        } else {
            searchAddedTaxList.clear();
            // Matching is a plain substring test on the rate text (shuilv) or the item text
            // (shuimu), and keeps the table order; for example the keyword "13" keeps every row
            // whose shuilv or shuimu contains "13".
            for (AddedTax addedTax : addedTaxeList) {
                if (addedTax.shuilv.contains(keyWord) || addedTax.shuimu.contains(keyWord)) {
                    searchAddedTaxList.add(addedTax);
                }
            }
            // An empty result list is still handed to the adapter, so the list goes blank instead
            // of keeping the previous rows.
            addedTaxAdapter.setData(searchAddedTaxList, keyWord);
        }
    }

    private void initData() {
        String json = "";
        // Same 10/11 switch as the title; any other value leaves json empty, so no adapter is
        // created and the list stays blank.
        switch (taxItem) {
            case 10:
                json = CommonUtils.readAssetsJson(TaxItemActivity.this, Constants.ADDED_TAX_RATE_JSON);
                break;
            case 11:
                json = CommonUtils.readAssetsJson(TaxItemActivity.this, Constants.INOFCOR_TAX_RATE_JSON);
                break;
        }
        if (!TextUtils.isEmpty(json)) {
            addedTaxeList = JsonUtils.jsonToArrayList(json, AddedTax.class);
            Logger.i(TAG, "addedTaxeList:size:" + addedTaxeList.size() + "  " + addedTaxeList.get(0).shuilv);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TaxItemActivity.this, LinearLayoutManager.VERTICAL, false);
            addedTaxAdapter = new AddedTaxAdapter(addedTaxeList);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(addedTaxAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.ibtn_share:
                CommonUtils.closeSoftInput(this, etSearch);
                String title = "太棒了，这个【税负参考】超好用，快来试试吧！";
                String desc = "超方便！下载星河账本APP，还有更多实用财务工具，让你工作更轻松！";
                String url = "";
                String thumbUrl = "";
                // The default branch makes any unexpected tax_item value share the added-tax link.
                switch (taxItem) {
                    case 10:
                        url = Config.SHARE_ADDEDTAX_RATE_URL;
                        thumbUrl = "http://img.example/PicLibrary/App/Tools/Icon/tool-icon-added-taxincidence.png";
                        break;
                    case 11:
                        url = Config.SHARE_INOFCOR_RATE_URL;
                        thumbUrl = "http://img.example/PicLibrary/App/Tools/Icon/tool-icon-added-taxincidence.png";
                        break;
                    default:
                        url = Config.SHARE_ADDEDTAX_RATE_URL;
                        thumbUrl = "http://img.example/PicLibrary/App/Tools/Icon/tool-icon-added-taxincidence.png";
                        break;
                }
                ShareDialog.shareUrlWithScreenByUrl(this, url, thumbUrl, title, desc, new ShareState() {
                    @Override
                    public void getShareState(int state, SHARE_MEDIA share_media) {

                    }
                });
                break;
            case R.id.iv_empty:
                // Clearing the text fires afterTextChanged with an empty keyword, which hides this
                // button and restores the full table before focus and the keyboard return to the
                // box.
                etSearch.getText().clear();
                etSearch.requestFocus();
                CommonUtils.showSoftInput(TaxItemActivity.this, etSearch);
                break;
        }
    }
}
