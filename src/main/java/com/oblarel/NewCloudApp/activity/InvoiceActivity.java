/*
 * Shows the user's invoices from the server in a swipeable list, filtered by a seller-name keyword
 * and by either all months or one month. loadInvoice fills invoices and, through setCardData and
 * getDateList, builds the picker's month choices and records the earliest and latest month. The
 * picker and the two arrow buttons set dYear, dMonth and dateCondition, and filterInvoice copies
 * matching entries into invoiceList for the adapter. Scanning goes through a camera permission
 * request, a scan screen and a detail screen, after which the list is reloaded; deleting a row
 * sends a request and drops the row locally.
 */
package com.oblarel.NewCloudApp.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.Gson;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.PermissionActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.CardBean;
import com.oblarel.NewCloudApp.beans.Invoice;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.DateUtils;
import com.oblarel.NewCloudApp.tools.JsonUtils;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.SwipeListLayout;
import com.oblarel.NewCloudApp.tools.ToastUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements the click listener itself, so the clear icon, the date text and both arrows share the
 * onClick switch below.
 */
public class InvoiceActivity extends PermissionActivity implements View.OnClickListener {
    private String TAG = "InvoiceActivity";

    private OptionsPickerView pvCustomOptions;
    private LinearLayout ll_invoice;
    private ImageButton ibtn_back;
    private ImageButton ibtn_sacn;
    private RelativeLayout rlDate;
    private RelativeLayout rlEmpty;
    private RelativeLayout rlContent;
    private ListView lv;
    private TextView tv_error_notifacation;
    private TextView tv_error;
    private TextView tv_error_content;
    private TextView tv_date;
    private TextView tvScan;
    private EditText etSearch;

