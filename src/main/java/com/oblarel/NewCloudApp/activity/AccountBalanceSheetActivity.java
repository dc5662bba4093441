/*
 * Shows an account balance table for a chosen range of accounting periods and lets the user open
 * an account's ledger or share the table. onCreate calls getDate, and its first response picks the
 * first period and calls getData. Later getDate calls open a month-grid picker whose taps arrive
 * through getPosition and also end in getData. getData posts the period range and subject levels,
 * fills listView and remembers the query, which noDown reuses to download a PDF or spreadsheet
 * before offering it to WeChat or QQ. The tab state isAllType, the picks in point and the single
 * dialog field are shared by all these paths.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.ABSAdapter;
import com.oblarel.NewCloudApp.adapter.ABSDateAdapter;
import com.oblarel.NewCloudApp.beans.ABSDate;
import com.oblarel.NewCloudApp.beans.ABSFinalDate;
import com.oblarel.NewCloudApp.beans.ABSModel;
import com.oblarel.NewCloudApp.beans.ABSResetDate;
import com.oblarel.NewCloudApp.beans.PointTwo;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.CommenDialog;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.DateUtil;
import com.oblarel.NewCloudApp.tools.ImageRedraw;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.SDCardHelper;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the date adapter's callback, so each tap in the picker dialog is reported to
 * getPosition.
 */
