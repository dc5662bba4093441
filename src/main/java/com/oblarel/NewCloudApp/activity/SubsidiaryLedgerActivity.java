/*
 * Shows a paged ledger list for one subject over a range of accounting periods, lets the user pick
 * a new range in a month-grid dialog, and offers share dialogs for a file. Intent extras supply
 * the starting period keys, the subject id, the title and the time label, and onCreate chains
 * getIntentData, initView and the first getData call. getDate fetches the available periods,
 * interpretingData groups them by year, and selectDate pads each year to twelve cells and shows
 * the dialog, whose adapter calls back getPosition on each pick. getPosition records the picks in
 * point, marks the cells between them, rewrites the label and reloads page 1.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.ABSDateAdapter;
import com.oblarel.NewCloudApp.adapter.SLAAdapter;
import com.oblarel.NewCloudApp.beans.ABSDate;
import com.oblarel.NewCloudApp.beans.ABSFinalDate;
import com.oblarel.NewCloudApp.beans.ABSResetDate;
import com.oblarel.NewCloudApp.beans.PointTwo;
import com.oblarel.NewCloudApp.beans.SLAModel;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.CommenDialog;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.LemonHeaderLayout;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.TmallFooterLayout;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明细账
 */

public class SubsidiaryLedgerActivity extends BaseActivity implements ABSDateAdapter.DateSelectIface {
    private static final String TAG = "zc-sla";
    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.forwarding)
    ImageView forwarding;
    @Bind(R.id.time)
    TextView time;
    @Bind(R.id.timeSelect)
    LinearLayout timeSelect;
    @Bind(R.id.listView)
    PullToRefreshListView pullListView;

    @Bind(R.id.title)
    TextView title;
    /**
     * Holds the token preferences; initView loads it, and both getData and getDate read the token
     * type from it.
     */
    private SharedPreferences shared = null;
    /**
     * The dialog shown most recently. selectDate, sharedDialog and sharePlam each reassign it, so
     * a successful getData dismisses whichever of them is current.
     */
    private Dialog dialog;
    String timeText = null;
    /**
     * Period keys and subject id come from the intent and are -1 when absent; getPosition
     * overwrites firstKey and secondKey with picked keys.
     */
    int firstKey = -1;
    int secondKey = -1;
    int ASUB_ID = -1;
    private ListView listView;
    /**
     * The page requested most recently; getData stores its argument here, pull-down resets it to 1
     * and pull-up adds one.
     */
    int page = 1;
    private ILoadingLayout startLabels, endLabels;
    private List<SLAModel.RowsBean> needList;
    private SLAAdapter adapter;
    String titleText, oneKey;
    /**
     * Holds the first and second picked periods (year group index, month, key, year); it is null
     * until the first pick in the date dialog.
     */
    private PointTwo point;
    private List<ABSResetDate> dateList = null;
    /**
     * Year groups of twelve month cells shown by the date dialog, indexed by group and then by 12
     * - month; getPosition changes their flags in place.
     */
    private List<ABSFinalDate> finalDates = null;
    private boolean isAllType = false;
    ABSDateAdapter adapterABS = null;
    /**
     * Copies of the two picks' group index and month, used to decide which cells lie between them.
     */
    private int firstDatePosition = -1;
    private int firstDateMonth = -1;
    private int secondDatePosition = -1;
    private int secondDateMonth = -1;
    /**
     * Period range passed to CheckVoucherActivity, recomputed on each list item click.
     */
    int keyOne = 0, keyTwo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subsidiary_ledger);
        // Binding must follow setContentView so the views exist, and it must precede
        // getIntentData, whose initView writes to the bound views.
        ButterKnife.bind(this);

        getIntentData();
    }


    private void getIntentData() {
        Intent it = getIntent();
        timeText = it.getStringExtra("time");
        // Missing int extras default to -1.
        firstKey = it.getIntExtra("firstKey", -1);
        secondKey = it.getIntExtra("secondKey", -1);
        ASUB_ID = it.getIntExtra("ASUB_ID", -1);
        titleText = it.getStringExtra("title");

        // The extras must be read first because initView's first request sends firstKey, secondKey
        // and ASUB_ID.
        initView();
    }

    private void initView() {
        time.setText(timeText);
        // Preferences must be loaded before getData runs, since it reads the token type from them.
        shared = getSharedPreferences("lemonacc", MODE_PRIVATE);
        needList = new ArrayList<>();

        listView = pullListView.getRefreshableView();
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
        // setListener handles both.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setHeaderLayout(new LemonHeaderLayout(this));
        pullListView.setFooterLayout(new TmallFooterLayout(this));

        // getData changes needList in place and then notifies this adapter, which is how the rows
        // refresh.
        adapter = new SLAAdapter(this, needList, R.layout.item_sla_layout);
        title.setText(titleText);
        title.setTextColor(ContextCompat.getColor(this, R.color.colorText));
        listView.setAdapter(adapter);
        // The first load uses the intent's period keys and page 1.
        getData(firstKey, secondKey, page);

        setListener();
    }

    @OnClick({R.id.back, R.id.forwarding, R.id.timeSelect})
    public void onViewClicked(View view) {
        // back closes the screen and forwarding opens the share-type dialog.
        switch (view.getId()) {
            case R.id.back:
                //返回
                finish();
                break;
            case R.id.forwarding:
                sharedDialog();
                break;

        }
    }

    private void setListener() {
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down restarts at page 1, which clears the list once rows arrive.
                page = 1;
                getData(firstKey, secondKey, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page and the new rows are appended. When the server
                // returns no rows, the list stays as it is while page keeps the incremented value.
                page += 1;
                getData(firstKey, secondKey, page);
            }
        });

        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the time label fetches the available periods and then opens the picker
                // dialog.
                getDate();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Collects only rows with info type 1, the only rows that open a voucher, so that
                // which can index into this sub-list.
                List<SLAModel.RowsBean> intentList = new ArrayList<SLAModel.RowsBean>();
                for (int i = 0; i < needList.size(); i++) {
                    if (needList.get(i).getInfoType() == 1) {
                        intentList.add(needList.get(i));
                    }
                }
                // which becomes the index, within the type-1 rows, of the last one sharing the
                // tapped row's V_ID, or 0 if none does. For example, with needList types [1, 2, 1]
                // and distinct ids, tapping list position 3 selects needList index 2 and gives
                // which 1.
                int which = 0;
                for (int i = 0; i < intentList.size(); i++) {
                    // List positions run one ahead of needList indexes, so position - 1 addresses
                    // the tapped row.
                    if (intentList.get(i).getV_ID() == needList.get(position - 1).getV_ID()) {
                        which = i;
                    }
                }
                if (needList.get(position - 1).getInfoType() == 1) {
                    Intent it = new Intent(SubsidiaryLedgerActivity.this, CheckVoucherActivity.class);
                    // Uses the picked range when a first pick exists, taking the second key, or
                    // the first key again when only one period was picked. Otherwise it falls back
                    // to firstKey and secondKey.
                    if (point != null) {
                        if (point.getOneKey() != null && !point.getOneKey().equals("")) {
                            keyOne = Integer.parseInt(point.getOneKey());
                            if (point.getTwoKey() != null && !point.getTwoKey().equals("")) {
                                keyTwo = Integer.parseInt(point.getTwoKey());
                            } else {
                                keyTwo = keyOne;
                            }

                        } else {
                            keyOne = firstKey;
                            keyTwo = secondKey;
                        }
                    } else {
                        keyOne = firstKey;
                        keyTwo = secondKey;
                    }
                    // Keys go out in ascending order; keyOne 7 and keyTwo 3 are sent as keyOne 3
                    // and keyTwo 7.
                    if (keyOne > keyTwo) {
                        it.putExtra("keyOne", keyTwo);
                        it.putExtra("keyTwo", keyOne);
                    } else {
                        it.putExtra("keyOne", keyOne);
                        it.putExtra("keyTwo", keyTwo);
                    }
                    it.putExtra("which", which);
                    // The row's subject code goes out as id, alongside its index among voucher
                    // rows in which.
                    it.putExtra("id", needList.get(position - 1).getASUB_CODE());
                    startActivity(it);
                }

            }
        });
    }

    /**
     * Posts one page request for the subject between two period keys. On success it replaces (page
     * 1) or extends needList, and onFinish stops the refresh animation.
     */
    private void getData(int startKey, int endKey, final int page) {
        // Storing the page here keeps the field in step when the date dialog calls in directly
        // with page 1.
        this.page = page;
        String url = Config.ABS_SLA;
        // The Authorization header is the stored token type, a space, and the token returned by
        // Methods.refreshToken.
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        final StringRequest request = new StringRequest(url, RequestMethod.POST);
        request.addHeader("Authorization", token);
        Log.e(TAG, "getData: " + startKey + " " + endKey + " " + ASUB_ID);
        request.add("PageIndex", page);
        // Each page holds 20 rows.
        request.add("RowsPerPage", 20);
        // The bounds are ordered so PeriodStart never exceeds PeriodEnd; keys 9 and 4 send start 4
        // and end 9.
        if (startKey > endKey) {
            request.add("PeriodStart", endKey);
            request.add("PeriodEnd", startKey);
        } else {
            request.add("PeriodStart", startKey);
            request.add("PeriodEnd", endKey);
        }
        request.add("SbjId", ASUB_ID);
        // Request id 0 is passed as what, and none of the callbacks inspect it.
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Log.e(TAG, "onSucceed: " + response.get());
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    if (jsonObject != null) {
                        // getJSONArray throws when rows is absent or not an array, and the empty
                        // catch below then leaves the list untouched.
                        JSONArray jsonArray = jsonObject.getJSONArray("rows");
                        if (jsonArray != null) {
                            Gson gson = new Gson();
                            List<SLAModel.RowsBean> list = gson.fromJson(jsonArray.toString(),
                                    new TypeToken<List<SLAModel.RowsBean>>() {
                                    }.getType());
                            // Rows are applied and the dialog dismissed only when the page has at
                            // least one row; an empty page leaves needList and any open dialog as
                            // they are.
                            if (list != null && list.size() != 0) {
                                Log.e(TAG, "list---------------");
                                // A reload from the date dialog (page 1) clears the list.
                                if (page == 1) {
                                    needList.clear();
                                }
                                needList.addAll(list);
                                adapter.notifyDataSetChanged();
                                // The dialog here may be the date picker or a share dialog,
                                // whichever was created last.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } else {
                                Log.e(TAG, "list为空");
                            }
                        } else {
                            Log.e(TAG, "jsonArray为空");
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // NoHttp calls this when the request ends, after success or failure, so the pull
                // indicator is released in both cases.
                pullListView.onRefreshComplete();
            }
        });


    }

    /**
     * Fetches the list of periods, turns each into an ABSResetDate, groups them by year and opens
     * the picker. dateList is rebuilt on every call.
     */
    private void getDate() {
        dateList = new ArrayList<>();
        String url = Config.ABS_DATE;
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        final StringRequest request = new StringRequest(url, RequestMethod.POST);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Log.e(TAG, "onSucceed: " + response.get());
                try {
                    // The body must be a top-level JSON array; otherwise the JSONException is
                    // printed and no dialog appears.
                    JSONArray jsonArray = new JSONArray(response.get());
                    if (jsonArray == null) {
                        return;
                    }
                    Gson gson = new Gson();
                    List<ABSDate> dates = gson.fromJson(jsonArray.toString(),
                            new TypeToken<List<ABSDate>>() {
                            }.getType());

                    // No periods means no dialog. This check also guarantees that interpretingData
                    // receives a non-empty list.
                    if (dates == null || dates.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < dates.size(); i++) {
                        ABSResetDate resetDate = new ABSResetDate();
                        // An entry with a null or empty value, or with a value whose length is
                        // neither 8 nor 9, is still added but keeps ABSResetDate's default fields.
                        if (dates.get(i).getValue() != null
                                && !dates.get(i).getValue().toString().equals("")) {
                            // An eight-character value gives the year from its first four
                            // characters and a one-digit month from index 6. Position is 12 -
                            // month, so month 3 gives position 9, December sits at 0 and January
                            // at 11.
                            if (dates.get(i).getValue().toString().length() == 8) {
                                String year = dates.get(i).getValue().toString().substring(0, 4);
                                String month = dates.get(i).getValue().toString().substring(6, 7);
                                resetDate.setYear(Integer.parseInt(year));
                                resetDate.setMonth(Integer.parseInt(month));
                                resetDate.setKey(dates.get(i).getKey());
                                resetDate.setPosition(12 - Integer.parseInt(month));
                                resetDate.setIsUsed(true);

                            }
                            // A nine-character value takes a two-digit month from indexes 6 and 7;
                            // month 11 gives position 1.
                            if (dates.get(i).getValue().toString().length() == 9) {
                                String year = dates.get(i).getValue().toString().substring(0, 4);
                                String month = dates.get(i).getValue().toString().substring(6, 8);
                                resetDate.setYear(Integer.parseInt(year));
                                resetDate.setMonth(Integer.parseInt(month));
                                resetDate.setKey(dates.get(i).getKey());
                                resetDate.setPosition(12 - Integer.parseInt(month));
                                resetDate.setIsUsed(true);

                            }

                        }
                        dateList.add(resetDate);
                    }
                    selectDate(interpretingData(dateList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
            }
        });


    }


    /**
     * 规整后台传出的数据进行解析可以根据年份进行排列
     */
    public List<ABSFinalDate> interpretingData(List<ABSResetDate> dateList) {
        // Splits the list into runs of consecutive equal years, and each run becomes one
        // ABSFinalDate. The list must be non-empty because get(0) is read first.
        List<ABSFinalDate> finalDate = new ArrayList<ABSFinalDate>();
        List<ABSResetDate> oneYearDate = new ArrayList<>();
        int firstYear = dateList.get(0).getYear();

        Log.e(TAG, "dateList.size(): " + dateList.size());
        for (int i = 0; i < dateList.size(); i++) {
            // A year change closes the current run and starts a new one. For years [A, A, B], this
            // loop emits {A: 2 entries} and starts a run for B.
            if (dateList.get(i).getYear() == firstYear) {
                oneYearDate.add(dateList.get(i));
            } else {
                ABSFinalDate abs = new ABSFinalDate();
                abs.setYear(firstYear);
                abs.setDates(oneYearDate);
                finalDate.add(abs);
                oneYearDate = new ArrayList<>();
                oneYearDate.add(dateList.get(i));
                firstYear = dateList.get(i).getYear();
            }
        }

        // The loop never emits the last run, so the final group is built here from every entry
        // whose year equals the last entry's year, wherever it sits. With [A, A, B] this adds {B:
        // 1 entry}.
        int endYear = dateList.get(dateList.size() - 1).getYear();
        List<ABSResetDate> endDate = new ArrayList<>();
        ABSFinalDate abs = new ABSFinalDate();
        for (int i = 0; i < dateList.size(); i++) {
            if (dateList.get(i).getYear() == endYear) {
                endDate.add(dateList.get(i));
                abs.setYear(endYear);
                abs.setDates(endDate);
            }
        }
        finalDate.add(abs);
        Log.e(TAG, "finalDate" + finalDate.toString());
        return finalDate;
    }

    /**
     * 选择时间计算的方法和dialog的展示以及选择时间
     */
    private void selectDate(List<ABSFinalDate> dateList) {

        // Copies each year group into a new ABSFinalDate whose dates list has twelve cells, one
        // per month at index 12 - month.
        List<ABSFinalDate> finalABSCollis = new ArrayList<>();
        for (int i = 0; i < dateList.size(); i++) {
            ABSFinalDate colABS = new ABSFinalDate();
            colABS.setYear(dateList.get(i).getYear());

            // A year that already has twelve entries is reused as it is. Any other year is first
            // filled with twelve placeholder cells keyed isAdded, unused and unselected, with year
            // -1.
            if (dateList.get(i).getDates().size() != 12) {
                List<ABSResetDate> colList = new ArrayList<ABSResetDate>();
                for (int m = 1; m < 13; m++) {
                    ABSResetDate colDate = new ABSResetDate();
                    colDate.setKey("isAdded");
                    colDate.setMonth(i);
                    colDate.setIsCheck(false);
                    colDate.setIsSelect(false);
                    colDate.setIsUsed(false);
                    colDate.setYear(-1);
                    colList.add(colDate);
                }

                Log.e(TAG, "abc: " + dateList.get(i).getDates().size());
                // Each real period overwrites the placeholder at 12 - month, carrying its month,
                // year, key and flags; month 5 fills cell 7.
                for (int j = 0; j < dateList.get(i).getDates().size(); j++) {
                    for (int k = 0; k < 12; k++) {
                        colList.get(12 - dateList.get(i).getDates().get(j).getMonth()).setMonth(dateList.get(i).getDates().get(j).getMonth());
                        colList.get(12 - dateList.get(i).getDates().get(j).getMonth()).setYear(dateList.get(i).getDates().get(j).getYear());
                        colList.get(12 - dateList.get(i).getDates().get(j).getMonth()).setIsUsed(dateList.get(i).getDates().get(j).isUsed());
                        colList.get(12 - dateList.get(i).getDates().get(j).getMonth()).setIsSelect(dateList.get(i).getDates().get(j).isSelect());
                        colList.get(12 - dateList.get(i).getDates().get(j).getMonth()).setKey(dateList.get(i).getDates().get(j).getKey());
                        colList.get(12 - dateList.get(i).getDates().get(j).getMonth()).setIsCheck(dateList.get(i).getDates().get(j).isCheck());
                    }
                }
                colABS.setDates(colList);
            } else {
                colABS.setDates(dateList.get(i).getDates());

            }
            finalABSCollis.add(colABS);
        }
        // CommenDialog inflates the picker layout. Its dialog replaces the shared dialog field, so
        // getData can dismiss it after a reload.
        CommenDialog util = new CommenDialog(this, R.layout.dialog_abs_date, R.style.TimeDialog);
        dialog = new Dialog(this);
        dialog = util.getDialog();
        ListView listView = (ListView) util.getView(R.id.listView);
        TextView cancel = (TextView) util.getView(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView sure = (TextView) util.getView(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm acts only when one period was picked, with the first month set and the
                // second month reading 0. It labels that period as a range to itself, zero-padding
                // months below 10 (month 4 shows 04), and reloads page 1 for that key.
                if (point != null) {

                    if (point.getOntMonth() != 0 && point.getTwoMonth() == 0) {
                        if (point.getOntMonth() > 9) {
                            time.setText(point.getOneYear() + "年" + point.getOntMonth() + "期" +
                                    "—" + point.getOneYear() + "年" + point.getOntMonth() + "期");
                        } else {
                            time.setText(point.getOneYear() + "年" + "0" + point.getOntMonth() + "期" +
                                    "—" + point.getOneYear() + "年" + "0" + point.getOntMonth() + "期");
                        }
                        getData(Integer.parseInt(point.getOneKey()), Integer.parseInt(point.getOneKey()), 1);
                    }
                }

            }
        });
        // finalDates is shared with getPosition, which flags cells in these same lists before
        // notifying adapterABS.
        finalDates = finalABSCollis;
        adapterABS = new ABSDateAdapter(this, finalDates, R.layout.item_abs_date_select);
        // The adapter reports each pick back through getPosition on this activity.
        adapterABS.setListener(this);
        listView.setAdapter(adapterABS);
        adapterABS.notifyDataSetChanged();
        dialog.show();
    }

    /**
     * position is the year group index, and the picked month's cell is read at 12 - month. The
     * first pick starts a new point. The second pick completes it, flags the cells between the two
     * picks, rewrites the label with the earlier period first and reloads page 1.
     */
    @Override
    public void getPosition(int position, int pos, int month, boolean isChecked) {
        //isChecked true :第一次选择时间  false：第二次选择时间
        finalDates.get(position).getDates().get(pos).setIsSelect(true);
        if (isChecked) {
            // A first pick replaces any earlier range, and firstKey and secondKey both take its
            // key, so they describe a one-period range until the second pick.
            point = new PointTwo();
            point.setOnePosition(position);
            point.setOntMonth(month);
            point.setOneKey(finalDates.get(position).getDates().get(12 - month).getKey());
            point.setOneYear(finalDates.get(position).getYear());
            secondKey = firstKey = Integer.parseInt(point.getOneKey());
            adapterABS.notifyDataSetChanged();

        } else {
            // This branch relies on point having been created by a first pick.
            point.setTwoPosition(position);
            point.setTwoMonth(month);
            point.setTwoKey(finalDates.get(position).getDates().get(12 - month).getKey());
            secondKey = Integer.parseInt(point.getTwoKey());
            point.setTwoYear(finalDates.get(position).getYear());
            firstDatePosition = point.getOnePosition();
            firstDateMonth = point.getOntMonth();
            secondDateMonth = point.getTwoMonth();
            secondDatePosition = point.getTwoPosition();
            if (secondDatePosition != -1 && firstDatePosition != -1) {
                // When both picks are in the same year group, the months strictly between them are
                // flagged. Months 3 and 7 give 7 - 3 - 1 = 3 cells at indexes 6, 7 and 8, which
                // hold months 6, 5 and 4.
                if (firstDatePosition == secondDatePosition) {
                    if (secondDateMonth > firstDateMonth) {
                        Log.e(TAG, "==");
                        for (int i = 0; i < secondDateMonth - firstDateMonth - 1; i++) {
                            finalDates.get(firstDatePosition).getDates().get(i + 13 - secondDateMonth).setIsCheck(true);
                        }
                    } else {
                        for (int i = 0; i < firstDateMonth - secondDateMonth - 1; i++) {
                            finalDates.get(firstDatePosition).getDates().get(i + 13 - firstDateMonth).setIsCheck(true);
                        }
                    }
                }
                // When the first pick is in the higher-index group, three sets of cells are
                // flagged. In its own group these are cells 0 to 11 - firstMonth (months above the
                // first pick). In the second pick's group they are cells 13 - secondMonth to 11
                // (months below the second pick). Every cell in the groups strictly between is
                // also flagged.
                if (firstDatePosition > secondDatePosition) {
                    Log.e(TAG, ">");
                    for (int i = 0; i < 12 - firstDateMonth; i++) {
                        finalDates.get(firstDatePosition).getDates().get(i).setIsCheck(true);
                    }
                    for (int i = 13 - secondDateMonth; i < 12; i++) {
                        finalDates.get(secondDatePosition).getDates().get(i).setIsCheck(true);
                    }
                    for (int i = 1; i < firstDatePosition - secondDatePosition; i++) {
                        for (int j = 0; j < finalDates.get(secondDatePosition + i).getDates().size(); j++) {
                            finalDates.get(secondDatePosition + i).getDates().get(j).setIsCheck(true);
                        }
                    }
                }
                // This mirrors the case above with the roles swapped. It flags months above the
                // second pick in its group, months below the first pick in its group, and every
                // cell of the groups between.
                if (firstDatePosition < secondDatePosition) {
                    Log.e(TAG, "<");
                    for (int i = 0; i < 12 - secondDateMonth; i++) {
                        finalDates.get(secondDatePosition).getDates().get(i).setIsCheck(true);
                    }
                    for (int i = 13 - firstDateMonth; i < 12; i++) {
                        finalDates.get(firstDatePosition).getDates().get(i).setIsCheck(true);
                    }
                    for (int i = 1; i < secondDatePosition - firstDatePosition; i++) {
                        for (int j = 0; j < finalDates.get(firstDatePosition + i).getDates().size(); j++) {
                            finalDates.get(firstDatePosition + i).getDates().get(j).setIsCheck(true);
                        }
                    }
                }

            }
            // The label and the reload put the earlier period first. A larger first year swaps the
            // keys; first year B, month 3 and second year A, month 11 with B > A give
            // "A年11期—B年03期" and getData(twoKey, oneKey, 1). Months below 10 get a leading 0.
            adapterABS.notifyDataSetChanged();
            if (point.getOneYear() > point.getTwoYear()) {
                if (point.getOntMonth() > 9) {
                    if (point.getTwoMonth() > 9) {
                        time.setText(point.getTwoYear() + "年" + point.getTwoMonth() + "期" +
                                "—" + point.getOneYear() + "年" + point.getOntMonth() + "期");
                    } else {
                        time.setText(point.getTwoYear() + "年" + "0" + point.getTwoMonth() + "期" +
                                "—" + point.getOneYear() + "年" + point.getOntMonth() + "期");
                    }
                } else {
                    if (point.getTwoMonth() > 9) {
                        time.setText(point.getTwoYear() + "年" + point.getTwoMonth() + "期" +
                                "—" + point.getOneYear() + "年" + "0" + point.getOntMonth() + "期");
                    } else {
                        time.setText(point.getTwoYear() + "年" + "0" + point.getTwoMonth() + "期" +
                                "—" + point.getOneYear() + "年" + "0" + point.getOntMonth() + "期");
                    }
                }
                if (isAllType) {
                    getData(Integer.parseInt(point.getTwoKey()), Integer.parseInt(point.getOneKey()), 1);
                } else {
                    getData(Integer.parseInt(point.getTwoKey()), Integer.parseInt(point.getOneKey()), 1);
                }

            } else if (point.getOneYear() == point.getTwoYear()) {
                // In the same year the smaller month goes first. Equal months fall to the else
                // branch, which puts the first pick first.
                if (point.getOntMonth() > point.getTwoMonth()) {
                    if (point.getTwoMonth() > 9) {
                        if (point.getOntMonth() > 9) {
                            time.setText(point.getOneYear() + "年" + point.getTwoMonth() + "期" +
                                    "—" + point.getOneYear() + "年" + point.getOntMonth() + "期");
                        } else {
                            time.setText(point.getOneYear() + "年" + point.getTwoMonth() + "期" +
                                    "—" + point.getOneYear() + "年" + "0" + point.getOntMonth() + "期");
                        }
                    } else {
                        if (point.getOntMonth() > 9) {
                            time.setText(point.getOneYear() + "年" + "0" + point.getTwoMonth() + "期" +
                                    "—" + point.getOneYear() + "年" + point.getOntMonth() + "期");
                        } else {
                            time.setText(point.getOneYear() + "年" + "0" + point.getTwoMonth() + "期" +
                                    "—" + point.getOneYear() + "年" + "0" + point.getOntMonth() + "期");
                        }
                    }
                    if (isAllType) {
                        getData(Integer.parseInt(point.getTwoKey()), Integer.parseInt(point.getOneKey()), 1);
                    } else {
                        getData(Integer.parseInt(point.getTwoKey()), Integer.parseInt(point.getOneKey()), 1);
                    }

                } else {
                    if (point.getTwoMonth() > 9) {
                        if (point.getOntMonth() > 9) {
                            time.setText(point.getOneYear() + "年" + point.getOntMonth() + "期" +
                                    "—" + point.getOneYear() + "年" + point.getTwoMonth() + "期");
                        } else {
                            time.setText(point.getOneYear() + "年" + "0" + point.getOntMonth() + "期" +
                                    "—" + point.getOneYear() + "年" + point.getTwoMonth() + "期");
                        }
                    } else {
                        if (point.getOntMonth() > 9) {
                            time.setText(point.getOneYear() + "年" + point.getOntMonth() + "期" +
                                    "—" + point.getOneYear() + "年" + "0" + point.getTwoMonth() + "期");
                        } else {
                            time.setText(point.getOneYear() + "年" + "0" + point.getOntMonth() + "期" +
                                    "—" + point.getOneYear() + "年" + "0" + point.getTwoMonth() + "期");
                        }
                    }
                    if (isAllType) {
                        getData(Integer.parseInt(point.getOneKey()), Integer.parseInt(point.getTwoKey()), 1);
                    } else {
                        getData(Integer.parseInt(point.getOneKey()), Integer.parseInt(point.getTwoKey()), 1);
                    }
                }
            } else {
                // When the second pick's year is later, the first pick leads both the label and
                // the key order.
                if (point.getOntMonth() > 9) {
                    if (point.getTwoMonth() > 9) {
                        time.setText(point.getOneYear() + "年" + point.getOntMonth() + "期" +
                                "—" + point.getTwoYear() + "年" + point.getTwoMonth() + "期");
                    } else {
                        time.setText(point.getOneYear() + "年" + point.getOntMonth() + "期" +
                                "—" + point.getTwoYear() + "年" + "0" + point.getTwoMonth() + "期");
                    }
                } else {
                    if (point.getTwoMonth() > 9) {
                        time.setText(point.getOneYear() + "年" + "0" + point.getOntMonth() + "期" +
                                "—" + point.getTwoYear() + "年" + point.getTwoMonth() + "期");
                    } else {
                        time.setText(point.getOneYear() + "年" + "0" + point.getOntMonth() + "期" +
                                "—" + point.getTwoYear() + "年" + "0" + point.getTwoMonth() + "期");
                    }
                }
                if (isAllType) {
                    getData(Integer.parseInt(point.getOneKey()), Integer.parseInt(point.getTwoKey()), 1);
                } else {
                    getData(Integer.parseInt(point.getOneKey()), Integer.parseInt(point.getTwoKey()), 1);
                }
            }
        }
    }

    /**
     * Reads a file one byte at a time into memory and returns its contents. On any exception it
     * prints the stack trace and returns null.
     */
    public static byte[] inputStreamToByte(String path) {
        try {
            FileInputStream fis = new FileInputStream("/storage/emulated/0/lemonacc/" +
                    "20171213105051cut.jpg");
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch;
            while ((ch = fis.read()) != -1) {
                bytestream.write(ch);
            }
            byte imgdata[] = bytestream.toByteArray();
            bytestream.close();
            return imgdata;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //分享pdf的图标列表
    public void sharedDialog() {
        // Each of the three options, share_img, share_pdf and share_excel, closes this dialog and
        // opens the same platform dialog.
        CommenDialog util = new CommenDialog(this, R.layout.share_pdf, R.style.PopupDialogChange);
        // The dialog from CommenDialog replaces the shared dialog field, so the handlers below
        // dismiss this one.
        dialog = new Dialog(this);
        dialog = util.getDialog();
        dialog.show();
        util.getView(R.id.share_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss must run before sharePlam, because sharePlam reassigns dialog; in the
                // other order the new platform dialog would be closed instead.
                dialog.dismiss();
                sharePlam();
            }
        });
        util.getView(R.id.share_pdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sharePlam();
            }
        });
        util.getView(R.id.share_excel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sharePlam();
            }
        });

    }

    //分享平台
    public void sharePlam() {
        // Offers two targets. Each starts its share and then dismisses this dialog through the
        // shared field, before any other dialog replaces it.
        CommenDialog util = new CommenDialog(this, R.layout.share_plam, R.style.PopupDialogChange);
        dialog = new Dialog(this);
        dialog = util.getDialog();
        dialog.show();
        util.getView(R.id.wx_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWxFile();
                dialog.dismiss();
            }
        });
        util.getView(R.id.QQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQQFile();
                dialog.dismiss();
            }
        });
    }

    public void shareWxFile() {
        WXFileObject fileObject = new WXFileObject();
        // The SDK is told to accept files up to 10 * 1024 * 1024 = 10,485,760 bytes.
        fileObject.setContentLengthLimit(10 * 1024 * 1024);
        fileObject.setFilePath("/storage/emulated/0/Download/qia48cfc1c425c44db80c1876c812e2b21.xlsx");


        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = fileObject;
        msg.title = "abc.pdf";
        final SendMessageToWX.Req req = new SendMessageToWX.Req();

        // The transaction tag is "file" followed by the current milliseconds, so each request gets
        // its own tag.
        req.transaction = buildTransaction("file");
        req.message = msg;
        // WXSceneSession sends to a single chat rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").sendReq(req);


    }

    public void shareQQFile() {

        Intent share = new Intent(Intent.ACTION_SEND);
        ComponentName component = new ComponentName("com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.JumpActivity");

        share.setComponent(component);

        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(
                new File("/storage/emulated/0/Download/qia48cfc1c425c44db80c1876c812e2b21.xlsx")));

        share.setType("*/*");
        startActivity(Intent.createChooser(share, "发送"));
    }

    /**
     * Returns the current milliseconds as text, prefixed by type when type is non-null; type
     * "file" gives "file" followed by the digits.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
