/*
 * Searches a tax-book catalogue loaded once from a bundled JSON asset. initData parses the asset
 * into bookDataList before intView wires the views. Each text change rescans the whole catalogue
 * for the trimmed keyword. Sub-category hits are collected in one list and book-content hits in
 * another, and the adapter receives both with the keyword. An empty keyword makes the adapter show
 * no data.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.SubSearchAdapter;
import com.oblarel.NewCloudApp.beans.BookData;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchTaxActivity extends BaseActivity implements View.OnClickListener {

    /**
     *书目的数据
     */
    private ArrayList<BookData> bookDataList;
    /**
     *搜索的子类
     */
    private ArrayList<BookData.Item> subCateList = new ArrayList<>();
    /**
     *搜索的书目
     */
    private ArrayList<BookData.Item> subList = new ArrayList<>();
    /**
     *搜索结果的显示列表
     */
    private RecyclerView rlwContent;
    /**
     *编辑框后面清除控件
     */
    private ImageView ivEmpty;
    /**
     *搜索输入框
     */
    private EditText etSearch;
    /**
     *取消搜索界面
     */
    private TextView tvCancel;
    /**
     *列表项的适配器
     */
    private SubSearchAdapter subSearchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tax);

        // Must run before intView, because the text watcher set up there searches bookDataList.
        initData();

        intView();
    }

    private void intView() {
        rlwContent = (RecyclerView) findViewById(R.id.rlw_content);
        ivEmpty = (ImageView) findViewById(R.id.iv_empty);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivEmpty.setOnClickListener(this);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            /**
             * 当文字改变后
             */
            @Override
            public void afterTextChanged(Editable s) {
                String keyWord = s.toString().trim();


                // The clear icon is shown only when the trimmed text is non-empty.
                ivEmpty.setVisibility(TextUtils.isEmpty(keyWord)?View.GONE:View.VISIBLE);
                searchAsKey(keyWord.trim());

            }

            /**
             * 在文字改变之前
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            /**
             * 文字在改变
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Dragging the results removes focus and hides the keyboard. Returning false lets the
        // RecyclerView still handle the touch and scroll.
        rlwContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE://当手指触摸屏幕时并滑动时时
                        etSearch.clearFocus();
                        CommonUtils.closeSoftInput(SearchTaxActivity.this,etSearch);
                        break;
                }

                return false;
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        //设置布局
        rlwContent.setLayoutManager(mLayoutManager);

        subSearchAdapter = new SubSearchAdapter(this);

        rlwContent.setAdapter(subSearchAdapter);

    }

    /**
     * 读取栏目的数据
     */
    private void initData() {
        // Reads the "BookData" asset and converts it into the list of top-level catalogue entries.
        String json = CommonUtils.readAssetsJson(this,"BookData");
        bookDataList = (ArrayList<BookData>) JsonUtils.jsonToArrayList(json,BookData.class);
    }

    /**
     * 根据关键字过滤搜索的结果，加入要显示的子类列表，要显示的书目列表
     */
    private void searchAsKey(String keyWord) {
        // An empty keyword only tells the adapter to show nothing; the two result lists are
        // cleared on the next non-empty search.
        if(TextUtils.isEmpty(keyWord)){
            subSearchAdapter.setNoData();
        }else {
            // Cleared on every search so results from the previous keyword do not pile up.
            subCateList.clear();
            subList.clear();
            for (BookData bookData : bookDataList) {
                for (BookData.Category category : bookData.children) {
                    List<BookData.Item> list = category.child;
                    // 每个子类最多加入一次，命中后直接检查下一个子类
                    items:
                    for (BookData.Item item : list) {


                        // Matching is case-sensitive substring. An item whose zilei matches goes
                        // only into subCateList, even if its details also match.
                        if(item.zilei.contains(keyWord)){
                            subCateList.add(item);
                            continue;
                        }
                        // Each item is added to subList at most once. A shumu hit ends this detail
                        // loop, and a jie or dai hit skips to the next item. Example: keyword "税"
                        // found in one detail's shumu and another's jie adds the item a single
                        // time.
                        for(BookData.Detail detail: item.detail){
                            if(detail.shumu.contains(keyWord)){
                                subList.add(item);
                                break;
                            }
                            if(detail.jie != null && detail.jie.size() > 0){
                                for(BookData.Jie jie: detail.jie){
                                    if(jie.j.contains(keyWord)){
                                        subList.add(item);
                                        continue items;
                                    }
                                }
                            }
                            if(detail.dai != null && detail.dai.size() > 0){
                                for(BookData.Dai dai: detail.dai){
                                    if(dai.d.contains(keyWord)){
                                        subList.add(item);
                                        continue items;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The adapter receives both lists and the keyword.
            subSearchAdapter.setData(subCateList,subList,keyWord);

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_empty:
                // Clearing the text fires afterTextChanged with an empty keyword, which hides the
                // clear icon and empties the results.
                etSearch.getText().clear();
                etSearch.requestFocus();


                CommonUtils.showSoftInput(this,etSearch);
                break;

            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard in case it is still showing when the screen closes.
        CommonUtils.closeSoftInput(SearchTaxActivity.this,etSearch);
    }
}
