/*
 * Shows one news tab as a pull-to-refresh list, caching articles in the local SQLite table
 * lemon_news and mixing weighted ads from lemon_ads into each batch. The tab index picks the
 * server URLs and the category flag column that filters every table query, and data loads lazily
 * the first time the fragment is both created and visible. Pull-down fetches pinned items and then
 * a newer batch, and pull-up pages older rows. Each path reads from the table when enough rows are
 * stored and otherwise runs loadData's date-window requests, then passes through insertAd and
 * returnAds to refrshLv. Progress is carried across the asynchronous callbacks in shared fields
 * such as cursor, loadTime, loadNum, insertNum and isRefreshing.
 */
package com.oblarel.NewCloudApp.fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.DetailActivity;
import com.oblarel.NewCloudApp.adapter.NewsLvAdapter;
import com.oblarel.NewCloudApp.beans.AdWeight;
import com.oblarel.NewCloudApp.beans.Advertisement;
import com.oblarel.NewCloudApp.beans.InfoPost;
import com.oblarel.NewCloudApp.beans.ShowAdPost;
import com.oblarel.NewCloudApp.beans.TopNews;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.DBHelper;
import com.oblarel.NewCloudApp.tools.JsonUtils;
import com.oblarel.NewCloudApp.tools.LemonHeaderLayout;
import com.oblarel.NewCloudApp.tools.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 实现资讯页
 *
 */
public class InfoVpFragment extends Fragment{

    private static final String TAG = "InfoVpFragment";
    private View view;
    /**
     * Pinned-items endpoint for this tab, set in onAttach; it stays null when the tab index is not
     * 1, 2 or 3.
     */
    private String topUrl;

    private DBHelper dbHelper;
    /**
     * Date-window list endpoint that loadData posts to.
     */
    private String url;
    /**
     * Shared cursor: each query stores its result here, and getDatefromDB and updateDatafromDB
     * read whatever row it points at, so a query must run right before those readers are called.
     */
    private Cursor cursor;
    /**
     * SQL filter on the tab's category flag column, also used as the log tag.
     */
    private String selection;
    private SharedPreferences shared;
    /**
     * Articles and ads listed below the pinned items, in display order; item click positions index
     * into it.
     */
    private List<TopNews> topNewses;
    /**
     * Batch being built by the current load; insertAd adds ads into it and refrshLv merges it into
     * topNewses.
     */
    private List<TopNews> latestTopNewses;
    /**
     * Snapshot of topNewses taken before a top-side refresh and appended after the new batch, so
     * older items stay below it.
     */
    private List<TopNews> saveTopNews;
    /**
     * Pinned items from topUrl, shown above everything else.
     */
    private List<TopNews> newsTop;
    /**
     * The list handed to the adapter: newsTop followed by topNewses.
     */
    private List<TopNews> showTopNewses;
    private List<ShowAdPost> showAdPosts;
    /**
     * Number of new rows wanted from the network in the current load; requests stop once saveData
     * has inserted this many.
     */
    private int totalLoadNum;
    /**
     * One more than the rows inserted so far in the current load (it starts at 1); showData uses
     * it to size the read.
     */
    private int loadNum;
    /**
     * Counts loadData calls in the current load and picks the window length: one week, then one
     * month, then three months.
     */
    private int requestNum;
    /**
     * Timestamp written into rows inserted during a top-side load so they sort first under
     * loadTime desc; 0 marks a pull-up load, so new rows sort last and showData and refrshLv
     * switch to append mode.
     */
    private long loadTime;
    private boolean loading;
    /**
     * Start offset for pull-up reads, together with insertNum; reset to 0 in initData.
     */
    private int cursorPosition;
    /**
     * Table position of the first listed article, from getInsertNum; the rows above it are newer
     * ones not yet shown.
     */
    private int insertNum;
    private ProgressDialog waitingDialog;
    private NewsLvAdapter adapter;
    /**
     * True until the first list display, which then starts one automatic pull-down.
     */
    private boolean isFirstAutoRefresh=true;

    // 标志位，标志已经初始化完成
    private boolean isInit=false;
    //当前页是否显示
    private boolean isVisible=false;
    // 是否是第一次初始化
    private boolean isFirst = true;


    //下拉刷新view
    private PullToRefreshListView xlvP;
    private ListView xlv;
    private TextView tv_reload;
    /**
     * Guards both pull handlers so only one load runs at a time; every path that ends a load
     * clears it.
     */
    private boolean isRefreshing = false;