public class AccountBalanceSheetActivity extends BaseActivity implements ABSDateAdapter.DateSelectIface{
    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.forwarding)
    ImageView forwarding;
    @Bind(R.id.all)
    RadioButton all;
    @Bind(R.id.firstStep)
    RadioButton firstStep;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.time)
    TextView time;
    @Bind(R.id.timeSelect)
    LinearLayout timeSelect;
    /**
     * Supplies the token type that begins the Authorization header of every request.
     */
    private SharedPreferences shared = null;
    private ABSAdapter adapter;
    /**
     * Periods from the last getDate response, in server order; element 0 gives firstKey on the
     * first load.
     */
    private List<ABSResetDate> dateList = null;
    /**
     * Year groups padded to twelve slots that back the picker adapter; getPosition changes their
     * flags to mark the picked months and the months between them.
     */
    private List<ABSFinalDate> finalDates = null;
    /**
     * Picker adapter; getPosition calls notifyDataSetChanged on it after changing flags in
     * finalDates.
     */
    ABSDateAdapter adapterABS = null;
    /**
     * -1 means no pick yet; getPosition copies each pick's group index and month here before it
     * marks the months between the picks.
     */
    private int firstDatePosition = -1;
    private int firstDateMonth = -1;
    private int secondDatePosition = -1;
    private int secondDateMonth = -1;
    /**
     * One field holds whichever dialog was opened last: the picker, the share menu or the send-to
     * menu.
     */
    private Dialog dialog;
    private List<ABSModel.RowsBean> needList;
    /**
     * The first and second picked periods. It is created on the first picker tap and completed on
     * the second, and it decides the range used by the tabs, item clicks and labels.
     */
    private PointTwo point;
    /**
     * True after the all tab is chosen, which asks for subject levels 1 to 4; false asks for level
     * 1 only.
     */
    private boolean isAllType = false;
    /**
     * Only the first getDate response loads data directly; later responses open the picker
     * instead.
     */
    private boolean isFirst = true;
    private String firstKey;
    /**
     * The last parameters sent by getData, reused by noDown so the downloaded file matches the
     * visible table; they are 0 until getData first runs.
     */
    private int startKeyS;
    private int endKeyS;
    private int sbjLevalStartS;
    private int sbjLevalEndS;
    /**
     * Rows of the latest response; the item click listener reads this field at click time, so it
     * sees the current rows.
     */
    private List<ABSModel.RowsBean> list;
    private static final String TAG = "zc-abs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_balance_sheet);
        ButterKnife.bind(this);
        shared = getSharedPreferences("lemonacc", MODE_PRIVATE);
        // Starts the period request; the table stays empty until its response calls getData.
        getDate();
    }

    /**
     * The two tabs reload the table for the current range, always from subject level 1, up to
     * level 4 for all or level 1 for firstStep.
     */
    @OnClick({R.id.all, R.id.back, R.id.forwarding, R.id.firstStep, R.id.timeSelect})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.all:
                isAllType = true;
                // With a second pick, the smaller key becomes the start: keys 12 and 9 give
                // getData(9, 12, 1, 4). With one pick the range is that single period.
                if (point != null && point.getOneKey() != null) {
                    // A twoMonth of 0 means no second month has been picked.
                    if (point.getTwoMonth() != 0) {
                        if (Integer.parseInt(point.getOneKey()) > Integer.parseInt(point.getTwoKey())) {
                            getData(Integer.parseInt(point.getTwoKey()),
                                    Integer.parseInt(point.getOneKey()), 1, 4);
                        } else {
                            getData(Integer.parseInt(point.getOneKey()),
                                    Integer.parseInt(point.getTwoKey()), 1, 4);
                        }
                    } else {
                        getData(Integer.parseInt(point.getOneKey()),
                                Integer.parseInt(point.getOneKey()), 1, 4);
                    }
                } else {
                    // firstKey is set only after the period list has loaded. A tap before that
                    // does nothing.
                    if (firstKey != null && Integer.parseInt(firstKey) != 0)
                    getData(Integer.parseInt(firstKey),
                            Integer.parseInt(firstKey), 1, 4);
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.forwarding:
                sharedDialog();
                break;
            case R.id.firstStep:
                isAllType = false;
                // Same range rules as the all tab, but with end level 1.
                if (point != null && point.getOneKey() != null) {
                    if (point.getTwoMonth() != 0) {
                        if (Integer.parseInt(point.getOneKey()) > Integer.parseInt(point.getTwoKey())) {
                            getData(Integer.parseInt(point.getTwoKey()),
                                    Integer.parseInt(point.getOneKey()), 1, 1);
                        } else {
                            getData(Integer.parseInt(point.getOneKey()),
                                    Integer.parseInt(point.getTwoKey()), 1, 1);
                        }
                    } else {
                        getData(Integer.parseInt(point.getOneKey()),
                                Integer.parseInt(point.getOneKey()), 1, 1);
                    }
                } else {
                    if (firstKey != null && Integer.parseInt(firstKey) != 0)
                    getData(Integer.parseInt(firstKey),
                            Integer.parseInt(firstKey), 1, 1);
                }
                break;
            case R.id.timeSelect:
                // Keeps the current pick, so getData and the tab handlers still use the shown range
                // until the dialog reports new taps.
                if (point == null) point = new PointTwo();
                // isFirst is false after the first load, so this reloads the period list and opens
                // the picker.
                getDate();
                break;
        }
    }

    /**
     * Posts one query for the period keys startKey to endKey and the subject levels, then rebuilds
     * the table from the response's rows array. Failures and JSON errors leave the current table
     * unchanged.
     */
    private void getData(int startKey, int endKey, int sbjLevalStart, int sbjLevalEnd) {
        String url = Config.ABS_URL;
        String ids = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        StringRequest request = new StringRequest(url, RequestMethod.POST);
        request.addHeader("Authorization", ids);
        request.add("PageIndex", 1);
        // Page 1 with 99999999 rows per page asks for every row in one response; no paging is done
        // here.
        request.add("RowsPerPage", 99999999);
        request.add("PeriodStart", startKey);
        request.add("PeriodEnd", endKey);
        request.add("SbjLevalStart", sbjLevalStart);
        request.add("SbjLevalEnd", sbjLevalEnd);
        // Saved before the request is sent, so noDown uses these values even if this response
        // fails.
        startKeyS = startKey;
        endKeyS = endKey;
        sbjLevalStartS = sbjLevalStart;
        sbjLevalEndS = sbjLevalEnd;
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    if (jsonObject != null) {
                        // getJSONArray throws JSONException when rows is absent; the catch below
                        // only logs it and leaves the table as it was.
                        JSONArray jsonArray = jsonObject.getJSONArray("rows");
                        if (jsonArray != null) {
                            list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<ABSModel.RowsBean>>() {
                            }.getType());
                            // Each response builds a new adapter and replaces the old one rather
                            // than updating it.
                            adapter = new ABSAdapter(AccountBalanceSheetActivity.this, list, R.layout.item_abs);
                            listView.setAdapter(adapter);
                            // The click listener is set again on each response and reads the list
                            // field when clicked.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Opens the ledger for the tapped account with the same period
                                    // range as the table.
                                    Intent it = new Intent(AccountBalanceSheetActivity.this, SubsidiaryLedgerActivity.class);
                                    it.putExtra("ASUB_ID", list.get(position).getASUB_ID());
                                    // The title joins the account id and the name parsed as HTML;
                                    // String.valueOf keeps only the text.
                                    it.putExtra("title", list.get(position).getASUB_ID()+" "
                                    +String.valueOf(getClickableHtml(list.get(position).getASUB_NAME())));
                                    // Without a pick, both keys are firstKey. With one pick, both
                                    // are oneKey. With two picks, oneKey and twoKey are passed in
                                    // pick order, not sorted.
                                    if (point == null) {
                                        it.putExtra("firstKey", Integer.parseInt(firstKey));
                                        it.putExtra("secondKey", Integer.parseInt(firstKey));
                                    } else if (point.getOneKey() == null || point.getOneKey().equals("")) {
                                        it.putExtra("firstKey", Integer.parseInt(firstKey));
                                        it.putExtra("secondKey", Integer.parseInt(firstKey));
                                    } else {
                                        if (point.getTwoKey() == null || point.getTwoKey().equals("")) {
                                            it.putExtra("firstKey", Integer.parseInt(point.getOneKey()));
                                            it.putExtra("secondKey", Integer.parseInt(point.getOneKey()));
                                        } else {
                                            it.putExtra("firstKey", Integer.parseInt(point.getOneKey()));
                                            it.putExtra("secondKey", Integer.parseInt(point.getTwoKey()));
                                        }
                                    }
                                    // Passes the shown range label along with the keys.
                                    it.putExtra("time", time.getText().toString());
                                    startActivity(it);
                                }
                            });
                            adapter.notifyDataSetChanged();
                            // Closes the picker after a pick leads here; because dialog may hold a
                            // share dialog instead, this closes whichever one was last assigned.
                            if (dialog != null)
                            dialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
            }
        });
    }

    //获取文本中html元素
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }
    //实现文本中html元素的点击事件
    private void setLinkClickable(SpannableStringBuilder clickableHtmlBuilder,
                                  final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                // A click only prints the link's URL to standard output; nothing is opened.
                String url = urlSpan.getURL();
                System.out.println(url);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文本的颜色
                ds.setColor(ContextCompat.getColor(AccountBalanceSheetActivity.this, R.color.absId));
                //设置下划线文本
                ds.setUnderlineText(false);
            }
        };
        // Reusing the link's start, end and flags gives the new span the same extent and the same
        // rules for text inserted at its edges.
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Fetches the list of accounting periods and converts each one into an ABSResetDate. On the
     * first response it shows and loads the first period; after that it builds the year-grouped
     * picker.
     */
    private void getDate() {
        dateList = new ArrayList<>();
        String url = Config.ABS_DATE;
        String ids = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        StringRequest request = new StringRequest(url, RequestMethod.POST);
        request.addHeader("Authorization", ids);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                try {
                    // The body must be a top-level JSON array; any other shape throws
                    // JSONException and nothing is shown.
                    JSONArray jsonArray = new JSONArray(response.get());
                    if (jsonArray != null) {
                        List<ABSDate> dates = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<ABSDate>>() {
                        }.getType());
                        // An empty period list stops here, so firstKey stays null and the tabs do
                        // nothing.
                        if (dates == null || dates.size() == 0)
                        return;
                        for (int i = 0; i < dates.size(); i++) {
                            ABSResetDate resetDate = new ABSResetDate();
                            // Entries whose value is null, empty, or not 8 or 9 characters long
                            // are still added as an unfilled ABSResetDate.
                            if (dates.get(i).getValue() != null
                                    && !dates.get(i).getValue().toString().equals("")) {
                                // For an 8-character value, the year is characters 0 to 3 and the
                                // month is the single character at index 6; a 9-character value
                                // uses characters 6 and 7 as the month.
                                if (dates.get(i).getValue().toString().length() == 8) {
                                    String year = dates.get(i).getValue().toString().substring(0, 4);
                                    String month = dates.get(i).getValue().toString().substring(6, 7);
                                    resetDate.setYear(Integer.parseInt(year));
                                    resetDate.setMonth(Integer.parseInt(month));
                                    resetDate.setKey(dates.get(i).getKey());
                                    // Position counts back from December: month 3 gives 12 - 3 = 9
                                    // and month 12 gives 0, the same slot layout selectDate uses.
                                    resetDate.setPosition(12 - Integer.parseInt(month));
                                    resetDate.setIsUsed(true);
                                }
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
                        if (isFirst) {
                            String dateText = null;
                            // The first entry in the response is taken as the initial period.
                            firstKey = dateList.get(0).getKey();
                            // Months below 10 get a leading 0, so month 3 shows as 03; the label
                            // shows the same period on both sides.
                            if (dateList.get(0).getMonth() > 9) {
                                dateText = dateList.get(0).getYear() + "年" + dateList.get(0).getMonth() + "期—"
                                        + dateList.get(0).getYear() + "年" + dateList.get(0).getMonth() + "期";
                            } else {
                                dateText = dateList.get(0).getYear() + "年0" + dateList.get(0).getMonth()
                                        + "期—" + dateList.get(0).getYear()
                                        + "年0" + dateList.get(0).getMonth() + "期";
                            }
                            time.setText(""+dateText);
                            // The first load asks for subject levels 1 to 4 even though isAllType
                            // is still false until the all tab is tapped.
                            getData(Integer.parseInt(firstKey),
                                    Integer.parseInt(firstKey), 1, 4);
                            isFirst = false;
                        } else {
                            // Later loads group the periods by year and open the picker.
                            selectDate(interpretingData(dateList));
                        }
                    }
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
     * Groups consecutive periods by year into ABSFinalDate entries in server order. The first loop
     * closes a group each time the year changes. The group still open at the end is rebuilt by the
     * second loop from the entries matching the last entry's year. Example: years A, A, B give a
     * group of two for A, then a group of one for B. dateList must not be empty, since element 0
     * is read first.
     */
    public List<ABSFinalDate> interpretingData(List<ABSResetDate> dateList) {
        List<ABSFinalDate> finalDate = new ArrayList<>();
        List<ABSResetDate> oneYearDate = new ArrayList<>();
        int firstYear = dateList.get(0).getYear();
        for (int i = 0; i < dateList.size(); i++) {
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
        // With a single year the first loop never closes a group, so this loop alone yields one
        // group holding every entry.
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
        return finalDate;
    }

    /**
     * Pads each year group to twelve month slots and shows them in a dialog list backed by
     * finalDates. A group with exactly twelve entries is used as it is. Any other group gets
     * twelve placeholder slots keyed isAdded, not used and with year -1, and each real period is
     * copied into slot 12 - month, so month 12 lands at index 0 and month 1 at index 11.
     */
    private void selectDate(final List<ABSFinalDate> dateList) {
        List<ABSFinalDate> finalABSCollis = new ArrayList<>();
        for (int i = 0; i < dateList.size(); i++) {
            //填充无值dialog
            ABSFinalDate colABS = new ABSFinalDate();
            colABS.setYear(dateList.get(i).getYear());
            if (dateList.get(i).getDates().size() != 12) {
                List<ABSResetDate> colList = new ArrayList<>();
                //初始无值数据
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
                for (int j = 0; j < dateList.get(i).getDates().size(); j++) {
                    //给无值数据赋值
                    for (int k = 0; k < 12; k++) {
                        // Slot 12 - month matches the position set in getDate and the 12 - month
                        // lookup in getPosition; month 5 goes to index 7.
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
        // The picker layout has its own listView, cancel and sure views, separate from the
        // activity's listView field.
        final CommenDialog util = new CommenDialog(this, R.layout.dialog_abs_date, R.style.TimeDialog);
        dialog = new Dialog(this);
        dialog = util.getDialog();
        ListView listView = (ListView) util.getView(R.id.listView);
        final TextView cancel = (TextView) util.getView(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final TextView sure = (TextView) util.getView(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirms only a single pick, a first month with no second month, by showing that
                // period and loading it. Two picks have already been loaded in getPosition, so
                // sure does nothing then.
                if (point != null && point.getOntMonth() != 0 && point.getTwoMonth() == 0) {
                    if (point.getOntMonth() > 9) {
                        time.setText(point.getOneYear() + "年" + point.getOntMonth() + "期—"
                                + point.getOneYear() + "年" + point.getOntMonth() + "期");
                    } else {
                        time.setText(point.getOneYear() + "年0" + point.getOntMonth() + "期—"
                                + point.getOneYear() + "年0" + point.getOntMonth() + "期");
                    }
                    // End level follows the current tab: 4 for all, 1 for firstStep.
                    getData(Integer.parseInt(point.getOneKey()),
                            Integer.parseInt(point.getOneKey()), 1, isAllType ? 4 : 1);
                }
            }
        });
        // The adapter and getPosition share this list, so flags set in getPosition appear on the
        // next notifyDataSetChanged.
        finalDates = finalABSCollis;
        adapterABS = new ABSDateAdapter(this, finalDates, R.layout.item_abs_date_select);
        // Registers this activity so the adapter's taps reach getPosition.
        adapterABS.setListener(this);
        listView.setAdapter(adapterABS);
        adapterABS.notifyDataSetChanged();
        dialog.show();
    }

    /**
     * Receives each picker tap: position is the year group, pos the slot in it, month the month
     * and isFirst whether this is the first of two taps. The first tap starts a new point. The
     * second tap completes it, marks the months between the picks as checked, rewrites the label
     * and reloads the table. The second tap relies on point having been created by an earlier
     * first tap.
     */
    @Override
    public void getPosition(int position, int pos, int month, boolean isFirst) {
        // In both cases the tapped slot is flagged as selected in the shared list.
        finalDates.get(position).getDates().get(pos).setIsSelect(true);
        if (isFirst) {
            point = new PointTwo();
            point.setOnePosition(position);
            point.setOntMonth(month);
            // The key is read from slot 12 - month, the layout selectDate filled.
            point.setOneKey(finalDates.get(position).getDates().get(12-month).getKey());
            point.setOneYear(finalDates.get(position).getYear());
            adapterABS.notifyDataSetChanged();
        } else {
            point.setTwoPosition(position);
            point.setTwoMonth(month);
            point.setTwoKey(finalDates.get(position).getDates().get(12-month).getKey());
            point.setTwoYear(finalDates.get(position).getYear());
            firstDatePosition = point.getOnePosition();
            firstDateMonth = point.getOntMonth();
            secondDateMonth = point.getTwoMonth();
            secondDatePosition = point.getTwoPosition();
            if (secondDatePosition != -1 && firstDatePosition != -1) {
                // Same year group: the months strictly between the picks are checked. Example:
                // months 3 and 6 run the loop twice and check indices 7 and 8, which are months 5
                // and 4.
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

                // Different groups: in the first pick's group the slots before its month are
                // checked (months 12 down to firstDateMonth + 1). In the second pick's group the
                // slots after its month are checked (months secondDateMonth - 1 down to 1), plus
                // every slot of each group between them. Example: first month 10 checks indices 0
                // and 1, second month 3 checks indices 10 and 11.
                if (firstDatePosition > secondDatePosition) {
                    for (int i = 0; i < 12 - firstDateMonth; i++) {
                        finalDates.get(firstDatePosition).getDates().get(i).setIsCheck(true);
                    }
                    for (int i = 13 - secondDateMonth; i < 12; i++) {
                        finalDates.get(secondDatePosition).getDates().get(i).setIsCheck(true);
                    }
                    for (int i = 1; i < firstDatePosition - secondDatePosition; i++)
                        for (int j = 0; j < finalDates.get(secondDatePosition + i).getDates().size(); j++) {
                            finalDates.get(secondDatePosition + i).getDates().get(j).setIsCheck(true);
                        }
                }

                // Mirror of the branch above with the two picks swapped.
                if (firstDatePosition < secondDatePosition) {
                    for (int i = 0; i < 12 - secondDateMonth; i++) {
                        finalDates.get(secondDatePosition).getDates().get(i).setIsCheck(true);
                    }
                    for (int i = 13 - firstDateMonth; i < 12; i++) {
                        finalDates.get(firstDatePosition).getDates().get(i).setIsCheck(true);
                    }
                    for (int i = 1; i < secondDatePosition - firstDatePosition; i++)
                        for (int j = 0; j < finalDates.get(firstDatePosition + i).getDates().size(); j++) {
                            finalDates.get(firstDatePosition + i).getDates().get(j).setIsCheck(true);
                        }
                }
            }
            adapterABS.notifyDataSetChanged();
            // The earlier year goes first in the label and is the start key; months below 10 get a
            // leading 0, so month 7 shows as 07.
            if (point.getOneYear() > point.getTwoYear()) {
                if (point.getOntMonth() > 9) {
                    if (point.getTwoMonth() > 9) {
                        time.setText(point.getTwoYear() + "年" + point.getTwoMonth() + "期—"
                                 + point.getOneYear() + "年" + point.getOntMonth() + "期");
                    } else {
                        time.setText(point.getTwoYear() + "年0" + point.getTwoMonth() + "期—"
                                 + point.getOneYear() + "年" + point.getOntMonth() + "期");
                    }
                } else {
                    if (point.getTwoMonth() > 9) {
                        time.setText(point.getTwoYear() + "年" + point.getTwoMonth() + "期—"
                                 + point.getOneYear() + "年0" + point.getOntMonth() + "期");
                    } else {
                        time.setText(point.getTwoYear() + "年0" + point.getTwoMonth() + "期—"
                                 + point.getOneYear() + "年0" + point.getOntMonth() + "期");
                    }
                }
                if (isAllType) {
                    getData(Integer.parseInt(point.getTwoKey()),
                            Integer.parseInt(point.getOneKey()), 1, 4);
                } else {
                    getData(Integer.parseInt(point.getTwoKey()),
                            Integer.parseInt(point.getOneKey()), 1, 1);
                }
            } else if (point.getOneYear() == point.getTwoYear()) {
                // Same year: the smaller month becomes the start. Example: first month 8 and
                // second month 2 show 02 to 08 and pass twoKey as the start.
                if (point.getOntMonth() > point.getTwoMonth()) {
                    if (point.getTwoMonth() > 9) {
                        if (point.getOntMonth() > 9) {
                            time.setText(point.getOneYear() + "年" + point.getTwoMonth() + "期—"+
                                    point.getOneYear() + "年" + point.getOntMonth() + "期");
                        } else {
                            time.setText(point.getOneYear() + "年" + point.getTwoMonth() + "期—"+
                                    point.getOneYear() + "年0" + point.getOntMonth() + "期");
                        }
                    } else {
                        if (point.getOntMonth() > 9) {
                            time.setText(point.getOneYear() + "年0" + point.getTwoMonth() + "期—"+
                                    point.getOneYear() + "年" + point.getOntMonth() + "期");
                        } else {
                            time.setText(point.getOneYear() + "年0" + point.getTwoMonth() + "期—"+
                                    point.getOneYear() + "年0" + point.getOntMonth() + "期");
                        }
                    }
                    if (isAllType) {
                        getData(Integer.parseInt(point.getTwoKey()),
                                Integer.parseInt(point.getOneKey()), 1, 4);
                    } else {
                        getData(Integer.parseInt(point.getTwoKey()),
                                Integer.parseInt(point.getOneKey()), 1, 1);
                    }
                } else {
                    // The second month is later or equal, so the first pick stays the start.
                    if (point.getTwoMonth() > 9) {
                        if (point.getOntMonth() > 9) {
                            time.setText(point.getOneYear() + "年" + point.getOntMonth() + "期—"+
                                    point.getOneYear() + "年" + point.getTwoMonth() + "期");
                        } else {
                            time.setText(point.getOneYear() + "年0" + point.getOntMonth() + "期—"+
                                    point.getOneYear() + "年" + point.getTwoMonth() + "期");
                        }
                    } else {
                        if (point.getOntMonth() > 9) {
                            time.setText(point.getOneYear() + "年" + point.getOntMonth() + "期—"+
                                    point.getOneYear() + "年0" + point.getTwoMonth() + "期");
                        } else {
                            time.setText(point.getOneYear() + "年0" + point.getOntMonth() + "期—"+
                                    point.getOneYear() + "年0" + point.getTwoMonth() + "期");
                        }
                    }
                    if (isAllType) {
                        getData(Integer.parseInt(point.getOneKey()),
                                Integer.parseInt(point.getTwoKey()), 1, 4);
                    } else {
                        getData(Integer.parseInt(point.getOneKey()),
                                Integer.parseInt(point.getTwoKey()), 1, 1);
                    }
                }
            } else {
                // Here the first pick's year is the earlier one, so it is the start.
                if (point.getOntMonth() > 9) {
                    if (point.getTwoMonth() > 9) {
                        time.setText(point.getOneYear() + "年" + point.getOntMonth() + "期—"+
                                point.getTwoYear() + "年" + point.getTwoMonth() + "期");
                    } else {
                        time.setText(point.getOneYear() + "年" + point.getOntMonth() + "期—"+
                                point.getTwoYear() + "年0" + point.getTwoMonth() + "期");
                    }
                } else {
                    if (point.getTwoMonth() > 9) {
                        time.setText(point.getOneYear() + "年0" + point.getOntMonth() + "期—"+
                                point.getTwoYear() + "年" + point.getTwoMonth() + "期");
                    } else {
                        time.setText(point.getOneYear() + "年0" + point.getOntMonth() + "期—"+
                                point.getTwoYear() + "年0" + point.getTwoMonth() + "期");
                    }
                }
                if (isAllType) {
                    getData(Integer.parseInt(point.getOneKey()),
                            Integer.parseInt(point.getTwoKey()), 1, 4);
                } else {
                    getData(Integer.parseInt(point.getOneKey()),
                            Integer.parseInt(point.getTwoKey()), 1, 1);
                }
            }
        }
    }

    /**
     * Offers three exports of the current table: a picture of listView shared through ShareImage,
     * or a PDF or xlsx download through noDown. Each choice closes this dialog first.
     */
    public void sharedDialog() {
        final CommenDialog util = new CommenDialog(this, R.layout.share_pdf,R.style.PopupDialogChange);
        dialog = new Dialog(this);
        dialog = util.getDialog();
        dialog.show();
        util.getView(R.id.share_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The bitmap of listView becomes the shared image, and the address string becomes
                // its thumbnail.
                ShareImage(ImageRedraw.getInstance().shotListView(listView),
                        "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=594559231,2167829292&fm=27&gp=0.jpg");
            }
        });
        util.getView(R.id.share_pdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The extension sets both the saved file's suffix and the handtype that noDown
                // sends.
                noDown(".pdf");
            }
        });
        util.getView(R.id.share_excel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                noDown(".xlsx");
            }
        });
    }

    /**
     * Asks where to send the downloaded file at filePath/fileName, a WeChat chat or QQ, and closes
     * the dialog after handing it off.
     */
    public void sharePlam(final String filePath, final String fileName) {
        CommenDialog util = new CommenDialog(this, R.layout.share_plam, R.style.PopupDialogChange);
        dialog = new Dialog(this);
        dialog = util.getDialog();
        dialog.show();
        util.getView(R.id.wx_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWxFile(filePath, fileName);
                dialog.dismiss();
            }
        });
        util.getView(R.id.QQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQQFile(filePath, fileName);
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the file at filePath/fileName to a WeChat chat through the WeChat open SDK.
     */
    public void shareWxFile(String filePath, String fileName) {
        WXFileObject fileObject = new WXFileObject();
        // The limit is 1024 * 1024 * 10 = 10,485,760 bytes.
        fileObject.setContentLengthLimit(1024 * 1024 * 10);
        fileObject.setFilePath(filePath + "/" +fileName);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = fileObject;
        msg.title = fileName;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("file");
        req.message = msg;
        // WXSceneSession sends to a single chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        IWXAPI apiWX = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        apiWX.sendReq(req);
    }

    /**
     * Sends the file through an ACTION_SEND intent whose component is set to QQ's JumpActivity,
     * wrapped in a chooser.
     */
    public void shareQQFile(String filePath,String fileName) {
        Intent share = new Intent(Intent.ACTION_SEND);
        ComponentName comp = new ComponentName("com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.JumpActivity");
        share.setComponent(comp);
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath + "/" + fileName.toString())));
        share.setType("*/*");//此处可发送多种文件
        startActivity(Intent.createChooser(share, "发送"));
    }

    /**
     * A null type gives the timestamp alone; otherwise the type is the prefix, so type file gives
     * file followed by the millisecond count, which gives each request its own id.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Downloads the current table as a file of the given type into SDCardHelper.path, then opens
     * sharePlam with it. The query repeats the last getData parameters so the file matches what is
     * shown.
     */
    public void noDown(final String type) {
        final String fileName = DateUtil.getNo(2) + type;
        DownloadRequest request = NoHttp.createDownloadRequest(Config.ABS_SHARE, RequestMethod.POST,
                SDCardHelper.path, fileName, true, true);
        String ids = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        request.addHeader("Authorization", ids);
        request.add("PageIndex", 1); //页码
        request.add("RowsPerPage", 99999999);
        request.add("PeriodStart", startKeyS);
        request.add("PeriodEnd", endKeyS);
        request.add("SbjLevalStart", sbjLevalStartS);
        request.add("SbjLevalEnd", sbjLevalEndS);
        // handtype print goes with .pdf and export with .xlsx; any other type sends no handtype.
        if (type.equals(".pdf")) {
            request.add("handtype", "print");
        }
        if (type.equals(".xlsx")) {
            request.add("handtype", "export");
        }
        // Errors, progress and cancel are ignored, so a failed download shows nothing to the user.
        NoHttp.getDownloadQueueInstance().add(0, request, new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
            }
            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders,
                                long allCount) {
            }
            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
            }
            @Override
            public void onFinish(int what, String filePath) {
                // Shares using the name built above and the folder passed to the request, not the
                // filePath argument.
                sharePlam(SDCardHelper.path, fileName);
            }
            @Override
            public void onCancel(int what) {
            }
        });
    }

    /**
     * Shares the bitmap to QQ through the Umeng ShareAction, with thumb as its thumbnail; every
     * callback is empty, so the outcome is not reported.
     */
    private void ShareImage(Bitmap image, String thumb) {
        UMImage pic = new UMImage(this, image);
        pic.setThumb(new UMImage(this, thumb));
        new ShareAction(this).withMedia(pic)
                .setPlatform(SHARE_MEDIA.QQ)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
    }
}
