/*
 * Loads a list of TaxQuery records from a bundled asset JSON once at creation and filters it live
 * as the user types, rebuilding searchTaxQueryList from scratch on every text change and handing
 * it to TaxQuerySearchAdapter. searchAsKey walks every tax in list order and, depending on the tax
 * name, checks the name and then its children's fields for the trimmed keyword. Each hit goes
 * through addItem, which records the tax index, an optional AddedTax, a type and a count, and
 * marks whether it shares its index with the entry before it. initData must run before the views
 * are built because the adapter is constructed with the loaded list.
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
import com.oblarel.NewCloudApp.adapter.TaxQuerySearchAdapter;
import com.oblarel.NewCloudApp.beans.AddedTax;
import com.oblarel.NewCloudApp.beans.SearchTaxQuery;
import com.oblarel.NewCloudApp.beans.TaxQuery;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.GsonUtil;
import com.oblarel.NewCloudApp.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchTaxQueryActivity extends BaseActivity implements View.OnClickListener {


    private RecyclerView rlwContent;
    private ImageView ivEmpty;
    private EditText etSearch;
    private TextView tvCancel;
    private String TAG = "SearchTaxQueryActivity ";
    /**
     * Full list parsed from the asset; every search reads it and nothing here changes it after
     * initData.
     */
    private List<TaxQuery> taxQuerieList;

    //存放所有的SearchTaxQuery数据
    private ArrayList<SearchTaxQuery> searchTaxQueryList = new ArrayList<>();
    private TaxQuerySearchAdapter taxQuerySearchAdapter;
    /**
     * Scratch holder for the entry addItem is building; it only matters during that call.
     */
    private SearchTaxQuery searchTaxQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tax);
        // Must come before intView, otherwise the adapter would be created while taxQuerieList is
        // still null.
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
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                String keyWord = s.toString().trim();
                // The clear icon only appears while there is text to clear.
                ivEmpty.setVisibility(TextUtils.isEmpty(keyWord) ? View.GONE : View.VISIBLE);
                // Runs on every edit, so the result list is rebuilt per keystroke; an empty
                // keyword still searches, and because String.contains("") is true for any string,
                // the name checks pass and the list fills up again instead of emptying.
                searchAsKey(keyWord.trim());
            }
        });
        rlwContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Only a drag hides the keyboard; a plain tap on the list leaves it up.
                    case MotionEvent.ACTION_MOVE:
                        //清除焦点
                        etSearch.clearFocus();
                        //收起软键盘
                        CommonUtils.closeSoftInput(SearchTaxQueryActivity.this, etSearch);
                        break;
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // normally.
                return false;
            }
        });
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(this,
                        LinearLayoutManager.VERTICAL,
                        false);
        rlwContent.setLayoutManager(mLayoutManager);
        // Before any typing, the adapter shows the full parsed list.
        taxQuerySearchAdapter = new TaxQuerySearchAdapter(this, taxQuerieList);
        rlwContent.setAdapter(taxQuerySearchAdapter);

    }


    /**
     * 加载税种查询信息数据
     */
    private void initData() {
        // Reads the asset named "taxQuery"; GsonUtil turns it into TaxQuery objects.
        String json = CommonUtils.readAssetsJson(this, "taxQuery");
        taxQuerieList = (List<TaxQuery>) GsonUtil.jsonToList(json, TaxQuery.class);
    }

    /**
     * 根据关键词逐字查询
     *
     * @param keyWord
     */
    private void searchAsKey(String keyWord) {
        // Cleared first so results from the previous keystroke do not pile up; the same list
        // instance is filled each time.
        searchTaxQueryList.clear();
        for (int i = 0; i < taxQuerieList.size(); i++) {
            //记录是否有匹配到关键字
            boolean isKeyWord = false;
            TaxQuery taxQuery = taxQuerieList.get(i);
            // For the named taxes in these branches a match yields at most one entry per tax:
            // count 0 when the keyword is part of the tax name, count 1 when it is found only in a
            // child, after which the loops break.
            if (taxQuery.shuizhong.equals("船舶吨税")) {
                if ("船舶吨税".contains(keyWord)) {
                    isKeyWord = true;
                    addItem(i, null, 1, 0);
                } else {
                    // shuimu is checked first; only when it misses are the nested child rows'
                    // year, pushuilv and youshuilv searched, and the first hit stops both loops.
                    for (AddedTax addedTax : taxQuery.children) {
                        if (!addedTax.shuimu.contains(keyWord)) {
                            //遍历child数组
                            for (AddedTax.Child child : addedTax.child) {
                                if (child.year.contains(keyWord) || child.pushuilv.contains(keyWord) || child.youshuilv.contains(keyWord)) {
                                    isKeyWord = true;
                                    addItem(i, null, 1, 1);
                                    break;
                                }
                            }
                            // Passes the inner break outward so the loop over children stops too.
                            if (isKeyWord) {
                                break;
                            }
                        } else {
                            isKeyWord = true;
                            addItem(i, null, 1, 1);
                            break;
                        }
                    }
                }
            } else if (taxQuery.shuizhong.equals("城镇土地使用税")) {
                if ("城镇土地使用税".contains(keyWord)) {
                    isKeyWord = true;
                    addItem(i, null, 1, 0);
                } else {
                    for (AddedTax addedTax : taxQuery.children) {
                        // Unlike beizhu further down, these fields are not null-checked, so the
                        // data must supply them for every child.
                        if (addedTax.shuimu.contains(keyWord) || addedTax.shuilv.contains(keyWord) || addedTax.shuie.contains(keyWord)) {
                            isKeyWord = true;
                            addItem(i, null, 1, 1);
                            break;
                        }
                    }
                }
            } else if (taxQuery.shuizhong.equals("土地增值税")) {
                if ("土地增值税".contains(keyWord)) {
                    isKeyWord = true;
                    addItem(i, null, 1, 0);
                } else {
                    for (AddedTax addedTax : taxQuery.children) {
                        if (addedTax.shuimu.contains(keyWord) || addedTax.shuilv.contains(keyWord) || addedTax.shuie.contains(keyWord) || addedTax.kcs.contains(keyWord)) {
                            isKeyWord = true;
                            addItem(i, null, 1, 1);
                            break;
                        }
                    }
                }
            } else if (taxQuery.shuizhong.equals("车船税")) {
                if ("车船税".contains(keyWord)) {
                    isKeyWord = true;
                    addItem(i, null, 1, 0);
                } else {
                    for (AddedTax addedTax : taxQuery.children) {
                        if (addedTax.shuimu.contains(keyWord) || addedTax.shuilv.contains(keyWord) || addedTax.shuie.contains(keyWord) || addedTax.kcs.contains(keyWord)) {
                            isKeyWord = true;
                            addItem(i, null, 1, 1);
                            break;
                        }
                    }
                }
            } else if (taxQuery.shuizhong.equals("个人所得税") || taxQuery.shuizhong.equals("其他税目")) {
                if ("个人所得税".contains(keyWord)) {
                    isKeyWord = true;
                    addItem(i, null, 1, 0);
                } else {
                    if (taxQuery.shuizhong.equals("个人所得税")) {
                        //遍历所有的个人所得税内容
                        for (AddedTax addedTax : taxQuery.children) {
                            //如果一级税目中包含搜索关键词，添加跳转项
                            if ((addedTax.shuimu.contains(keyWord)) || (addedTax.beizhu != null && addedTax.beizhu.contains(keyWord))) {
                                isKeyWord = true;
                                addItem(i, null, 1, 1);
                                break;
                            } else {
                                //如果没有，那么去遍历二级税目内容
                                for (AddedTax.Child child : addedTax.child) {
                                    if (child.jiesuh.contains(keyWord) || child.hanyns.contains(keyWord) || child.buhanyns.contains(keyWord) || child.shuilv.contains(keyWord) || child.kcs.contains(keyWord)) {
                                        //出现匹配，添加跳转项，并跳出循环，标记匹配关键字
                                        isKeyWord = true;
                                        addItem(i, null, 1, 1);
                                        break;
                                    }
                                }
                                //判断是否有匹配关键字，跳出上级循环
                                if (isKeyWord) {
                                    break;
                                }
                            }
                        }
                    } else if (taxQuery.shuizhong.equals("其他税目")) {
                        //因为税种名没有关键词，那么去遍历其他内容
                        if (searchTaxQueryList.size() > 0 && searchTaxQueryList.get(searchTaxQueryList.size() - 1).inPosition == 15) {

                        } else {
                            if (!"其他税目".contains(keyWord)) {
                                for (AddedTax addedTax : taxQuery.children) {
                                    if (addedTax.shuimu.contains(keyWord) || addedTax.shuilv.contains(keyWord)) {
                                        isKeyWord = true;
                                        // Recorded under i - 1, the preceding tax's index, so when
                                        // the previous entry has that index addItem gives this one
                                        // state 1 and no new header is shown.
                                        addItem(i - 1, null, 1, 1);
                                        break;
                                    }
                                }
                            } else {
                                isKeyWord = true;
                                addItem(i - 1, null, 1, 1);
                            }
                        }
                    }
                }
            } else {
                //标题判断是否有关键词
                if (taxQuery.shuizhong.contains(keyWord)) {
                } else {
                    isKeyWord = true;
                }
                //遍历日常内容
                for (AddedTax addedTax : taxQuery.children) {
                    // Unlike the named branches there is no break: every matching child becomes
                    // its own type 0 entry carrying the AddedTax, e.g. a keyword found in two
                    // children of tax 5 gives entries (5, state 0) and (5, state 1) when no
                    // earlier entry has index 5.
                    if (addedTax.shuimu.contains(keyWord) || addedTax.shuilv.contains(keyWord)) {
                        //出现匹配，添加跳转项，标记匹配关键词
                        isKeyWord = true;
                        addItem(i, addedTax, 0, 1);
                    }
                }
                // A lone header entry with type 0 and count 0 is added only while the flag is
                // still false, that is when the name contains the keyword and no child matched.
                if (!isKeyWord) {
                    addItem(i, null, 0, 0);
                }

            }
        }

        Logger.i(TAG, "searchTaxQueryList.size():" + searchTaxQueryList.size());
        // The adapter receives the rebuilt list once per search, after all taxes have been
        // processed.
        taxQuerySearchAdapter.setData(searchTaxQueryList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_empty:
                // Clearing the text fires afterTextChanged with an empty keyword, which hides this
                // icon and rebuilds the list.
                etSearch.getText().clear();
                etSearch.requestFocus();
                CommonUtils.showSoftInput(this, etSearch);
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }


    /**
     * Appends one result. state is 1 when the previous entry belongs to the same tax (i), so the
     * tax's header shows only once above its items.
     */
    public void addItem(int i, AddedTax addedTax, int type, int count) {

        // A new object per call, because each entry must be its own element in the list.
        searchTaxQuery = new SearchTaxQuery();
        searchTaxQuery.count = count;
        searchTaxQuery.inPosition = i;
        searchTaxQuery.type = type;
        searchTaxQuery.addedTax = addedTax;
        // The first entry always gets state 0, so the list always starts with a header.
        if (searchTaxQueryList.size() == 0) {
            searchTaxQuery.state = 0;
        } else {
            searchTaxQuery.state = (searchTaxQueryList.get(searchTaxQueryList.size() - 1).inPosition == i) ? 1 : 0;
        }
        searchTaxQueryList.add(searchTaxQuery);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the keyboard so it does not stay up after the screen is gone.
        CommonUtils.closeSoftInput(this, etSearch);
    }
}