    /**
     * The tab index goes into the arguments so that onAttach can choose this tab's URLs and
     * filter; arguments are kept when the system recreates the fragment.
     */
    public static InfoVpFragment getInstance(int titleIndex) {
        InfoVpFragment fragment = new InfoVpFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", titleIndex);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Tabs 1, 2 and 3 map to category codes 1010, 1020 and 1030 and to the matching flag columns
     * that putValue writes.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            int index = bundle.getInt("tabIndex");

            switch (index) {
                case 1:
                    topUrl=Config.NewsTopUrl+ "1010";
                    url=Config.InfoTopNewsUrl;
                    selection = "topNews=1";
                    break;
                case 2:
                    topUrl=Config.NewsTopUrl+"1020";
                    url=Config.InfoAccountingUrl;
                    selection = "accounting=1";
                    break;
                case 3:
                    topUrl=Config.NewsTopUrl+"1030";
                    url=Config.InfoTaxManageUrl;
                    selection = "taxManage=1";
                    break;
            }

        }
    }

    /**
     * Description: 初始化布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.e(selection, "------" + System.currentTimeMillis());
        view=inflater.inflate(R.layout.fragment_vp_info, container, false);

        tv_reload= (TextView) view.findViewById(R.id.tv_vpinfo_reload);

        xlvP = (PullToRefreshListView) view.findViewById(R.id.xlv_info);
        xlv = xlvP.getRefreshableView();
        // BOTH enables pull-down for pinned and newer items and pull-up for older items, both
        // handled in initListener.
        xlvP.setMode(PullToRefreshBase.Mode.BOTH);
        xlvP.setHeaderLayout(new LemonHeaderLayout(getContext()));
        xlvP.setFooterLayout(new LemonHeaderLayout(getContext()));


        // Listeners are attached before init, because a table-backed first load reaches refrshLv
        // synchronously and starts an automatic refresh that needs the handler.
        initListener();

        // init runs here only if setUserVisibleHint already reported visibility before the view
        // existed; otherwise setUserVisibleHint starts it later.
        isInit = true;
        if (isVisible) {
            init(view);
        }
        return view;
    }

    /**
     * Description: 实现懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // init needs the view built in onCreateView, so it waits for both isInit and visibility,
        // and isFirst limits it to one run per fragment instance.
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;

        // 注意判断fragment是否已经创建成功
        if (isInit && isFirst && isVisible) {
            isInit = true;
            init(view);
        }
    }

    /**
     * Description: 初始化数据
     */
    private void init(View view) {
        Logger.e(selection, "init------" + System.currentTimeMillis());
        // Cleared first so a later visibility change cannot start a second init.
        isFirst = false;
        shared = getActivity().getSharedPreferences(
                "lemonacc", Context.MODE_PRIVATE);

        dbHelper = new DBHelper(getActivity());
        topNewses = new ArrayList<TopNews>();
        latestTopNewses=new ArrayList<TopNews>();
        saveTopNews=new ArrayList<TopNews>();
        newsTop=new ArrayList<TopNews>();
        showTopNewses=new ArrayList<TopNews>();
        showAdPosts = new ArrayList<ShowAdPost>();

        initData();

    }

    /**
     * Description: 初始化数据
     */
    private void initData() {
        Logger.e(selection, "initData------" + System.currentTimeMillis());
        // Starts at 0 because no table rows are shown yet.
        cursorPosition=0;

        // The adapter wraps showTopNewses, which refrshLv fills; pull-up relies on this instance
        // for notifyDataSetChanged.
        adapter=new NewsLvAdapter(getActivity(),showTopNewses);
        xlv.setAdapter(adapter);

        Calendar c=Calendar.getInstance();
        // A nonzero loadTime puts the first load in top-side mode, so refrshLv rebuilds the
        // adapter and any rows inserted get this timestamp.
        loadTime=c.getTimeInMillis();

        SQLiteDatabase db= dbHelper.getReadableDatabase();
        // Newest-loaded rows come first; sorting by loadTime keeps each batch together in the
        // table.
        cursor=db.query("lemon_news", null, selection, null, null, null,
                "loadTime desc");

        if (cursor.getCount()>0) {
            Logger.e("nmmdata", "数据库获取数据");
            latestTopNewses.clear();
            while (cursor.moveToNext()) {
                // Reads at most the first ten rows, positions 0 to 9.
                if (cursor.getPosition()>=10) {
                    break;
                }
                getDatefromDB();
            }

            insertAd();


        } else {
            Logger.e("nmmdata", "数据库不存在数据，现在需要请求网络数据");
            // Empty table: ten articles are requested from the network, starting with the one-week
            // window back from now.
            loadNum=1;
            totalLoadNum=10;
            requestNum=0;
            loadData(c);

        }
    }


    /**
     * Description: 初始化监听器
     */
    private void initListener() {
        // Pinned items are fetched first; onFinish calls pullDown whether or not the request
        // succeeded, so newer articles still load after a failure, with newsTop keeping its
        // previous contents.
        xlvP.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.e("nmmdata", "刷新"+isRefreshing);
                if (!isRefreshing)
                {
                    isRefreshing = true;
                    StringRequest request = new StringRequest(topUrl);
                    CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            super.onSucceed(what, response);
                            if (response.responseCode()==200) {
                                tv_reload.setVisibility(View.GONE);
                                String data = null;
                                try {
                                    JSONObject jsonobj2 = new JSONObject(response.get());
                                    data = jsonobj2.optString("data");

                                    // On a JSONException newsTop keeps its earlier contents, and
                                    // the loop below still runs on them.
                                    newsTop = JsonUtils.parseTopNews(data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Logger.i("newsTop", "newsTop1:" + newsTop.size());
                                for (int i = 0; i < newsTop.size(); i++) {
                                    TopNews top = newsTop.get(i);
                                    // Marks each pinned item; these stay outside topNewses, so
                                    // item clicks index them separately.
                                    top.setTop(true);
                                    newsTop.set(i, top);
                                }
                            }
                        }

                        @Override
                        public void onFinish(int what) {
                            super.onFinish(what);
                            pullDown();

                        }
                    });
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉操作，取数据庫中最后的数据itemId，然后取itemId插入的位置，
                //然后从insertNum+cursorPosition开始显示数据
                //判断cursor总长度减去(insertNum+cursorPosition)的长度是否大于10
                //如果大于加载的数据数量为10，反则等于cursor数量减去(insertNum+cursorPosition)的长度
                //如果数据库本地数据不够，就要走请求网络数据的流程。

                if (!isRefreshing)
                {
                    isRefreshing = true;
                    // Recomputed because a pull-down may have added rows above the first listed
                    // article.
                    insertNum=getInsertNum();
                    // loadTime 0 selects append mode in showData and refrshLv, and rows saved by
                    // this load get loadTime 0, so they sort after the existing rows.
                    loadTime=0;

                    SQLiteDatabase db= dbHelper.getReadableDatabase();
                    cursor=db.query("lemon_news", null, selection, null, null, null,
                            "loadTime desc");
                    // Shortfall of stored rows for the next ten. For example, 30 rows with
                    // insertNum 0 and cursorPosition 10 give 0+10+10-30 = -10, so rows 10 to 19
                    // come from the table; with 15 rows the result is 5 and those are fetched.
                    totalLoadNum=insertNum+cursorPosition+10-cursor.getCount();


                    if (totalLoadNum<=0) {
                        // Placed one before the first unshown row so that moveToNext lands on it.
                        cursor.moveToPosition(insertNum+cursorPosition-1);
                        latestTopNewses.clear();

                        while (cursor.moveToNext()) {
                            if (cursor.getPosition()>=insertNum + cursorPosition+10) {
                                break;
                            }
                            getDatefromDB();
                        }

                        insertAd();
                    } else {
                        Calendar c = Calendar.getInstance();
                        // The network path starts a fresh one-week window back from now.
                        loadNum = 1;
                        requestNum = 0;
                        loadData(c);

                    }
                }

            }
        });

        //设置item的点击事件，
        // 判断点击的item的位置，如果item在Top以上的位置，那么直接跳转到详情，如果不是就减去头部数量取出对应的数据
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Position 0 is a list header row and pinned items take positions 1 to newsTop.size();
            // later positions map to topNewses after subtracting that count plus one. Example:
            // with two pinned items headsize is 3, so position 4 opens topNewses[1].
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int articleId;
                int headsize=newsTop.size()+1;
                boolean isAds = false;
                if (position < headsize) {
                    articleId = newsTop.get(position-1).getArticleID();
                } else {
                    // returnAds marks ads with loadTime -1.
                    isAds = topNewses.get(position - headsize).getLoadTime() == -1;
                    articleId = topNewses.get(position - headsize).getArticleID();
                }

                if (!isAds) {
                    // Articles open the detail page on NewsDetailUrl plus their id, with title
                    // style 2 and an empty title; ads below open their own link with title style 1
                    // and their title.
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("url", Config.NewsDetailUrl+articleId);
                    intent.putExtra("titlestyle", 2);
                    intent.putExtra("title", "");
                    startActivity(intent);
                } else {

                    // The click is reported as a PUT with the ad id; the response is only logged,
                    // and the detail page opens without waiting for it.
                    StringRequest request = new StringRequest(Config.NewsAdUrl+"?adID="+articleId, RequestMethod.PUT);
                    CallServer.getInstance().request(4, request, new SimpleResponseListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            super.onSucceed(what, response);
                            Logger.d("guanggao","onSucceed: "+response.get());
                        }
                    });
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("url", topNewses.get(position - headsize).getLink());
                    intent.putExtra("titlestyle", 1);
                    intent.putExtra("title", topNewses.get(position - headsize).getTitle());
                     startActivity(intent);
                 }

            }
        });

    }

    /**
     * Description:下拉刷新
     */
    private void pullDown() {
        // Runs after the pinned-item request ends. insertNum counts the rows above the first
        // listed article, so ten or more means a full batch is already stored.
        insertNum=getInsertNum();
        Calendar c = Calendar.getInstance();
        // A fresh timestamp, so rows inserted now sort above all earlier ones.
        loadTime = c.getTimeInMillis();
        if (insertNum>=10) {
            SQLiteDatabase db= dbHelper.getReadableDatabase();
            cursor=db.query("lemon_news", null, selection, null, null, null,
                    "loadTime desc");
            saveTopNews.clear();
            // Current items are set aside so refrshLv can put the new batch above them.
            saveTopNews.addAll(topNewses);
            topNewses.clear();
            // Reads the ten rows directly above the first listed one: for insertNum 15,
            // moveToPosition(4) and then rows 5 to 14.
            cursor.moveToPosition(insertNum-11);
            latestTopNewses.clear();
            while (cursor.moveToNext()) {
                if (cursor.getPosition()>=insertNum) {
                    break;
                }
                getDatefromDB();
            }

            insertAd();

        } else {
            loadNum=1;
            // Only the missing rows are requested. For insertNum 3 that is 7; after 7 inserts
            // loadNum is 8, and showData reads positions 0 to 9.
            totalLoadNum=10-insertNum;
            requestNum=0;
            loadData(c);

        }
    }

    /**
     * Description:从数据库获取数据
     */
    private void getDatefromDB() {
        // Copies the row under the shared cursor into latestTopNewses and keeps the row's stored
        // loadTime; callers position the cursor first.
        TopNews topNews=new TopNews();
        topNews.setArticleID(cursor.getInt(cursor.getColumnIndex("articleID")));
        Logger.e("nmmmarticleId","==="+cursor.getInt(cursor.getColumnIndex("articleID")));
        Logger.e("nmmloadTime====", cursor.getString(cursor.getColumnIndex("loadTime")) + "----->" + loadTime);
        topNews.setLoadTime(cursor.getLong(cursor.getColumnIndex("loadTime")));
        topNews.setDispType(cursor.getInt(cursor.getColumnIndex("dispType")));
        topNews.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        topNews.setEditDate(cursor.getString(cursor.getColumnIndex("editDate")));
        topNews.setPicOne(cursor.getString(cursor.getColumnIndex("picOne")));
        topNews.setPicTwo(cursor.getString(cursor.getColumnIndex("picTwo")));
        topNews.setPicThree(cursor.getString(cursor.getColumnIndex("picThree")));
        topNews.setStartReadTimes(cursor.getInt(cursor
                .getColumnIndex("startReadTimes")));
        topNews.setRealReadTimes(cursor.getInt(cursor
                .getColumnIndex("realReadTimes")));
        topNews.setCreateTime(cursor.getLong(cursor.getColumnIndex("createDate")));
        latestTopNewses.add(topNews);
    }

    /**
     * Description:请求网络新闻数据，依次请求一周、一个月、三个月的数据，
     * 如果网络没数据返回判断：如果是第一次加载或者不是第一次加载，
     * 就显示前几次的网络请求回来的数据
     */
    private void loadData(final Calendar c) {
        Logger.e(selection, "loadData------" + System.currentTimeMillis());
        // Each call reaches further back. The first covers one week, the second the month before
        // it, and later calls three months each, because c is moved back in place and reused as
        // the next end.
        requestNum++;
        final String startDate;
        final long startTime;
        final Calendar startC;
        StringRequest request=new StringRequest(url, RequestMethod.POST);
        InfoPost infoPost=new InfoPost();
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The window ends at c's current time; on recursion that is the previous window's start,
        // so windows join without gaps.
        final long endTime = c.getTimeInMillis();
        final String endDate = dft.format(c.getTime());

        if (requestNum==1) {
            // Calendar.roll changes only the named field and wraps within it, so at a month or
            // year boundary the larger field is also rolled back by hand.
            if (c.get(Calendar.WEEK_OF_MONTH) > 1) {
                c.roll(Calendar.WEEK_OF_MONTH,-1);
            } else {
                if (c.get(Calendar.MONTH) > 0) {
                    c.roll(Calendar.MONTH, -1);
                    c.roll(Calendar.WEEK_OF_MONTH,-1);
                } else {
                    // In January, rolling MONTH alone would wrap to December of the same year, so
                    // the year goes back as well.
                    c.roll(Calendar.YEAR, -1);
                    c.roll(Calendar.MONTH, -1);
                    c.roll(Calendar.WEEK_OF_MONTH,-1);
                }
            }
        } else if (requestNum==2) {
            if (c.get(Calendar.MONTH) > 0) {
                c.roll(Calendar.MONTH, -1);
            } else {
                c.roll(Calendar.YEAR, -1);
                c.roll(Calendar.MONTH, -1);
            }
        } else {
            if (c.get(Calendar.MONTH) > 2) {
                c.roll(Calendar.MONTH, -3);
            } else {
                c.roll(Calendar.YEAR, -1);
                c.roll(Calendar.MONTH, -3);
            }
        }
        // startC is the same object as c, so passing it on continues from this window's start.
        startC = c;
        startTime = c.getTimeInMillis();
        startDate= dft.format(c.getTime());



        // A very large count with page 1 asks for the whole window in one page.
        infoPost.setCount(10000000);
        infoPost.setPage(1);
        infoPost.setStartDate(startDate);
        infoPost.setEndDate(endDate);
        Gson gson=new Gson();

        String json=gson.toJson(infoPost);
        request.setDefineRequestBodyForJson(json);
        CallServer.getInstance().request(1,request,new SimpleResponseListener<String>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);

                Logger.e("nmmminfo", "请求资讯列表成功时，回调："+response.get());
                List<TopNews> list = null;

                if (response.responseCode()==200) {
                    tv_reload.setVisibility(View.GONE);

                    JSONObject jsonobj2 = null;
                    try {
                        jsonobj2 = new JSONObject(response.get());
                        String code=jsonobj2.optString("code");
                        String subCode=jsonobj2.optString("subCode");
                        // Code 2000 with subCode 901 marks the end of the data. If rows were
                        // already saved in this load, or this is a pull-up, the table is shown as
                        // it is; a top-side load that saved nothing goes to infiniteRefresh.
                        if ("2000".equals(code) && "901".equals(subCode)) {
                            if (loadNum>1 || loadTime==0) {
                                showData();
                                return;
                            } else {
                                infiniteRefresh();
                                return;
                            }
                        }

                        String data = jsonobj2.optString("data");
                        list = JsonUtils.parseTopNews(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        xlvP.onRefreshComplete();
                        isRefreshing = false;
                        return;
                    }
                    // saveData advances loadNum; while it has not passed totalLoadNum, the next,
                    // older window is requested.
                    saveData(list, startTime, endTime);
                    if (loadNum <= totalLoadNum) {
                        loadData(startC);
                    } else {
                        showData();
                    }

                } else {
                    // Non-200 responses, like failures below, show the reload hint and end the
                    // refresh without changing the list.
                    tv_reload.setVisibility(View.VISIBLE);
                    xlvP.onRefreshComplete();
                    isRefreshing = false;
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                tv_reload.setVisibility(View.VISIBLE);
                xlvP.onRefreshComplete();
                isRefreshing = false;
            }
        });



    }

    /**
     * Description:当网络的数据已经请求完，但不够10条，需要和本地数据合并
     */
    private void infiniteRefresh() {
        Logger.e(selection, "infiniteRefresh------" + System.currentTimeMillis());
        // Reached when a top-side load gets nothing from the server. With more than ten stored
        // rows, the last ten in loadTime order get the current loadTime and are deleted and
        // reinserted, so they sort first and form the new batch; 25 rows moves rows 15 to 24. With
        // ten or fewer rows only the refresh ends.
        SQLiteDatabase db= dbHelper.getWritableDatabase();
        cursor=db.query("lemon_news", null, selection, null, null, null,
                "loadTime desc");
        Logger.e(selection, "infiniteRefresh------" + cursor.getCount());
        int cursorCount=cursor.getCount();
        if (cursorCount<=10) {

            xlvP.onRefreshComplete();
            isRefreshing = false;
        } else {
            saveTopNews.clear();
            saveTopNews.addAll(topNewses);
            topNewses.clear();
            latestTopNewses.clear();
            // moveToPosition(cursorCount-11) makes the first moveToNext land on the tenth row from
            // the end.
            cursor.moveToPosition(cursorCount-11);
            while (cursor.moveToNext()) {
                TopNews t = updateDatafromDB();
                // Reinserted with style 2, which keeps the stored createDate and writes the
                // current loadTime.
                db. delete("lemon_news",
                        "articleID" + "=" + t.getArticleID(), null);
                db.insert("lemon_news", null,
                        putValue(t, 2));
            }

            insertAd();
        }
    }

    /**
     * Description:刷新时，从数据库更新新闻数据
     */
    private TopNews updateDatafromDB() {
        // Unlike getDatefromDB, this gives the item the current loadTime and rebuilds its category
        // list from the flag columns, because putValue sets those flags only from getNewsList and
        // the reinserted row would otherwise not carry them.
        TopNews topNews=new TopNews();
        topNews.setArticleID(cursor.getInt(cursor.getColumnIndex("articleID")));
        Logger.e("nmmloadTime", cursor.getString(cursor.getColumnIndex("loadTime")) + "----->" + loadTime);
        topNews.setLoadTime(loadTime);
        topNews.setDispType(cursor.getInt(cursor.getColumnIndex("dispType")));
        topNews.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        topNews.setEditDate(cursor.getString(cursor.getColumnIndex("editDate")));
        topNews.setPicOne(cursor.getString(cursor.getColumnIndex("picOne")));
        topNews.setPicTwo(cursor.getString(cursor.getColumnIndex("picTwo")));
        topNews.setPicThree(cursor.getString(cursor.getColumnIndex("picThree")));
        topNews.setStartReadTimes(cursor.getInt(cursor
                .getColumnIndex("startReadTimes")));
        topNews.setRealReadTimes(cursor.getInt(cursor
                .getColumnIndex("realReadTimes")));
        topNews.setCreateTime(cursor.getLong(cursor
                .getColumnIndex("createDate")));

        List<TopNews.NewsListEntity> list = new ArrayList<TopNews.NewsListEntity>();
        if (cursor.getInt(cursor.getColumnIndex("topNews")) == 1) {
            TopNews.NewsListEntity newsListEntity = new TopNews.NewsListEntity();
            newsListEntity.setTypeID(1010);
            list.add(newsListEntity);
        }
        if (cursor.getInt(cursor
                .getColumnIndex("accounting")) == 1) {
            TopNews.NewsListEntity newsListEntity = new TopNews.NewsListEntity();
            newsListEntity.setTypeID(1020);
            list.add(newsListEntity);
        }
        if (cursor.getInt(cursor
                .getColumnIndex("taxManage")) == 1) {
            TopNews.NewsListEntity newsListEntity = new TopNews.NewsListEntity();
            newsListEntity.setTypeID(1030);
            list.add(newsListEntity);
        }

        topNews.setNewsList(list);
        latestTopNewses.add(topNews);
        return topNews;
    }

    /**
     * Description:展示历史数据
     */
    private void showData() {
        // In pull-up mode (loadTime 0) this reads loadNum-1 rows just after those shown: insertNum
        // 0, cursorPosition 10 and loadNum 6 read rows 10 to 14. Otherwise it reads from the top
        // up to position insertNum+loadNum-2, covering the new rows and those above the old first
        // item.
        Logger.e(selection, "showData------" + System.currentTimeMillis());
        SQLiteDatabase db= dbHelper.getReadableDatabase();
        cursor=db.query("lemon_news", null, selection, null, null, null,
                "loadTime desc");
        Logger.e(selection, "showData------" + cursor.getCount());
        int lastPosition;
        if (loadTime==0) {
            cursor.moveToPosition(insertNum+cursorPosition-1);
            lastPosition=insertNum+cursorPosition+loadNum-1;
        } else {
            // Same snapshot as in pullDown, so refrshLv puts the new rows above the current ones.
            saveTopNews.clear();
            saveTopNews.addAll(topNewses);
            topNewses.clear();
            lastPosition=insertNum+loadNum-1;
        }
        latestTopNewses.clear();
        while (cursor.moveToNext()) {

            if (cursor.getPosition()>=lastPosition) {
                break;
            }
            getDatefromDB();
        }

        insertAd();
    }

    /**
     * Description:保存数据到数据库，更新该时间段内已有的数据，删除服务端已不存在的数据，再插入新数据
     */
    private void saveData(final List<TopNews> list, long startTime, long endTime) {

        // Reconciles this window's stored rows with the server list. Matching ids are updated in
        // place and swapped into topNewses; ids missing from the server are deleted from the table
        // and the list; matches are removed from list so only new articles remain for the insert
        // loop.
        SQLiteDatabase db= dbHelper.getWritableDatabase();
        // The bounds are strict, so a row created exactly at startTime or endTime is not
        // reconciled.
        String select= selection+ " and createDate>" + startTime+" and createDate<"+endTime;
        cursor=db.query("lemon_news",new String[]{"articleID"},select,null,null,null,null);
        while (cursor.moveToNext()) {

            int articleID=cursor.getInt(cursor.getColumnIndex("articleID"));
            int position=-1;

            for (int i = 0; i < topNewses.size(); i++) {
                if (articleID==topNewses.get(i).getArticleID()) {
                    position=i;
                    break;
                }
            }

            boolean isNeedDelete=true;

            for (int i = 0; i < list.size(); i++) {
                TopNews topNews=list.get(i);
                if (articleID==topNews.getArticleID()) {

                    // Style 1 omits loadTime and createDate, so the row keeps its place in the
                    // loadTime order.
                    db. update("lemon_news", putValue(topNews, 1), "articleID"+"="+articleID, null);
                    if (position != -1) {
                        topNewses.set(position,topNews);
                    }
                    // Removing the match keeps it from being inserted below; the loop breaks right
                    // after, so the shifted indexes do not matter.
                    list.remove(i);
                    isNeedDelete=false;
                    break;
                }
            }
            if (isNeedDelete) {
                db. delete("lemon_news", "articleID"+"="+articleID, null);
                if (position != -1) {
                    topNewses.remove(position);
                }
            }


        }




        // New articles get the current loadTime, and loadNum counts only inserts that succeed
        // (insert returns -1 on failure). Example: totalLoadNum 10 with loadNum 1 stops after the
        // tenth insert, leaving loadNum 11, so loadData moves on to showData.
        for (TopNews topNews : list) {
            int count = (int) db.insert("lemon_news", null,
                    putValue(topNews, 0));
            if (count != -1) {
                 if (loadNum++ >= totalLoadNum) {
                    break;
                }
            }
        }
    }

    /**
     * Description:类分装成ContentValues
     */
    private ContentValues putValue(TopNews topNews, int style) {
        // Style 0 builds a server item for insert, parsing its createDate string; style 1 builds
        // an update without id, loadTime or createDate; style 2 reinserts a stored item with its
        // numeric createTime.
        ContentValues value=new ContentValues();
        if (style!=1) {
            value.put("articleID", topNews.getArticleID());
            value.put("loadTime",loadTime);
            if (style==2) {
                value.put("createDate",topNews.getCreateTime());
            } else {
                value.put("createDate",
                        timeStrtoLong(topNews.getCreateDate()));
            }
        }

        // Category codes map to flag columns. Flags are only ever set to 1 here, so an update
        // never clears a flag already stored.
        for (int i = 0; i < topNews.getNewsList().size(); i++) {
            int getTypeID=topNews.getNewsList().get(i).getTypeID();
            switch (getTypeID) {
                case 1010:
                    value.put("topNews", 1);
                    break;
                case 1020:
                    value.put("accounting", 1);
                    break;
                case 1030:
                    value.put("taxManage", 1);
                    break;
            }
        }

        value.put("dispType", topNews.getDispType());
        value.put("title", topNews.getTitle());
        value.put("editDate", topNews.getEditDate());
        value.put("picOne", topNews.getPicOne());
        value.put("picTwo", topNews.getPicTwo());
        value.put("picThree",topNews.getPicThree());
        value.put("startReadTimes",topNews.getStartReadTimes());
        value.put("realReadTimes",topNews.getRealReadTimes());
        return value;
    }
    /**
     * Description:把开始时间转换成long型
     */
    public long timeStrtoLong(String timeStr) {

        // Server dates use a space separator, unlike the 'T' format that loadData sends; a
        // ParseException yields 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date != null ? date.getTime() : (long) 0;
    }

    /**
     * Description:获取本地数据库插入的位置
     */
    private int getInsertNum() {
        // Scans the tab's rows in loadTime desc order for the id of the first listed item and
        // returns its position. The result is 0 when nothing is listed or the id is not found.
        int n=0;
        if (topNewses.size()>0) {
            int id=topNewses.get(0).getArticleID();
            SQLiteDatabase db= dbHelper.getReadableDatabase();
            cursor=db.query("lemon_news", null, selection, null, null, null,
                    "loadTime desc");
            while (cursor.moveToNext()) {
                if (id==cursor.getInt(cursor.getColumnIndex("articleID"))) {
                    n=cursor.getPosition();
                    break;
                }
            }
        }

        return n;
    }

    /**
     * Description:向数据中插入广告数据
     */
    private void insertAd() {
        Logger.e(selection, "insertAd------" + System.currentTimeMillis());
        // Ads go only into batches of five or more. The cached lemon_ads table is refetched when
        // it is empty or when the stored expiry has passed; otherwise the cached ads are used.
        // Every branch ends in refrshLv.
        if (latestTopNewses.size() >= 5) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db
                    .query("lemon_ads", null, null, null, null, null, null);
            if (cursor.getCount() <= 0) {
                loadAds();
            } else {
                if (shared.getLong("adschangetime", 0) < System
                        .currentTimeMillis()) {
                    // Expired ads are deleted before the refetch, so a failed fetch leaves the
                    // table empty and the batch is shown without ads.
                    db.execSQL("delete from lemon_ads");
                    loadAds();
                } else {
                    returnAds();
                }

            }
        } else {
            refrshLv();
        }
    }

    /**
     * Description:从数据库获取广告数据，展示第5个，和第10个
     */
    private void returnAds() {
        Logger.e(selection, "returnAds------" + System.currentTimeMillis());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Two ads are picked at random in proportion to weight, each independently, so both picks
        // can be the same ad. Example: weights 3, 5 and 2 give sumW 10; pickA 4 becomes 1 after
        // the first row and -4 after the second, which selects the second ad.
        int sumW = 0;
        // This local selection hides the field and limits ads to typeID 1001.
        String selection = "typeID=1001";
        Cursor cursor = db.query("lemon_ads", null,
                selection, null, null, null, null);
        // With no typeID 1001 ads the batch is shown unchanged.
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                sumW += cursor.getInt(cursor.getColumnIndex("weight"));
            }
            Random random = new Random();
            int pickA = random.nextInt(sumW);
            int pickB = random.nextInt(sumW);
            // Rewinds after the weight sum so the pick walk starts at the first row.
            cursor.moveToPosition(-1);
            TopNews topNews1 = new TopNews();
            TopNews topNews2 = new TopNews();
            do {
                // 未选中两条广告就已遍历完时不插入广告
                if (!cursor.moveToNext()) {
                    refrshLv();
                    return;
                }
                int w = cursor.getInt(cursor
                        .getColumnIndex("weight"));
                if (pickA >= 0) {
                    pickA -= w;
                    if (pickA < 0) {
                        topNews1.setArticleID(cursor.getInt(cursor
                                .getColumnIndex("adid")));
                        // loadTime -1 marks the item as an ad for item clicks and keeps it out of
                        // the cursorPosition count.
                        topNews1.setLoadTime(-1);
                        topNews1.setDispType(cursor.getInt(cursor.getColumnIndex("dispType")));
                        topNews1.setTitle(cursor.getString(cursor
                                .getColumnIndex("title")));
                        topNews1.setEditDate(cursor.getString(cursor
                                .getColumnIndex("modifyedDate")));
                        topNews1.setPicOne(cursor.getString(cursor
                                .getColumnIndex("picOne")));
                        topNews1.setPicTwo(cursor.getString(cursor
                                .getColumnIndex("picTwo")));
                        topNews1.setPicThree(cursor.getString(cursor
                                .getColumnIndex("picThree")));
                        topNews1.setStartReadTimes(0);
                        topNews1.setRealReadTimes(cursor.getInt(cursor
                                .getColumnIndex("clickTimes")));
                        topNews1.setLink(cursor.getString(cursor
                                .getColumnIndex("link")));
                    }
                }

                if (pickB >= 0) {
                    pickB -= w;
                    if (pickB < 0) {
                        topNews2.setArticleID(cursor.getInt(cursor
                                .getColumnIndex("adid")));
                        topNews2.setLoadTime(-1);
                        topNews2.setDispType(cursor.getInt(cursor.getColumnIndex("dispType")));
                        topNews2.setTitle(cursor.getString(cursor
                                .getColumnIndex("title")));
                        topNews2.setEditDate(cursor.getString(cursor
                                .getColumnIndex("modifyedDate")));
                        topNews2.setPicOne(cursor.getString(cursor
                                .getColumnIndex("picOne")));
                        topNews2.setPicTwo(cursor.getString(cursor
                                .getColumnIndex("picTwo")));
                        topNews2.setPicThree(cursor.getString(cursor
                                .getColumnIndex("picThree")));
                        topNews2.setStartReadTimes(0);
                        topNews2.setRealReadTimes(cursor.getInt(cursor
                                .getColumnIndex("clickTimes")));
                        topNews2.setLink(cursor.getString(cursor
                                .getColumnIndex("link")));
                    }
                }
            } while (pickA >= 0 || pickB >= 0);

            List<TopNews> list = new ArrayList<TopNews>();
            list.addAll(latestTopNewses);
            latestTopNewses.clear();
            showAdPosts.clear();

            // The first ad goes after the fifth item; insertAd's size check ensures that item
            // exists.
            for (int i = 0; i < 5; i++) {
                latestTopNewses.add(list.get(i));
            }
            latestTopNewses.add(topNews1);
            toShowAdList(topNews1);

            for (int i = 5; i < list.size(); i++) {
                latestTopNewses.add(list.get(i));
            }

            // The second ad is appended at the end, only for batches of ten or more, so in a
            // ten-item batch it follows the tenth.
            if (list.size() >= 10) {
                latestTopNewses.add(topNews2);
                toShowAdList(topNews2);
            }

        }

        refrshLv();

    }

    /**
     * Description:同步资讯列表
     */
    private void refrshLv() {
        // In top-side mode (loadTime nonzero) the new batch goes above the saved older items and
        // the adapter is recreated; in pull-up mode it is appended and the existing adapter is
        // notified. Pinned items always lead showTopNewses.
        Logger.e(selection, "refrshLv------" + System.currentTimeMillis());
        Logger.i("newsTop","newsTop2:"+newsTop.size());
        showTopNewses.clear();

        if (loadTime!=0) {
            topNewses.addAll(latestTopNewses);
            if (saveTopNews.size()>0) {
                topNewses.addAll(saveTopNews);
            }
            if (newsTop.size()>0) {
                showTopNewses.addAll(newsTop);
            }
            showTopNewses.addAll(topNewses);

            adapter=new NewsLvAdapter(getActivity(),showTopNewses);
            xlv.setAdapter(adapter);

        } else {
            topNewses.addAll(latestTopNewses);

            if (newsTop.size()>0) {
                showTopNewses.addAll(newsTop);
            }
            showTopNewses.addAll(topNewses);
            adapter.notifyDataSetChanged();
        }
        // cursorPosition counts the articles shown so far (ads, loadTime -1, are not in
        // lemon_news) and later positions the next bottom load.
        for (TopNews t : latestTopNewses) if (t.getLoadTime() != -1) cursorPosition++;
        xlvP.onRefreshComplete();
        // A user-started load also counts as the first refresh, so no automatic one follows it.
        if (isRefreshing) {
            isRefreshing = false;
            isFirstAutoRefresh = false;
        }
        // The first display starts one automatic pull-down, which fetches pinned items and newer
        // rows.
        if (isFirstAutoRefresh) {
            xlvP.setRefreshing(isFirstAutoRefresh);
            isFirstAutoRefresh = false;
        }

        StringRequest request = new StringRequest(Config.NewsAdUrl, RequestMethod.POST);
        Gson gson=new Gson();

        // The impression list is serialized before it is cleared and then posted to the ad
        // endpoint; this happens on every refresh, even when no ad was shown.
        String json=gson.toJson(showAdPosts);
        showAdPosts.clear();
        Logger.d("guanggao","request: "+json);
        request.setDefineRequestBodyForJson(json);
        CallServer.getInstance().request(3, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {

                super.onSucceed(what, response);
                Logger.d("guanggao","onSucceed: "+response.get());

            }

        });

    }

    /**
     * Description:广告的展示信息放入list
     */
    private void toShowAdList(TopNews t) {
        // Records one impression for the ad's id; refrshLv sends the collected list.
        ShowAdPost showAdPost=new ShowAdPost();
        showAdPost.setAdID(t.getArticleID());
        showAdPost.setCount(1);
        showAdPosts.add(showAdPost);
    }

    /**
     * Description:当本地没有广告数据或广告已经过期是请求网络数据
     */
    private void loadAds() {
        Logger.e(selection, "loadAds------" + System.currentTimeMillis());
        StringRequest request = new StringRequest(Config.NewsAdUrl);
        // Each fetched ad is cached with its weight. The expiry, 86400000 ms (24 hours) ahead, is
        // saved only if every insert succeeded; otherwise the previous expiry stays. onFinish
        // calls returnAds after success or failure, so the list is always refreshed.
        CallServer.getInstance().request(2,request,new SimpleResponseListener<String>(){
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                List<AdWeight> ads = JsonUtils.parseAds(response.get());
                SQLiteDatabase db = dbHelper
                        .getWritableDatabase();
                boolean isSave = true;

                for (AdWeight adWeight : ads) {
                    int weight = adWeight.getWeight();
                    Advertisement ad = adWeight.getAdvertisement();
                    ContentValues value = new ContentValues();
                    value.put("weight", weight);
                    value.put("typeID", ad.getTypeID());
                    value.put("adid", ad.getAdid());
                    value.put("dispType",ad.getDispType());
                    value.put("title", ad.getTitle());
                    value.put("modifyedDate",
                            ad.getModifyedDate());
                    value.put("picOne", ad.getPicOne());
                    value.put("picTwo", ad.getPicTwo());
                    value.put("picThree",
                            ad.getPicThree());
                    value.put("clickTimes",
                            ad.getClickTimes());
                    value.put("link", ad.getLink());
                    int count = (int) db.insert(
                            "lemon_ads", null, value);
                    if (count == -1) {
                        isSave = false;
                    }
                }
                if (isSave) {
                    SharedPreferences.Editor edit = shared.edit();
                    edit.putLong("adschangetime", System.currentTimeMillis() + 86400000L);
                    edit.commit();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                returnAds();
            }

        });
    }


}
