/*
 * Shows the sub-items of one category passed in the launching intent and filters them as the user
 * types. By default the category's child list feeds SubCategoryAdapter. Each text change runs
 * searchAsKey, which sorts matches into two lists and puts SubSearchAdapter on the same
 * RecyclerView. Clearing the text puts the full-list adapter back. The clear icon, the
 * keyboard-hiding touch handler and the share button all revolve around that one search field.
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
import com.oblarel.NewCloudApp.adapter.SubCategoryAdapter;
import com.oblarel.NewCloudApp.adapter.SubSearchAdapter;
import com.oblarel.NewCloudApp.beans.BookData;
import com.oblarel.NewCloudApp.myInterface.ShareState;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.ShareDialog;

import java.util.ArrayList;

/**
 * 子类别---搜索
 */

public class SubCategoryActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "SubCategoryActivity";
    private RecyclerView mRecyclerView;
    private ImageButton ibtnBack, ibtnShare;
    private TextView tvTitle;
    private BookData.Category category;
    private EditText etSearch;
    private ImageView ivEmpty;

    private SubCategoryAdapter subCategoryAdapter;
    private SubSearchAdapter subSearchAdapter;

    /**
     * Items whose own zilei contains the keyword. The list is reused and cleared on every search,
     * and the same list object is handed to subSearchAdapter each time.
     */
    private ArrayList<BookData.Item> subCateList = new ArrayList<>();
    /**
     * Items matched only through a detail's shumu, jie or dai text. It is reused like subCateList,
     * and each item lands here at most once per search.
     */
    private ArrayList<BookData.Item> subList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        initIntent();
        initView();
    }

    private void initIntent() {
        try {
            // A missing or wrongly typed extra is only logged and leaves category null, which
            // makes initView skip all of its setup.
            category = (BookData.Category) getIntent().getSerializableExtra(Constants.CATEGORY);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
    }

    private void initView() {
        // Views and listeners are wired only when the category arrived. With a null category the
        // layout shows, but no button responds and searchAsKey is never reached.
        if (category != null) {
            tvTitle = (TextView) findViewById(R.id.tv_title);
            ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
            ibtnShare = (ImageButton) findViewById(R.id.ibtn_share);

            tvTitle.setText(category.leibie);
            ibtnBack.setOnClickListener(this);
            ibtnShare.setOnClickListener(this);

            this.mRecyclerView = (RecyclerView) findViewById(R.id.rlw_content);
            this.etSearch = (EditText) findViewById(R.id.et_search);
            this.ivEmpty = (ImageView) findViewById(R.id.iv_empty);
            ivEmpty.setOnClickListener(this);

            subSearchAdapter = new SubSearchAdapter(this);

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
                    // The clear icon is visible only while the trimmed text is non-empty; for
                    // example, input of only spaces trims to empty and hides it.
                    ivEmpty.setVisibility(TextUtils.isEmpty(keyWord) ? View.GONE : View.VISIBLE);
                    searchAsKey(keyWord.trim());
                }
            });

            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Dragging the list drops the field's focus and hides the keyboard. Returning
                    // false leaves the event to the RecyclerView, so scrolling still happens.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            etSearch.clearFocus();
                            CommonUtils.closeSoftInput(SubCategoryActivity.this, etSearch);
                            break;
                    }
                    return false;
                }
            });

            //用默认垂直的layoutManager
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            //setting LayoutManager
            mRecyclerView.setLayoutManager(mLayoutManager);

            // This full-list adapter is the one searchAsKey reinstalls whenever the keyword
            // becomes empty.
            subCategoryAdapter = new SubCategoryAdapter(this, category.child);
            mRecyclerView.setAdapter(subCategoryAdapter);

            Logger.i(TAG, "category.child:" + category.child.toString());
        }
    }

    private void searchAsKey(String keyWord) {
        // An empty keyword restores the unfiltered list and leaves the two result lists untouched.
        if (TextUtils.isEmpty(keyWord)) {
            mRecyclerView.setAdapter(subCategoryAdapter);
            return;
        }

        subCateList.clear();
        subList.clear();

        // The label lets the jie and dai loops jump straight to the next item once it has been
        // added, so no item is added twice.
        itemLoop:
        for (BookData.Item item : category.child) {
            // A match on the item's own name puts it only in subCateList and skips its details;
            // for example, keyword "税" against zilei "应交税费" goes here.
            if (item.zilei.contains(keyWord)) {
                subCateList.add(item);
                continue;
            }
            //这里除了子项和书目是必须有的，其他都可能没有！
            for (BookData.Detail detail : item.detail) {
                // This break leaves only the detail loop. Because that loop is the last statement
                // of the item loop body, the next item follows directly.
                if (detail.shumu.contains(keyWord)) {
                    subList.add(item);
                    break;
                }
                if (detail.jie != null && detail.jie.size() > 0) {
                    for (BookData.Jie jie : detail.jie) {
                        if (jie.j.contains(keyWord)) {
                            subList.add(item);
                            continue itemLoop;
                        }
                    }
                }
                if (detail.dai != null && detail.dai.size() > 0) {
                    for (BookData.Dai dai : detail.dai) {
                        if (dai.d.contains(keyWord)) {
                            subList.add(item);
                            continue itemLoop;
                        }
                    }
                }
            }
        }
        // The search adapter is shown even when both lists are empty, and the keyword is passed
        // with the lists.
        mRecyclerView.setAdapter(subSearchAdapter);
        subSearchAdapter.setData(subCateList, subList, keyWord);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.ibtn_share:
                CommonUtils.closeSoftInput(SubCategoryActivity.this, etSearch);
                Logger.i(TAG, "Config.SHARE_SUBCATEGORY_URL+category.leibiecode:" + Config.SHARE_SUBCATEGORY_URL + category.leibiecode);
                // The shared link is SHARE_SUBCATEGORY_URL with the category's leibiecode
                // appended. The share-result callback does nothing.
                ShareDialog.shareUrlWithScreenByUrl(this, Config.SHARE_SUBCATEGORY_URL + category.leibiecode, "http://pic.example/PicLibrary/App/Tools/Icon/all-in-sub-subjects.png ",
                        "太棒了，这个【分录大全】超好用，快来试试吧！", "超方便！下载星河记账APP，还有更多实用财务工具，让你工作更轻松！", new ShareState() {
                            @Override
                            public void getShareState(int successState, SHARE_MEDIA platform) {

                            }
                        });
                break;
            case R.id.iv_empty:
                // Clearing the text fires afterTextChanged with an empty keyword, which hides this
                // icon and restores the full list before focus and keyboard return.
                etSearch.getText().clear();
                etSearch.requestFocus();
                CommonUtils.showSoftInput(SubCategoryActivity.this, etSearch);
                break;
        }
    }
}
