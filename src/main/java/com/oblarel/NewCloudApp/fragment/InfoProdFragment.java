/*
 * Shows one tab of a product screen, either courses (tab index 1) or books, as a pull-to-refresh
 * list backed by the local lemon_product SQLite table, with a looping auto-advancing banner pager
 * above the course list. Setup runs lazily once the view exists and the page is visible: init
 * wires touch and refresh handlers, initBanner fetches banner data, and initList either shows
 * cached rows or calls loadData. loadData replaces this tab's rows in the table from the server,
 * stores a 24-hour expiry in SharedPreferences, then calls showData, which rebuilds the list from
 * the table. Banner auto-switching is driven by delayed AUTOSWITCH messages on mHandler, which
 * touch and scroll-state events cancel or reschedule.
 */
package com.oblarel.NewCloudApp.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.CourseListActivity;
import com.oblarel.NewCloudApp.activity.DetailActivity;
import com.oblarel.NewCloudApp.adapter.ProdLvAdapter;
import com.oblarel.NewCloudApp.beans.Banner;
import com.oblarel.NewCloudApp.beans.Product;
import com.oblarel.NewCloudApp.beans.ProductType;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.DBHelper;
import com.oblarel.NewCloudApp.tools.JsonUtils;
import com.oblarel.NewCloudApp.tools.LemonHeaderLayout;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.views.GlideRoundTransform;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.zhy.magicviewpager.transformer.AlphaPageTransformer;
import com.zhy.magicviewpager.transformer.ScaleInTransformer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InfoProdFragment extends Fragment {
    private String TAG = "InfoProdFragment";
    private PullToRefreshListView pullToRefreshListView;
    private ListView lv;
    /**
     * Name of the SharedPreferences key that holds this tab's cache expiry time, not the time
     * itself.
     */
    private String prodchangetime;
    private List<Product> prods;
    private DBHelper dbHelper;
    private SQLiteDatabase db;
    private ProdLvAdapter adapter;
    private SharedPreferences shared;
    /**
     * SQL WHERE clause splitting the shared table by tab: book rows have dispType -1, course rows
     * any other value.
     */
    private String selection;
    private View view;
    private int tabIndex;
    private String url;
    private TextView tv_reload;
    /**
     * Prefix to which a product id is appended to form the detail page URL.
     */
    private String detailHeaderUrl;
    private String detailTitle = "";
    private ViewPager viewPager;
    private ViewPageAdapter vpAdapter;
    /**
     * Message code that mHandler answers by moving the banner one page forward.
     */
    private final int AUTOSWITCH = 1;

    /**
     * Passes the tab through arguments so onAttach can pick URLs, selection and cache key from it.
     */
    public static InfoProdFragment getInstance(int titleIndex) {
        InfoProdFragment fragment = new InfoProdFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", titleIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments all tab-dependent fields stay null and detailTitle stays empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabIndex = bundle.getInt("tabIndex");
            // Any index other than 1 is treated as the books tab.
            if (tabIndex == 1) {
                url = Config.InfoCoursesUrl;
                selection = "dispType!=-1";
                prodchangetime = "courseschangetime";
                detailHeaderUrl = Config.CourseDetailUrl;
                detailTitle = "课程详情";
            } else {
                url = Config.InfoBooksUrl;
                selection = "dispType=-1";
                prodchangetime = "bookschangetime";
                detailHeaderUrl = Config.BookDetailUrl;
                detailTitle = "书籍详情";
            }
        }
    }

    public InfoProdFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_info_product, container, false);
        tv_reload = (TextView) view.findViewById(R.id.tv_prodinfo_reload);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_info_product);
        lv = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setHeaderLayout(new LemonHeaderLayout(getContext()));
        pullToRefreshListView.setFooterLayout(new LemonHeaderLayout(getContext()));

        // Marks the view as built so a later setUserVisibleHint(true) can run init; init runs here
        // only when the page was already visible.
        isInit = true;
        if (isVisible) {
            init(view);
        }
        return view;
    }

    private boolean isVisible;
    private boolean isFirst = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // isFirst keeps a second visibility change from wiring handlers and loading data again.
        if (isInit && isFirst && isVisible) {
            init(view);
        }
    }

    private void init(View view) {

        // Cleared first so that setUserVisibleHint won't call init again later.
        isFirst = false;

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

        // A press that started on a banner image sets isDown, so when the finger is released over
        // the list the auto-switch timer is restarted here.
        lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                        if(isDown){
                            mHandler.sendEmptyMessageDelayed(AUTOSWITCH, 2000);
                        }
                        break;
                }//end of switch
                // Returning false leaves the event to the list's own scrolling and click handling.
                return false;
            }
        });

        initBanner();

        initList();
    }

    private void initBanner() {
        // Only the course tab has a banner; the books list gets no header view.
        if (tabIndex != 1) {
            return;
        }

        final View header = LayoutInflater.from(getContext()).inflate(R.layout.fragment_info_product_viewpager, null);
        // This header shifts every list position by one, which onItemClick corrects for the course
        // tab.
        lv.addHeaderView(header);
        viewPager = (ViewPager) header.findViewById(R.id.viewpager);
        FrameLayout.LayoutParams viewpagerParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        // Side margins scale with screen width, so the neighbouring pages peek in at the edges on
        // any screen size.
        int vMargin = (int) (0.053333335F * CommonUtils.getScreenWidth());
        viewpagerParams.leftMargin = vMargin;
        viewpagerParams.rightMargin = vMargin;
        vpAdapter = new ViewPageAdapter();
        // Keeps two pages on each side alive so the alpha and scale transform can be applied to
        // the visible neighbours.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(true, new AlphaPageTransformer(new ScaleInTransformer()));
        viewPager.setAdapter(vpAdapter);

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (isDown) {
                            mHandler.sendEmptyMessageDelayed(AUTOSWITCH, 2000);
                        }
                        break;
                }
                return false;
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // States 0, 1 and 2 are ViewPager idle, dragging and settling: a drag or settling
                // animation cancels the pending advance, and returning to idle schedules the next
                // one, so each automatic page change ends in idle and queues the following one.
                switch (state) {
                    case 0:
                        mHandler.sendEmptyMessageDelayed(AUTOSWITCH, 2000);
                        break;
                    case 1:
                        mHandler.removeMessages(AUTOSWITCH);
                        break;
                    case 2:
                        mHandler.removeMessages(AUTOSWITCH);
                        break;
                }
            }
        });

        loadBannerData();
    }

    /**
     * Fakes an endless banner: a very large page count is mapped back onto the real banner list by
     * subtracting a starting offset and wrapping the remainder.
     */
    public class ViewPageAdapter extends PagerAdapter {

        private List<Banner> data;

        /**
         * notifyDataSetChanged lets the pager rebuild its pages so they show the new banners
         * instead of empty images.
         */
        public void setData(List<Banner> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Fixed count independent of the banner list, so swiping stays possible in both
            // directions from the middle page.
            return 50000;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        private ImageView ivShow;
        /**
         * Middle page, shown first; page pointer maps to banner index 0.
         */
        public int pointer = 25000;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With no data the size is taken as 1 so the wrap below still ends, giving index 0
            // with no image bound.
            int size = data != null && data.size() > 0 ? data.size() : 1;
            // wrap the virtual page position around onto a banner index
            int pos = position - pointer;
            // Example with 3 banners: page 24999 gives -1, one added size gives 2; page 25004
            // gives 4, one subtracted size gives 1, so pages cycle 0, 1, 2 in both directions.
            if (pos < 0) {
                while ((pos = pos + size) < 0) {

                }
            } else if (pos >= size) {
                while ((pos = pos - size) >= size) {

                }
            }
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.main_page_poems, null);

            ivShow = (ImageView) view.findViewById(R.id.iv_show);
            // Image size is a fixed fraction of screen width and height rather than of the loaded
            // picture.
            ivShow.getLayoutParams().width = (int) (0.8666667F * CommonUtils.getScreenWidth());
            ivShow.getLayoutParams().height = (int) (0.26666668F * CommonUtils.getScreenHeight());
            ivShow.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // While a finger is on the image the pending advance is cancelled so
                            // the page doesn't move under the user.
                            isDown = true;
                            mHandler.removeMessages(AUTOSWITCH);
                            break;
                        case MotionEvent.ACTION_UP:
                            isDown = false;
                            mHandler.sendEmptyMessageDelayed(AUTOSWITCH, 2000);
                            break;
                    }
                    // Returning false lets the click listener and the pager's swipe handling still
                    // receive the touch.
                    return false;
                }
            });

            if (data != null && data.size() > 0) {
                Banner banner = data.get(pos);
                String url = banner.picOne;
                final String link = banner.link;

                // Memory cache is skipped, so each recreated page loads its picture again.
                Glide.with(getActivity()).load(url)
                        .skipMemoryCache(true)
                        .transform(new GlideRoundTransform(getActivity()))
                        .into(ivShow);

                ivShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent activity = new Intent(getContext(), DetailActivity.class);
                        activity.putExtra("url", link);
                        activity.putExtra("titlestyle", 2);
                        activity.putExtra("title", detailTitle);
                        getActivity().startActivity(activity);
                    }
                });
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are created fresh each time, so destroying just detaches the view.
            container.removeView((View) object);
        }
    }

    private void initList() {
        prods = new ArrayList<>();
        // The SharedPreferences file and DBHelper are shared by both tabs; only selection and the
        // key name keep their data apart.
        shared = getActivity().getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
        dbHelper = new DBHelper(getActivity());
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("lemon_product", null, selection, null, null, null, null);
        // Fetches from the server when the tab has no cached rows, or when the stored expiry time
        // has passed; a missing key reads as 0 and so always counts as expired.
        if (cursor.getCount() <= 0) {
            loadData();
        } else {
            if (shared.getLong(prodchangetime, 0) < System.currentTimeMillis()) {
                loadData();
            } else {
                showData();
            }
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On the course tab the banner header adds one more row ahead of the items; the
                // other header row is removed by the position - 1 below. Example: tapping the
                // first course row, position 2, becomes 1 and reads index 0.
                if(tabIndex == 1){
                    position--;
                }

                int prod_id = prods.get(position - 1).getProdId();
                // A prodId of -1 marks a course category row, which opens the course list for that
                // dispType instead of a detail page.
                if (prod_id != -1) {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    if (tabIndex == 1) {
                        // Only course details get the type and prodId extras; books pass just the
                        // URL and title.
                        intent.putExtra("type", 2);
                        intent.putExtra("prodId", prod_id);
                    }
                    intent.putExtra("url", detailHeaderUrl + prod_id);
                    intent.putExtra("titlestyle", 2);
                    intent.putExtra("title", detailTitle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CourseListActivity.class);
                    intent.putExtra("disporder", prods.get(position - 1).getDispType());
                    intent.putExtra("coursetitle", prods.get(position - 1).getProdName());
                    startActivity(intent);
                }
            }
        });
    }

    private void loadBannerData() {
        StringRequest request = new StringRequest(Config.CourseBannerUrl);
        // Request code 0 separates the banner request from the list request, which uses 1.
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);

                Logger.e("nmmcourse", response.get());

                ArrayList<Banner> bannerList = JsonUtils.jsonToArrayList(response.get(), Banner.class);


                vpAdapter.setData(bannerList);
                // Jumps to the middle page so the first banner is shown and swiping works both
                // ways; the switch ends in idle, which starts the auto-advance cycle.
                viewPager.setCurrentItem(vpAdapter.pointer, true);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }
        });
    }

    private void loadData() {
        StringRequest request = new StringRequest(url);
        CallServer.getInstance().request(1, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                // A succeeded callback with any other status code changes nothing, so the list
                // keeps its old content and the pull-to-refresh indicator is not stopped.
                if (response.responseCode() == 200) {
                    String json = response.get();
                    Logger.d("nmmmpro", "onSucceed: " + json);
                    tv_reload.setVisibility(View.GONE);
                    // Removes only this tab's rows so the other tab's cache survives; the insert
                    // below replaces them.
                    String sql = "delete from lemon_product where " + selection;
                    Logger.d("nmmmpro", "onSucceed: " + sql);
                    db.execSQL(sql);
                    // This local writable handle shadows the field used for the delete above and
                    // for showData's reads.
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues value;
                    ContentValues v;
                    boolean isSave = true;
                    if (tabIndex == 1) {
                        List<ProductType> list = JsonUtils.parseCourses(json);
                        // Course categories get dispType 1, 2, 3 and so on in server order; each
                        // category row (prodId -1) and its products share that number, which is
                        // how showData groups them.
                        int dtcount = 0;
                        for (ProductType pt : list) {
                            value = new ContentValues();
                            dtcount += 1;
                            value.put("dispType", dtcount);
                            value.put("prodId", -1);
                            value.put("prodName", pt.getTypeName());
                            if (db.insert("lemon_product", null, value) == -1) {
                                isSave = false;
                            }
                            List<Product> p_list = pt.getProducts();
                            for (Product product : p_list) {
                                v = new ContentValues();
                                v.put("dispType", dtcount);
                                v.put("prodId", product.getProdId());
                                v.put("prodName", product.getProdName());
                                v.put("price", product.getPrice());
                                v.put("smallPic", product.getSmallPic());
                                if (db.insert("lemon_product", null, v) == -1) {
                                    isSave = false;
                                }
                            }
                        }
                    } else {
                        List<Product> list = JsonUtils.parseBooks(json);
                        for (Product product : list) {
                            v = new ContentValues();
                            // Books all share dispType -1, which keeps them inside this tab's
                            // selection.
                            v.put("dispType", -1);
                            v.put("prodId", product.getProdId());
                            v.put("prodName", product.getProdName());
                            v.put("price", product.getPrice());
                            v.put("smallPic", product.getSmallPic());
                            if (db.insert("lemon_product", null, v) == -1) {
                                isSave = false;
                            }
                        }

                    }
                    // The expiry is written only if every insert succeeded, so a partly failed
                    // save is fetched again next time the tab opens.
                    if (isSave) {
                        SharedPreferences.Editor edit = shared.edit();
                        // Expiry is 24 × 3600 × 1000 = 86,400,000 ms, one day after this save.
                        edit.putLong(prodchangetime, System.currentTimeMillis() + 24 * 3600 * 1000);
                        edit.commit();
                    }
                    showData();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                // Retries automatically while nothing is displayed; reload counts every failure,
                // so failures 1 to 3 may retry and later ones only show the reload text.
                if (reload < 3) {
                    if (prods == null || prods.size() == 0) {
                        loadData();
                    }
                    reload++;
                }
                tv_reload.setVisibility(View.VISIBLE);
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    private void showData() {
        // Rebuilds from the table each time, so the list shows exactly what is stored for this
        // tab.
        prods.clear();
        Cursor cursor;
        // Two decimals with thousands grouping, for example 1234.5 becomes "1,234.50".
        DecimalFormat df = new DecimalFormat("###,###,###,###,##0.00");
        if (tabIndex == 1) {//courses
            // For courses only category rows are read here; their products are added under each
            // one below.
            cursor = db.query("lemon_product", null,
                    selection + " and prodId=-1", null, null, null, null);
        } else {//books
            cursor = db.query("lemon_product", null, selection, null, null, null, null);
        }
        while (cursor.moveToNext()) {
            Product prod = new Product();
            int dispType = cursor.getInt(cursor.getColumnIndex("dispType"));
            prod.setDispType(dispType);
            prod.setProdId(cursor.getInt(cursor.getColumnIndex("prodId")));
            prod.setProdName(cursor.getString(cursor.getColumnIndex("prodName")));
            prod.setPrice(df.format(cursor.getDouble(cursor.getColumnIndex("price"))));
            prod.setSmallPic(cursor.getString(cursor.getColumnIndex("smallPic")));
            prods.add(prod);
            if (tabIndex == 1) {//show 2 items under the courselist
                Cursor c = db.query("lemon_product", null,
                        "dispType=" + dispType + " and prodId!=-1", null, null, null, null);
                // moveToNext runs before the position check, so rows 0 and 1 are added and the
                // loop stops on row 2. Example: a category with 5 products yields its category row
                // plus its first 2 products.
                while (c.moveToNext() && c.getPosition() < 2) {
                    Product p_prod = new Product();
                    p_prod.setDispType(dispType);
                    p_prod.setProdId(c.getInt(c.getColumnIndex("prodId")));
                    p_prod.setProdName(c.getString(c.getColumnIndex("prodName")));
                    p_prod.setPrice(df.format(c.getDouble(c.getColumnIndex("price"))));
                    p_prod.setSmallPic(c.getString(c.getColumnIndex("smallPic")));
                    prods.add(p_prod);
                }
                c.close();
            }
        }
        cursor.close();
        // A new adapter is set on every call rather than updating the old one.
        adapter = new ProdLvAdapter(getActivity(), prods);
        lv.setAdapter(adapter);
        // Also stops the pull-to-refresh indicator when showData follows a pull.
        pullToRefreshListView.onRefreshComplete();
    }


    /**
     * True between ACTION_DOWN and ACTION_UP on a banner image; the list and pager touch listeners
     * read it to reschedule the advance.
     */
    private boolean isDown = false;
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTOSWITCH:
                    if (viewPager != null) {
                        // Advances by one virtual page; settling to idle then schedules the next
                        // message, so the cycle continues until a touch removes it.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                    break;
            }
        }
    };

    /**
     * Counts failed list loads across the fragment's lifetime; it is never reset.
     */
    private int reload = 0;
    private boolean isInit = false;

}
