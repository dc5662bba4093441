/*
 * Shows the child entries of one TaxQuery passed in by intent, with the entry's shuizhong as the
 * title and a search box that filters the list as the user types. onCreate runs initIntent,
 * initView and initData in that order: the title and the search both read taxQuery, and initData
 * fills the adapter that initView creates with the full child list. Each edit of the search box
 * calls searchAsKey, which either restores all children or fills a reused buffer with matches.
 * Touching the list hides the keyboard, the clear icon empties the box and reopens the keyboard,
 * and the share button passes the entry's share URL to ShareDialog.
 */
package com.oblarel.NewCloudApp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.AddedTaxAdapter;
import com.oblarel.NewCloudApp.beans.AddedTax;
import com.oblarel.NewCloudApp.beans.TaxQuery;
import com.oblarel.NewCloudApp.myInterface.ShareState;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.ShareDialog;

import java.util.ArrayList;

public class TaxQueryItemActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "TaxQueryItemActivity ";


    private TextView tvTaxTitle;
    private RecyclerView mRecyclerView;
    private AddedTaxAdapter addedTaxAdapter;
    private ImageButton ibtnBack, ibtnShare;
    private EditText etSearch;
    private ImageView ivEmpty;
    private TaxQuery taxQuery;

    /**
     * Reused buffer for filter matches; it is cleared and refilled on each non-empty search, so
     * the adapter gets this same list instance each time.
     */
    private ArrayList<AddedTax> searchAddedTaxList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_query_item);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        // The extra is required: the next line reads taxQuery.shuizhong, so starting this screen
        // without it throws a NullPointerException.
        taxQuery = (TaxQuery) getIntent().getSerializableExtra(Constants.taxQueryItem);
        Logger.i(TAG, "taxQuery.shuizhong:" + taxQuery.shuizhong);
    }

    private void initView() {
        tvTaxTitle = (TextView) findViewById(R.id.tv_tax_title);
        tvTaxTitle.setText(taxQuery.shuizhong);
        mRecyclerView = (RecyclerView) findViewById(R.id.rlw_content);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        addedTaxAdapter = new AddedTaxAdapter();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(addedTaxAdapter);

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
                String keyWord = s.toString().trim();
                // The clear icon shows only while the trimmed text is non-empty; typing just
                // spaces trims to "", hides the icon and restores the full list.
                ivEmpty.setVisibility(TextUtils.isEmpty(keyWord) ? View.GONE : View.VISIBLE);
                searchAsKey(keyWord);
            }
        });
        // Returns false so the RecyclerView still receives the touch and scrolls normally; only
        // ACTION_DOWN hides the keyboard.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        etSearch.clearFocus();
                        CommonUtils.closeSoftInput(TaxQueryItemActivity.this, etSearch);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Returns early when the entry has no children, leaving the adapter unchanged. Matching uses
     * String.contains on shuilv and shuimu, so it is case-sensitive and needs both fields
     * non-null; for example the keyword "13" keeps a child whose shuilv is "13%".
     */
    private void searchAsKey(String keyWord) {
        if (taxQuery.children == null || taxQuery.children.size() == 0)
            return;
        if (TextUtils.isEmpty(keyWord)) {
            addedTaxAdapter.setData(taxQuery.children);
        } else {
            searchAddedTaxList.clear();
            for (AddedTax addedTax : taxQuery.children) {
                if (addedTax.shuilv.contains(keyWord) || addedTax.shuimu.contains(keyWord))
                    searchAddedTaxList.add(addedTax);
            }
            // The keyword is passed along with the matches; an empty match list is passed as is
            // rather than restoring the full list.
            addedTaxAdapter.setData(searchAddedTaxList, keyWord);
        }
    }

    /**
     * 显示传入税种的全部子项
     */
    private void initData() {
        // No filter is applied here, so the screen opens with every child of the passed entry.
        addedTaxAdapter.setData(taxQuery.children);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.ibtn_share:
                // The keyboard is hidden first so it does not stay open over the share dialog.
                CommonUtils.closeSoftInput(this, etSearch);
                // Besides the entry's share URL, a fixed icon URL, title and description are
                // passed; the callback is empty, so the share result is ignored.
                ShareDialog.shareUrlWithScreenByUrl(this, taxQuery.shareurl,
                        "http://pic.app-host.example/PicLibrary/App/Tools/Icon/tool-icon-taxrate.png",
                        "\u592a\u68d2\u4e86\uff0c\u8fd9\u4e2a\u3010\u7a0e\u7387\u67e5\u8be2\u3011\u8d85\u597d\u7528\uff0c\u5feb\u6765\u8bd5\u8bd5\u5427\uff01",
                        "\u8d85\u65b9\u4fbf\uff01\u4e0b\u8f7d\u6854\u5b50\u8bb0\u8d26APP\uff0c\u8fd8\u6709\u66f4\u591a\u5b9e\u7528\u8d22\u52a1\u5de5\u5177\uff0c\u8ba9\u4f60\u5de5\u4f5c\u66f4\u8f7b\u677e\uff01", new ShareState() {
                            @Override
                            public void getShareState(int state, SHARE_MEDIA share_media) {
                            }
                        });
                break;
            case R.id.iv_empty:
                // Clearing the text fires afterTextChanged, which hides this icon and restores the
                // full list, before focus and the keyboard return to the box.
                etSearch.getText().clear();
                etSearch.requestFocus();
                CommonUtils.showSoftInput(this,etSearch);
                break;
            default:
                break;
        }
    }
}