    private ImageView iv_del, iv_add, ivEmpty;
    /**
     * Swipe rows currently open; opening one closes the others listed here, and a finger-driven
     * scroll closes them all.
     */
    private Set<SwipeListLayout> sets = new HashSet<>();
    private ListAdapter listAdapter;
    private SharedPreferences shared;
    /**
     * Full list from the last successful load; filterInvoice always starts from this list, and a
     * delete removes from it too.
     */
    private List<Invoice> invoices = new ArrayList<>();
    /**
     * Filtered result given to the adapter by filterInvoice; it is cleared and refilled in place,
     * so the adapter keeps this same list object after the first filter.
     */
    private List<Invoice> invoiceList = new ArrayList<>();
    /**
     * Picker entries: index 0 is "所有", followed by every month between the earliest and latest
     * invoice month, newest first.
     */
    private ArrayList<CardBean> cardItem = new ArrayList<>();
    /**
     * Trimmed search text; an empty keyword matches every seller name because String.contains("")
     * is true.
     */
    private String keyWord = "";
    private String token;
    /**
     * Either "所有" or a picker label such as "2017年3月"; only the picker changes it, while the
     * arrows change dYear and dMonth alone.
     */
    private String dateCondition = "所有";
    /**
     * Month shown when a single month is selected; both stay zero until the picker sets them.
     */
    private int dMonth = 0, dYear = 0;
    /**
     * Bounds of the month range, written by getDateList; each arrow is disabled on reaching its
     * bound.
     */
    private int maxMonth, maxYear, minMonth, minYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        initView();
        // Must be set before loadInvoice, which reads the token type from these preferences;
        // initView runs first so listAdapter exists when the response arrives.
        shared = getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
        loadInvoice();
    }

    private void initView() {

        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_invoice_back);
        rlDate = (RelativeLayout) findViewById(R.id.rl_date);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        lv = (ListView) findViewById(R.id.lv_invoice);
        ibtn_sacn = (ImageButton) findViewById(R.id.ibtn_invoice_scan);
        ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
        tv_error = (TextView) findViewById(R.id.tv_invoice_error);
        tv_error_content = (TextView) findViewById(R.id.tv_invoice_error_content);
        tv_error_notifacation = (TextView) findViewById(R.id.tv_invoice_error_notification);
        tvScan = (TextView) findViewById(R.id.tv_scan);
        iv_del = (ImageView) findViewById(R.id.iv_invoice_date_del);
        iv_add = (ImageView) findViewById(R.id.iv_invoice_date_add);
        ivEmpty = (ImageView) findViewById(R.id.iv_empty);
        tv_date = (TextView) findViewById(R.id.tv_invoice_select_date);
        etSearch = (EditText) findViewById(R.id.et_collect_search);

        ivEmpty.setOnClickListener(this);

        //初始设置
        tv_date.setText("所有");
        tv_date.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        // Both arrows start inert because "所有" is the initial choice; they become usable only
        // after a single month is picked.
        iv_del.setClickable(false);
        iv_add.setClickable(false);

        // A finger down on the list drops the search focus and hides the keyboard; returning false
        // lets the list still handle the touch and scroll.
        lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        etSearch.clearFocus();
                        closeSoftInput();
                        break;
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters at once, combining the new keyword with the current date
                // choice.
                keyWord = s.toString().trim();
                ivEmpty.setVisibility(keyWord.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                filterInvoice();
            }
        });

        ibtn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Starts MainActivity when BaseApplication reports none; this screen is not
                // finished in that case. Otherwise it just finishes.
                if (!BaseApplication.hasMainActivity) {
                    Intent intent = new Intent(InvoiceActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state, including coming to rest, drops search focus and
                // hides the keyboard.
                etSearch.clearFocus();
                closeSoftInput();
                switch (scrollState) {
                    // Only a finger-driven scroll closes the open swipe rows and empties the set;
                    // a fling or idle state leaves rows as they are.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        if (sets.size() > 0) {
                            for (SwipeListLayout s : sets) {
                                s.setStatus(SwipeListLayout.Status.Close, true);
                                sets.remove(s);
                            }
                        }
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        //点击扫描发票按钮
        ibtn_sacn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer arrives in onPermissionResult, which opens the scanner only when
                // permission is granted.
                requestPermission(Manifest.permission.CAMERA);
            }
        });

        listAdapter = new ListAdapter();
        lv.setAdapter(listAdapter);
    }

    /**
     * 关闭键盘
     */
    private void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }

    /**
     * 从后台加载返回集合数据
     */
    private void loadInvoice() {
        // The header value is the stored token type, a space, then the token from
        // Methods.refreshToken; with no stored type the prefix becomes the text "null" through
        // string concatenation.
        token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        // Request id 0 with PUT; the response body is parsed into the invoice list below.
        StringRequest request = new StringRequest(Config.InvoiceUrl, RequestMethod.PUT);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                // The new list replaces invoices and goes to the adapter whole, so a keyword or
                // month choice still on screen is not applied until the next filterInvoice.
                invoices = JsonUtils.parseInvoices(response.get());
                if (invoices != null && invoices.size() > 0) {
                    listAdapter.setData(invoices);
                    ll_invoice.setVisibility(View.VISIBLE);
                    rlEmpty.setVisibility(View.GONE);
                    tvScan.setVisibility(View.GONE);
                    // Month choices are rebuilt only when at least one invoice came back; with an
                    // empty result the empty view is shown and cardItem keeps its previous
                    // entries.
                    setCardData();
                } else {
                    ll_invoice.setVisibility(View.GONE);
                    rlEmpty.setVisibility(View.VISIBLE);
                    tvScan.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // On failure only the listener's default handling runs, so the screen keeps
                // whatever it showed before.
                super.onFailed(what, response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_empty:
                // Clearing the text fires afterTextChanged, which hides this icon and refilters
                // with an empty keyword; the keyboard is then forced open for new input.
                etSearch.getText().clear();
                etSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
                break;
            case R.id.iv_invoice_date_del:
                // Steps back one month, wrapping January to December of the year before, e.g.
                // 2017年1月 becomes 2016年12月.
                if (dMonth == 1) {
                    dYear--;
                    dMonth = 12;
                } else {
                    dMonth--;
                }
                tv_date.setText(dYear + "年" + dMonth + "月");
                // Reaching the earliest month disables "<"; ">" is re-enabled in every case since
                // a later month now exists.
                if (dYear == minYear && dMonth == minMonth) {
                    setDelNonclick();
                }
                setAddClick();
                filterInvoice();
                break;
            case R.id.tv_invoice_select_date:
                closeSoftInput();
                showPicker();
                break;
            case R.id.iv_invoice_date_add:
                // Steps forward one month, wrapping December to January of the next year, e.g.
                // 2016年12月 becomes 2017年1月.
                if (dMonth == 12) {
                    dYear++;
                    dMonth = 1;
                } else {
                    dMonth++;
                }
                tv_date.setText(dYear + "年" + dMonth + "月");
                if (dYear == maxYear && dMonth == maxMonth) {
                    setAddNonClick();
                }
                setDelClick();
                filterInvoice();
                break;
        }
    }

    /**
     * 设置 “ < ” 按钮可点击
     */
    private void setDelClick() {
        iv_del.setClickable(true);
        iv_del.setImageResource(R.drawable.icon_left_green);
    }

    /**
     * 设置 “ > ” 按钮可点击
     */
    private void setAddClick() {
        iv_add.setClickable(true);
        iv_add.setImageResource(R.drawable.icon_right_green);
    }

    /**
     * 设置 “ > ” 按钮不可点击
     */
    private void setAddNonClick() {
        iv_add.setClickable(false);
        iv_add.setImageResource(R.drawable.icon_right_gray);
    }

    /**
     * 设置 “ < ” 按钮不可点击
     */
    private void setDelNonclick() {
        iv_del.setClickable(false);
        iv_del.setImageResource(R.drawable.icon_left_gray);
    }


    /**
     * 显示时间选择框
     */
    private void showPicker() {
        // Nothing to pick until setCardData has built entries after a non-empty load.
        if (cardItem == null || cardItem.size() == 0) {
            return;
        }
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes cardItem, so the label read back is the text the wheel showed.
                dateCondition = cardItem.get(options1).getPickerViewText();
                tv_date.setText(dateCondition);
                if (dateCondition.equals("所有")) {
                    setDelNonclick();
                    setAddNonClick();
                    filterInvoice();
                } else {
                    // Year is the first four characters; the month after 年 has one or two digits,
                    // told apart by label length: "2017年3月" has 7 characters, so substring(5,6)
                    // gives "3", and "2017年12月" has 8, so substring(5,7) gives "12".
                    dYear = Integer.valueOf(dateCondition.substring(0, 4));
                    if (dateCondition.length() == 7) {
                        dMonth = Integer.valueOf(dateCondition.substring(5, 6));
                    }
                    if (dateCondition.length() == 8) {
                        dMonth = Integer.valueOf(dateCondition.substring(5, 7));
                    }
                    // Each arrow is enabled unless the chosen month sits at that end of the range;
                    // a range of a single month disables both.
                    if (dYear == maxYear && dMonth == maxMonth) {
                        setAddNonClick();
                    } else {
                        setAddClick();
                    }
                    if (dYear == minYear && dMonth == minMonth) {
                        setDelNonclick();
                    } else {
                        setDelClick();
                    }
                    filterInvoice();
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Submits the wheel's selection, which reaches onOptionsSelect
                                // above, then closes; cancel only closes.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .setSubmitColor(getResources().getColor(R.color.colorMain))
                .setDividerColor(getResources().getColor(R.color.lightGreen))
                .setLineSpacingMultiplier(2f)
                .build();
        // The picker is built anew on each tap, so it reflects cardItem as it stands at that
        // moment.
        pvCustomOptions.setPicker(cardItem);
        pvCustomOptions.show();

    }

    /**
     * 设置时间选择框数据
     */
    private void setCardData() {
        List<String> dateList = new ArrayList<>();
        List<String> timeList = new ArrayList<>();
        // Collects one utcdate per distinct kprq with its last three characters cut off; the first
        // invoice seen with each such prefix supplies the date.
        for (Invoice invoice : invoices) {
            String date = invoice.getKprq().substring(0, invoice.getKprq().length() - 3);
            boolean isHas = false;
            for (String str : dateList) {
                if (str.equals(date)) {
                    isHas = true;
                }
            }
            if (!isHas) {
                dateList.add(date);
                timeList.add(invoice.getUtcdate());
            }
        }
        // Only the smallest and largest collected dates matter; every month between them is
        // listed, including months without invoices.
        cardItem.clear();
        // CardBean ids are positions: 0 for "所有", then 1 upward in list order.
        cardItem.add(new CardBean(0,"所有"));
        int i = 1;
        List<String> datas = getDateList(DateUtils.getMinDate(timeList), DateUtils.getMaxDate(timeList));
        // getDateList yields oldest first; reversing puts the newest month right after "所有". With
        // a range from November 2016 to February 2017 the picker shows 所有, 2017年2月, 2017年1月,
        // 2016年12月, 2016年11月.
        Collections.reverse(datas);
        for (String date : datas) {
            cardItem.add(new CardBean(i,date));
            i++;
        }

    }

    @Override
    protected void onPermissionResult(int requestCode, String permission, Boolean result) {
        // A denied camera permission does nothing here.
        if (result) {
            Intent intent = new Intent(this, InvoiceScanActivity.class);
            // Request code 7 routes the scanner's answer to the first case of onActivityResult.
            startActivityForResult(intent, 7);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // result_type 1 carries the scanned text, opened as a new invoice on the
                        // detail screen with request code 8; result_type 2 shows an error toast;
                        // any other value is ignored.
                        if (bundle.getInt("result_type") == 1) {
                            String result = bundle.getString("result_string");
                            Intent intent = new Intent(this, InvoiceDetailActivity.class);
                            intent.putExtra("invoiceisadd", true);
                            intent.putExtra("invoicejson", result);
                            startActivityForResult(intent, 8);
                        } else if (bundle.getInt("result_type") == 2) {
                            ToastUtils.makeText(this, R.drawable.qrcode_error);
                        }
                    }
                }
                break;
            case 8:
                // resultCode 1 from the detail screen starts another scan through the permission
                // request; in every case the list is then reloaded from the server.
                if (resultCode == 1) {
                    requestPermission(Manifest.permission.CAMERA);
                }
                loadInvoice();
                break;
        }
    }

    /**
     * 筛选发票
     */
    private void filterInvoice() {
        // Cleared in place rather than replaced, because the adapter may already hold this very
        // list object.
        invoiceList.clear();

        for (Invoice invoice : invoices) {
            // An invoice is kept only if it passes both the keyword and the date test in
            // judgeDate.
            if (judgeDate(invoice)){
                invoiceList.add(invoice);
            }
        }
        listAdapter.setData(invoiceList);

    }
    /**
     * 生成从最小日期到最大日期之间的所有月份
     */
    private List<String> getDateList(String minDate,String maxDate) {
        List<String> dateList = new ArrayList<>();
        // Besides building the list, this records the range bounds the arrows compare against; it
        // reads the year from the first four characters and a two-digit month from characters five
        // and six.
        maxYear = Integer.valueOf(maxDate.substring(0, 4));
        minYear = Integer.valueOf(minDate.substring(0, 4));
        maxMonth = Integer.valueOf(maxDate.substring(5, 7));
        minMonth = Integer.valueOf(minDate.substring(5, 7));
            // Same year gives months min to max. Different years give the rest of the first year,
            // all twelve months of each year between, then January to max of the last year; e.g.
            // November 2016 to February 2018 gives 2 + 12 + 2 = 16 entries.
            if (maxYear == minYear) {
                if (maxMonth == minMonth) {
                    dateList.add(maxYear + "年" + minMonth + "月");
                } else {
                    for (int i = minMonth; i <= maxMonth; i++) {
                        dateList.add(minYear + "年" + i + "月");
                    }
                }
            } else {
                for (int i = minMonth; i <= 12; i++) {
                    dateList.add(minYear + "年" + i + "月");
                }
                for (int i = minYear + 1; i < maxYear; i++) {
                    for (int j = 1; j <= 12; j++) {
                        dateList.add(i + "年" + j + "月");
                    }
                }
                for (int i = 1; i <= maxMonth; i++) {
                    dateList.add(maxYear + "年" + i + "月");
                }
            }
        return dateList;
    }

    /**
     * 判断是否符合搜索关键字和时间选择器条件
     */
    private boolean judgeDate(Invoice invoice) {
        // The month test uses the invoice's utcdate, with the year from its first four characters
        // and the month from characters five and six.
        int iYear = Integer.valueOf(invoice.getUtcdate().substring(0, 4));
        int iMonth = Integer.valueOf(invoice.getUtcdate().substring(5, 7));
        // With "所有" only the keyword counts; otherwise year and month must also equal dYear and
        // dMonth. The keyword check is a case-sensitive substring match on the seller name.
        return invoice.getXiaoshoufangmingcheng().contains(keyWord) && (dateCondition.equals("所有") || (dYear == iYear && dMonth == iMonth));
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen; when no main screen is running, one is started afterwards.
        super.onBackPressed();
        if (!BaseApplication.hasMainActivity) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Renders whatever list setData last received; its own invoiceList field hides the activity's
     * field of the same name, so here it means the shown list, which may be invoices itself or the
     * filtered list.
     */
    class ListAdapter extends BaseAdapter {
        private List<Invoice> invoiceList;

        public ListAdapter() {
        }

        /**
         * Keeps the reference itself, so removals made in getView change the caller's list as
         * well.
         */
        public void setData(List<Invoice> invoiceList) {
            this.invoiceList = invoiceList;
            notifyDataSetChanged();
        }

        public List<Invoice> getData() {
            return invoiceList;
        }

        @Override
        public int getCount() {
            // Before the first setData there is no list and the count is zero.
            return invoiceList == null ? 0 : invoiceList.size();
        }

        @Override
        public Object getItem(int position) {
            return invoiceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled; only inflation is skipped, and all text and listeners are set
            // again below for the current position.
            if (convertView == null) {
                convertView = LayoutInflater.from(InvoiceActivity.this).inflate(R.layout.slip_list_item, null);
            }
            //获取当前条目的布局
            LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll_slip_list);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_invoice_name);
            TextView tv_fphm = (TextView) convertView.findViewById(R.id.tv_invoice_fphm);
            TextView tv_kprq = (TextView) convertView.findViewById(R.id.tv_invoice_kprq);
            TextView tv_total = (TextView) convertView.findViewById(R.id.tv_invoice_totallShow);
            TextView tv_totaltax = (TextView) convertView.findViewById(R.id.tv_invoice_totalTaxShow);

            tv_name.setText(invoiceList.get(position).getXiaoshoufangmingcheng());
            tv_fphm.setText("发票号：" + invoiceList.get(position).getFphm());
            tv_kprq.setText("开票时间：" + invoiceList.get(position).getKprq());
            tv_total.setText(invoiceList.get(position).getTotallShow());
            tv_totaltax.setText(invoiceList.get(position).getTotalTaxShow());

            final SwipeListLayout sll_invoice = (SwipeListLayout) convertView.findViewById(R.id.sll_invoice);

            View ivDelete = convertView.findViewById(R.id.iv_invoice_delete);
            // A fresh status listener on each bind ties the recycled swipe layout to the shared
            // set of open rows.
            sll_invoice.setOnSwipeStatusListener(new MyOnSlipStatusListener(sll_invoice));

            ll.setOnClickListener(new View.OnClickListener() {

                /**
                 * 点击发票条目跳转到详情页面
                 */
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(InvoiceActivity.this, InvoiceDetailActivity.class);
                    Gson gson = new Gson();
                    // The invoice travels as Gson JSON flagged invoiceisadd false, while the scan
                    // path passes true with the scanned text.
                    String json = gson.toJson(invoiceList.get(position));
                    intent.putExtra("invoiceisadd", false);
                    intent.putExtra("invoicejson", json);
                    startActivity(intent);
                }

            });

            ivDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The row is closed first, so the recycled view is not left swiped open once
                    // the row goes away.
                    sll_invoice.setStatus(SwipeListLayout.Status.Close, true);
                    token = shared.getString("token_type", null) + " " + Methods.refreshToken(InvoiceActivity.this);
                    StringRequest request = new StringRequest(Config.InvoiceDeleteUrl, RequestMethod.PUT);
                    // The server is told which invoice by fpdm and fphm joined with "|"; request
                    // id 2.
                    request.add("data", invoiceList.get(position).getFpdm() + "|" + invoiceList.get(position).getFphm());
                    request.addHeader("Authorization", token);
                    CallServer.getInstance().request(2, request, new SimpleResponseListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            super.onSucceed(what, response);
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            super.onFailed(what, response);
                        }
                    });
                    // Removes the row from whichever list the adapter currently holds, right away
                    // and whatever the server answers, and from invoices, which filters start from.
                    invoices.remove(invoiceList.remove(position));
                    // Once the last invoice is gone, the whole list area is swapped for the
                    // empty-state view.
                    if (invoiceList.size() > 0 || invoices.size() > 0) {
                        notifyDataSetChanged();
                    } else {
                        ll_invoice.setVisibility(View.GONE);
                        rlEmpty.setVisibility(View.VISIBLE);
                        tvScan.setVisibility(View.VISIBLE);
                    }
                }
            });

            return convertView;
        }

    }

    class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {
        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            // Opening a row closes every other listed row before recording this one; any other
            // status removes it from the set.
            if (status == SwipeListLayout.Status.Open) {
                //关闭其它已打开的条目，只保留当前打开的条目
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                sets.add(slipListLayout);
            } else {
                if (sets.contains(slipListLayout)) {
                    sets.remove(slipListLayout);
                }
            }
        }

        @Override
        public void onStartCloseAnimation() {

        }

        @Override
        public void onStartOpenAnimation() {

        }
    }
}
