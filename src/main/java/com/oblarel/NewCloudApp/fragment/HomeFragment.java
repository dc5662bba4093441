/*
 * Drives the main activity's home screen. It shows the current account set with four financial
 * figures, a banner, a grid of module icons and a drawer menu (both cached for seven days), a
 * recommended article list, an ad dialog and a chain of red packet dialogs. onCreateView wires the
 * views, fires the loaders through loadData, and posts a CHECK_DATA message that re-runs, every
 * ten seconds, any loader whose result field is still null. Loaders share state through fields and
 * the "lemonacc" preferences: loadAcc fills listAccountSet and accState, and the title, grid,
 * drawer and popup handlers then check login, cached name, loaded list and accounting standard in
 * that order. The red packet requests depend on call order, because two GET handlers store raw
 * response bodies that later PUT requests send back.
 */
package com.oblarel.NewCloudApp.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.AccountBalanceSheetActivity;
import com.oblarel.NewCloudApp.activity.AsNewActivity;
import com.oblarel.NewCloudApp.activity.BaseDataActivity;
import com.oblarel.NewCloudApp.activity.DetailActivity;
import com.oblarel.NewCloudApp.activity.InvoiceDetailActivity;
import com.oblarel.NewCloudApp.activity.InvoiceScanActivity;
import com.oblarel.NewCloudApp.activity.LoginActivity;
import com.oblarel.NewCloudApp.activity.MainActivity;
import com.oblarel.NewCloudApp.activity.MoreActivity;
import com.oblarel.NewCloudApp.activity.NetFailActivity;
import com.oblarel.NewCloudApp.adapter.HomeGvAdapter;
import com.oblarel.NewCloudApp.adapter.MainListAdapter;
import com.oblarel.NewCloudApp.adapter.MenuLvAdapter;
import com.oblarel.NewCloudApp.adapter.PopupLvAdapter;
import com.oblarel.NewCloudApp.beans.AccountSet;
import com.oblarel.NewCloudApp.beans.AdModel;
import com.oblarel.NewCloudApp.beans.CheckRedPacket;
import com.oblarel.NewCloudApp.beans.CommentList;
import com.oblarel.NewCloudApp.beans.HomeFinancil;
import com.oblarel.NewCloudApp.beans.HomeModule;
import com.oblarel.NewCloudApp.beans.HomeModules;
import com.oblarel.NewCloudApp.beans.SaveHomeModule;
import com.oblarel.NewCloudApp.beans.SliderMenu;
import com.oblarel.NewCloudApp.myInterface.ShareState;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.CommenDialog;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.DialogUtil;
import com.oblarel.NewCloudApp.tools.FileUtils;
import com.oblarel.NewCloudApp.tools.GlideImageLoader;
import com.oblarel.NewCloudApp.tools.JsonUtils;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.MsgDialog;
import com.oblarel.NewCloudApp.tools.NetWorkUtils;
import com.oblarel.NewCloudApp.tools.SPUtil;
import com.oblarel.NewCloudApp.tools.SpUtils;
import com.oblarel.NewCloudApp.tools.ToastUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Implements View.OnClickListener itself, so the navigation button, plus button, account title,
 * red packet close button and comment entry all route into the single onClick switch keyed by view
 * id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    private String TAG = "HomeFragment";

    /**
     * activity and mainActivity hold the same host. The MainActivity cast is needed to reach the
     * drawer views, the logState stream, selectPage and requestPermission, so the cast in
     * onCreateView throws ClassCastException if this fragment is hosted by any other activity.
     */
    private Activity activity;
    private MainActivity mainActivity;
    /**
     * Application object whose isShowRedPacket flag outlives this fragment; onClick clears it when
     * the user closes the floating red packet, and controlRedPacketGone reads it on every switch
     * check.
     */
    BaseApplication app;
    /**
     * The "lemonacc" preferences, read for login state, token type, mobile number, cached account
     * name and the icon and menu caches. It stays null until onCreateView assigns it, so no loader
     * may run before that point.
     */
    private SharedPreferences shared = null;
    /**
     * Reused by several click handlers; each one overwrites it before starting an activity, so it
     * carries nothing from one click to the next.
     */
    private Intent intent = null;

    private Gson gson = null;
    private HomeGvAdapter gvadapter = null;
    private PopupLvAdapter lvadapter = null;

    /**
     * popupWindow is the account set list and popupMenu the plus-button menu. Both are rebuilt on
     * each show and kept as fields only so that inner listeners, openAsNew and changeAccBook can
     * dismiss them.
     */
    private PopupWindow popupWindow;
    private PopupWindow popupMenu;
    private Banner banner;
    /**
     * Image URLs for the banner, one picOne value per banner bean, in the same order as the bean
     * list that the click listener indexes.
     */
    private List<String> bannerimgList;

    private GridView gvHome;
    private ListView lv_popup;
    private ListView lvRecommend;
    private RelativeLayout allRedPacket;
    private RelativeLayout rl_acc_title;
    private RelativeLayout rl_main_comment;

    private TextView tv_acc_title;

    private ImageView redPacket;
    private ImageView redPacketClose;
    private ImageButton ibtn_nav_bar;
    private ImageButton ibtn_plus;

    private TextView tv_homeline1;
    private TextView tv_homeline2;
    private TextView tv_homeline3;
    private TextView tv_homeline4;

    /**
     * Raw response bodies. Each is null until its loader has answered, and the CHECK_DATA handler
     * reads null as not loaded and requests again. The offline failure paths set them to an empty
     * string instead, which counts as done and lets polling stop.
     */
    private String strAcc;
    private String strLine;
    private String strMenu;
    private String strBanner;
    private String strGvHome;
    /**
     * Name of the current account set, or one of the status labels written in subscribeRxBus,
     * initAcc and loadAcc's failure path.
     */
    private String asName;
    /**
     * Raw body of the last SignRedPacket reply, stored by getRedPacketData and sent back unchanged
     * as the JSON body of openPutRedPacketData.
     */
    private String bodyInfo;
    /**
     * Raw body stored by setOneShareRedPacketData and sent back by openShareRedPacketData; it
     * stays null until that GET succeeds.
     */
    private String shareRedPacketBody;

    /**
     * Like the string fields these mark completion for polling. Each is assigned as soon as a
     * reply parses as JSON, even when its code is not 1000, and set to an empty object when the
     * request fails while offline.
     */
    private JSONObject objRecommend;
    private JSONObject objUser;
    private JSONObject objAdMessage;

    /**
     * Amount from setOneShareRedPacketData; it starts at 0 and openShareSuccessRedPacket shows
     * nothing while it is still 0.
     */
    private double shareRedPacketNum;
    /**
     * Last red packet data parsed from any red packet endpoint. Several replies overwrite it, so
     * its value is whichever request answered last.
     */
    private CheckRedPacket.DataBean redPackMessage;

    /**
     * Account sets from loadAcc. Handlers read only element 0 for the name, permission, accounting
     * standard and cash journal, and treat null or empty as not loaded, offering a reload dialog.
     */
    private List<AccountSet> listAccountSet = null;
    /**
     * Grouped home modules parsed by loadGvHome before they are flattened into saveHomeModules for
     * the cache.
     */
    private List<HomeModules> listHomeModule = null;
    private List<SaveHomeModule> saveHomeModules = null;
    /**
     * Top-level drawer entries (parent -1), either fresh from loadMenu or parsed from the
     * "slidermenu" cache. loadAcc can drop the fourth entry, and drawer positions index straight
     * into this list.
     */
    private List<SliderMenu> sliderMenus = null;

    private MenuLvAdapter menuLvAdapter = null;
    /**
     * Twelve grid slots indexed by homeOrder minus one. It is null until a non-empty cache has
     * been parsed, and slots with no matching module stay null.
     */
    private SaveHomeModule[] modules = null;

    /**
     * Reassigned by several loaders; each call builds a fresh request, so the field only holds the
     * latest one and no loader reads an older value from it.
     */
    private StringRequest request;

    /**
     * Request codes matched in onActivityResult. NEW_ACC and LOAD_DATA both lead to loadAcc,
     * INVOICE_SCAN and OPEN_INVOICE_DETAIL drive the invoice flow, and RQC_NETFAIL triggers a full
     * loadData.
     */
    private final int NEW_ACC = 1;
    private final int LOAD_DATA = 2;
    private final int INVOICE_SCAN = 3;
    private final int CHECK_DATA = 4;
    private final int OPEN_INVOICE_DETAIL = 5;
    private final int RQC_NETFAIL = 6;
    /**
     * Delay in milliseconds for the polling message: 10000 ms gives one check every ten seconds.
     */
    private final int CHECK_DELAYED = 10000;
    /**
     * Dialog texts. DIALOG_AS3 blocks accounting standard 3, DIALOG_CASH blocks the homeOrder 7
     * module when the cash journal is "0", DIALOG_QMJZ blocks homeOrder 4 for permissions 10003
     * and 10006, and DIALOG_LOADACC offers to fetch account sets again.
     */
    private final String DIALOG_AS3 = "手机端暂时不支持查看民间非营利组织会计制度，请在电脑端访问当前账套";
    private final String DIALOG_CASH = "未启用出纳模块";
    private final String DIALOG_QMJZ = "您没有期末结账的权限";
    private final String DIALOG_LOADACC = "账套获取失败，请重新获取";
    /**
     * Values for accState, which starts at 0. Until loadAcc or the register event sets one of
     * them, a title click passes the network and login checks and then matches no case, so it does
     * nothing.
     */
    private final int ACC_HAS = 100;
    private final int ACC_FAIL = 101;
    private final int ACC_NOT = 102;
    private int accState;
    /**
     * Set to 1010 or 1020 from the PUT replies; other packet types leave it unchanged, and it
     * starts at 0. When it is 1020 the second red packet dialog leaves its circle-share button
     * unwired.
     */
    private int redPacketType;

    /**
     * Registered on the activity in onCreateView and unregistered in onDestroy; both calls must
     * see this same instance for the pair to balance.
     */
    private NetBroadcastReceiver mReceiver;
    /**
     * Offline bar, shown by NetBroadcastReceiver while there is no connection and hidden once one
     * returns.
     */
    private LinearLayout llNetUnconnect;

    /**
     * Order matters here: activity must be set before initView, which passes it to
     * setStatusBarHeight, and gson, shared and app must exist before loadData and redPackSwitch,
     * which read them immediately.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.e(TAG, "onCreate===============" + System.currentTimeMillis());
        // attachToRoot is false because the fragment manager adds the returned view itself;
        // container only supplies layout parameters.
        View view = inflater.inflate(R.layout.app_bar_main, container, false);

        mainActivity = (MainActivity) getActivity();
        activity = getActivity();
        initView(view);

        gson = new Gson();
        shared = activity.getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
        app = (BaseApplication) getActivity().getApplication();
        listAccountSet = new ArrayList<>();
        listHomeModule = new ArrayList<>();


        // Subscribing before the first load means later login, logout or registration events
        // re-run initAcc or switch to the no-account state.
        subscribeRxBus();
        loadData();
        // Decides whether the floating red packet shows; onResume and onPause repeat the same
        // check.
        redPackSwitch();
        // Starts polling: the first check runs ten seconds after creation and repeats until every
        // result field is non-null or onPause removes the message.
        mHandler.sendEmptyMessageDelayed(CHECK_DATA, CHECK_DELAYED);

        //注册广播接收者
        IntentFilter filter = new IntentFilter();
        // Connectivity changes reach NetBroadcastReceiver, which toggles the offline bar and runs
        // loadData again once a network is present.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new NetBroadcastReceiver();
        activity.registerReceiver(mReceiver, filter);

        return view;
    }

    //所有数据请求
    private void loadData() {
        // Full refresh entry, called at creation, after NetFailActivity returns and on each
        // connectivity change that finds a network. initAcc only requests when logged in and
        // initIcon uses unexpired caches, so not every call reaches the network.
        initAcc();

        loadBanner();
        initIcon();
        loadRecommend();
        getADMessage();
    }

    /**
     * Removes pending CHECK_DATA messages so no reloads fire while the fragment is paused, then
     * re-checks the red packet switch.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.i(TAG, "onPause===============" + System.currentTimeMillis());
        mHandler.removeMessages(CHECK_DATA);
        redPackSwitch();
    }

    //账套rx订阅
    private void subscribeRxBus() {
        // Listens on MainActivity's logState. "has_login" and "has_logout" both run initAcc, which
        // branches on the stored login state itself. "has_register" sets ACC_NOT, so the next
        // title click opens AsNewActivity; any other string is ignored.
        mainActivity.logState.subscribe(new Action1<String>() {
            @Override
            public void call(String logString) {
                if (logString.equals("has_login") || logString.equals("has_logout")) {
                    Logger.i(TAG, "HAS_LOGIN");
                    initAcc();
                } else if (logString.equals("has_register")) {
                    Logger.i(TAG, "HAS_REGISTER");
                    accState = ACC_NOT;
                    asName = "未创建账套";
                    tv_acc_title.setText(asName);
                    mainActivity.tv_nav_as_name.setText(asName);
                    // The title is made clickable again here because loadAcc's onStart disables it
                    // while its request is pending.
                    rl_acc_title.setClickable(true);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1030 is the request code firstClickRedPacket uses to start LoginActivity, so coming back
        // from that login continues the new-user flow in loginBackJudge.
        if (requestCode == 1030){
            Log.e(TAG, "onActivityResult: " );
            loginBackJudge();
        }
        // Every result is also forwarded to UMShareAPI, which the share library needs to deliver
        // its callbacks to the ShareState listeners used in the red packet dialogs.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case NEW_ACC:   //新建账套
                // Only RESULT_OK from AsNewActivity reloads the list; a cancelled creation keeps
                // the current state.
                if (resultCode == Activity.RESULT_OK) {
                    loadAcc();  //请求帐套列表
                }
                break;
            case LOAD_DATA:     //加载数据
                // Returning from any screen started with LOAD_DATA reloads account sets whatever
                // the result code.
                loadAcc();
                break;
            case INVOICE_SCAN:
                // The scanner replies with result_type 1 and a result_string, passed on to
                // InvoiceDetailActivity as a new invoice; result_type 2 shows the error toast, and
                // any other type, missing data or a missing bundle does nothing.
                if (data != null){
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.getInt("result_type") == 1) {
                            String result = bundle.getString("result_string");
                            Intent intent = new Intent(activity, InvoiceDetailActivity.class);
                            intent.putExtra("invoiceisadd", true);
                            intent.putExtra("invoicejson", result);
                            startActivityForResult(intent,OPEN_INVOICE_DETAIL);
                        } else if (bundle.getInt("result_type") == 2) {
                            ToastUtils.makeText(activity, R.drawable.qrcode_error);
                        }
                    }
                }
                break;
            case OPEN_INVOICE_DETAIL:
                // Result code 1 from the invoice detail page requests the camera permission again,
                // the same path the plus menu uses to start scanning, which gives a scan, review,
                // scan-again loop.
                if (resultCode == 1){
                    mainActivity.requestPermission(Manifest.permission.CAMERA);
                }
                break;
            case RQC_NETFAIL:
                // Back from the network failure screen, everything is reloaded.
                loadData();
                break;
            default:
                break;
        }

    }

    /**
     * Looks up views in the inflated layout and attaches listeners; the floating red packet uses
     * an RxView click stream instead of onClick so its taps can be throttled.
     */
    private void initView(View view) {
        rl_acc_title = (RelativeLayout) view.findViewById(R.id.rl_acc_title);
        tv_acc_title = (TextView) view.findViewById(R.id.tv_acc_title);
        gvHome = (GridView) view.findViewById(R.id.gv_home);
        tv_homeline1 = (TextView) view.findViewById(R.id.tv_homeline1);
        tv_homeline2 = (TextView) view.findViewById(R.id.tv_homeline2);
        tv_homeline3 = (TextView) view.findViewById(R.id.tv_homeline3);
        tv_homeline4 = (TextView) view.findViewById(R.id.tv_homeline4);
        lvRecommend = (ListView) view.findViewById(R.id.lv_recommend);
        redPacket = (ImageView) view.findViewById(R.id.red_packet);
        redPacketClose = (ImageView) view.findViewById(R.id.red_packet_close);
        allRedPacket = (RelativeLayout)view.findViewById(R.id.rl_red_packet);
        rl_main_comment = (RelativeLayout)view.findViewById(R.id.rl_main_comment);
        llNetUnconnect = (LinearLayout) view.findViewById(R.id.ll_net_unconnect);
        redPacketClose.setOnClickListener(this);

        // throttleFirst lets the first tap through and drops further taps for two seconds, so a
        // double tap sends one switch request.
        RxView.clicks(redPacket)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        String url = Config.redpackSwitch();
                        // Authorization value is the stored token type, a space and the token from
                        // Methods.refreshToken.
                        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(activity);
                        StringRequest request = new StringRequest(url);
                        request.addHeader("Authorization", token);
                        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
                            @Override
                            public void onSucceed(int what, Response<String> response) {
                                super.onSucceed(what, response);
                                Log.e(TAG, "redPackSwitch: " + response.get());
                                try {
                                    JSONObject jsonObject = new JSONObject(response.get());
                                    int code = (int) jsonObject.get("code");
                                    // Code must be 1000 and data 0 for the packet to open. A
                                    // logged-out user then gets firstClickRedPacket's dialogs, a
                                    // logged-in one goes through getRedpack. A non-zero data value
                                    // shows an activity-ended toast and hides the packet, and any
                                    // other code just hides it.
                                    if (code == 1000) {
                                        int data = (int) jsonObject.get("data");
                                        if (data == 0) {
                                            if (shared.getBoolean("loginstate", false) == false) {
                                                firstClickRedPacket();
                                            } else {
                                                getRedpack();
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), "本活动已结束", Toast.LENGTH_SHORT).show();
                                            allRedPacket.setVisibility(View.GONE);
                                        }
                                    } else {
                                        allRedPacket.setVisibility(View.GONE);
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
                });

        rl_main_comment.setOnClickListener(this);
        banner = (Banner) view.findViewById(R.id.banner);

        ibtn_nav_bar = (ImageButton) view.findViewById(R.id.ibtn_nav_bar);
        ibtn_nav_bar.setOnClickListener(this);
        ibtn_plus = (ImageButton) view.findViewById(R.id.ibtn_plus);
        ibtn_plus.setOnClickListener(this);
        rl_acc_title.setOnClickListener(this);

        // Sizes the status bar placeholder through Methods, which is why activity must already be
        // assigned when initView runs.
        Methods.setStatusBarHeight(activity, view.findViewById(R.id.status_bar));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_nav_bar:
                // The navigation button only toggles MainActivity's drawer; no network or login
                // check applies.
                mainActivity.switchDrawer();
                break;

            case R.id.rl_acc_title:     //点击打开帐套列表
                // Each network-dependent action first checks connectivity and, when offline, opens
                // NetFailActivity with RQC_NETFAIL; coming back from it runs loadData.
                if (NetWorkUtils.isNetworkConnected(activity) == false) {
                    intent = new Intent(activity, NetFailActivity.class);
                    startActivityForResult(intent,RQC_NETFAIL);
                    break;
                }
                if (shared.getBoolean("loginstate", false) == false) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    // Passing 0, 0 turns off the enter and exit transition animations for the
                    // login screen.
                    getActivity().overridePendingTransition(0,0);
                    break;
                }

                // With a loaded list the title opens the account set popup, after a failed load it
                // offers a reload dialog, and with no account set it opens creation with NEW_ACC
                // so a successful creation reloads the list.
                switch (accState) {
                    case ACC_HAS:   //查询到有账套
                        showPopupWindow(v);
                        break;

                    case ACC_FAIL:  //获取账套失败
                        CommonUtils.standardDialog(getActivity(), DIALOG_LOADACC, "再次获取", new CommonUtils.CallBackforOk() {
                            @Override
                            public void oktodo() {
                                initAcc();
                            }
                        });
                        break;

                    case ACC_NOT:   //没有账套
                        intent = new Intent(activity, AsNewActivity.class);
                        startActivityForResult(intent, NEW_ACC);
                        break;
                }
                break;

            case R.id.ibtn_plus:
                if (NetWorkUtils.isNetworkConnected(activity) == false) {
                    intent = new Intent(activity, NetFailActivity.class);
                    startActivityForResult(intent,RQC_NETFAIL);
                    break;
                }
                showPopupMenu(v);
                break;
            case R.id.red_packet_close:
                allRedPacket.setVisibility(View.GONE);
                // The application flag lets controlRedPacketGone keep the packet hidden on later
                // switch checks after the user closed it.
                app.isShowRedPacket = false;
                break;
            case R.id.rl_main_comment:
                if (NetWorkUtils.isNetworkConnected(activity) == false) {
                    Intent intent = new Intent(activity, NetFailActivity.class);
                    startActivityForResult(intent, RQC_NETFAIL);
                    break;
                }
                // Switches MainActivity to page 3, as the banner's news link does.
                mainActivity.selectPage(3,0);
                break;
        }
    }

    //加载icon和菜单
    private void initIcon() {
        // Each cache stores its expiry time in milliseconds. A missing key reads as 0, so on first
        // launch both caches count as expired and are fetched; a cache written at time T is used
        // until T + 604800000, seven days later.
        long iconChangeTime = shared.getLong("iconChangeTime", 0);
        long menuChangeTime = shared.getLong("menuChangeTime", 0);
        long currentTime = System.currentTimeMillis();

        if (iconChangeTime < currentTime) {  //icon缓存更新日期过期，重新请求
            loadGvHome();
        } else {                             //缓存日期有效使用缓存
            setGvHome(iconChangeTime);
        }

        if (menuChangeTime < currentTime) {  //menu缓存更新日期过期，重新请求
            loadMenu();
        } else {                             //缓存日期有效使用缓存
            getMenu(menuChangeTime);
        }

        // The drawer listener is set again on every loadData call, replacing the previous one; it
        // reads sliderMenus at click time, so it follows whichever list was loaded last.
        mainActivity.lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When offline the target URL is still passed to NetFailActivity if the menu list
                // exists, so that screen can open it once the network returns.
                if (NetWorkUtils.isNetworkConnected(activity) == false) {
                    intent = new Intent(activity, NetFailActivity.class);
                    if (sliderMenus != null) {
                        intent.putExtra("url", Config.HomeHeaderUrl + sliderMenus.get(position).getTargetUrl());
                    }
                    startActivityForResult(intent, RQC_NETFAIL);
                    return;
                }
                // Checks run in a fixed order: login, a stored account set name, a loaded account
                // list, then the accounting standard. The first one that fails opens its screen or
                // dialog and ends the click.
                if (shared.getBoolean("loginstate", false) == false) {            //如果未登录
                    intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if (shared.getString("asname", null) == null || shared.getString("asname", null).length() <= 0) {
                    intent = new Intent(activity, AsNewActivity.class);
                    startActivityForResult(intent, NEW_ACC);
                    return;
                }
                if (listAccountSet == null || listAccountSet.size() == 0) {
                    CommonUtils.standardDialog(getActivity(), DIALOG_LOADACC, "再次获取", new CommonUtils.CallBackforOk() {
                        @Override
                        public void oktodo() {
                            initAcc();
                        }
                    });
                    return;
                }

                // Entry 0 is handled before the accounting standard check, so it opens for every
                // account set once the earlier checks pass; LOAD_DATA reloads account sets on
                // return.
                if (position == 0) {
                    intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("url", Config.HomeHeaderUrl + sliderMenus.get(position).getTargetUrl());
                    startActivityForResult(intent, LOAD_DATA);
                    return;
                }

                // Only the first account set is examined; Integer.valueOf parses its accounting
                // standard string, and standard 3 stops every remaining drawer entry.
                AccountSet as = listAccountSet.get(0);
                if (Integer.valueOf(as.getAccountingStandard()) == 3) {
                    CommonUtils.singleDialog(mainActivity, DIALOG_AS3);
                    return;
                }

                // Entry 1 opens BaseDataActivity without a result code; all later entries open
                // their target URL in DetailActivity and reload account sets on return.
                if (position == 1) {
                    intent = new Intent(activity, BaseDataActivity.class);
                    startActivity(intent);
                } else {
                    String str1 = shared.getString("slidermenu", null);
                    List<SliderMenu> ls = gson.fromJson(str1, new TypeToken<List<SliderMenu>>() {
                    }.getType());
                    intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("url", Config.HomeHeaderUrl + sliderMenus.get(position).getTargetUrl());
                    startActivityForResult(intent, LOAD_DATA);
                }
            }
        });
    }

    //获取menu
    private void loadMenu() {
        // The menu request carries no Authorization header.
        StringRequest request = new StringRequest(Config.MenuUrl);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                strMenu = response.get();
                List<SliderMenu> list = JsonUtils.parseSlideMenu(strMenu);
                sliderMenus = new ArrayList<SliderMenu>();
                List<SliderMenu> slidermenu2 = new ArrayList<>(); //二级链接
                // Keeps top-level entries (parent -1) for the drawer and parent-2 entries as
                // second-level links; entries with any other parent are left out of both caches.
                for (SliderMenu sliderMenu : list) {
                    if (sliderMenu.getParent()==-1) {
                        sliderMenus.add(sliderMenu);
                    } else if(sliderMenu.getParent()==2){
                        slidermenu2.add(sliderMenu);
                    }
                }
                String saveStr = gson.toJson(sliderMenus);
                String saveStr2 = gson.toJson(slidermenu2);
                SharedPreferences.Editor e = shared.edit();
                // Expiry is now plus 7 * 24 * 3600 * 1000 = 604,800,000 ms, seven days. The
                // product fits in an int, and the sum is taken as a long because currentTimeMillis
                // is a long.
                long menuChangeTime = System.currentTimeMillis() + 7 * 24 * 3600 * 1000;
                e.putLong("menuChangeTime", menuChangeTime);
                e.putString("slidermenu", saveStr);
                e.putString("slidermenu2", saveStr2);
                // commit writes synchronously, so the cached menu and expiry are stored before the
                // adapter is built.
                e.commit();

                // The adapter gets the new expiry along with the top-level list.
                menuLvAdapter = new MenuLvAdapter(activity, sliderMenus, menuChangeTime);
                mainActivity.lv_menu.setAdapter(menuLvAdapter);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);

                // Offline, strMenu becomes an empty string so polling stops asking for the menu,
                // and the drawer is rebuilt from whatever sliderMenus holds, which can be null.
                if (NetWorkUtils.isNetworkConnected(activity) == false) {
                    strMenu = "";
                    menuLvAdapter = new MenuLvAdapter(activity, sliderMenus, shared.getLong("iconChangeTime", 0));
                    mainActivity.lv_menu.setAdapter(menuLvAdapter);
                }
            }
        });
    }

    private void getMenu(long deadTime) {
        // Rebuilds the drawer from the "slidermenu" cache; initIcon calls this only while the
        // cache is unexpired, and deadTime passes that expiry on to the adapter.
        String str1 = shared.getString("slidermenu", null);
        sliderMenus = gson.fromJson(str1, new TypeToken<ArrayList<SliderMenu>>() {
        }.getType());
        menuLvAdapter = new MenuLvAdapter(getActivity(), sliderMenus, deadTime);
        mainActivity.lv_menu.setAdapter(menuLvAdapter);
    }

    //初始化账套 ==直接使用缓存++重新获取账套并更新账套缓存
    private void initAcc() {
        // When logged in, the cached name, role and maker show at once and loadAcc then replaces
        // them from the server; a placeholder shows only when no name is cached. Logged out, every
        // label reads not logged in and the four figures show dashes.
        if (shared.getBoolean("loginstate", false) == true) {
            asName = SpUtils.getString("asname", "正在获取账套");
            tv_acc_title.setText(asName);
            mainActivity.tv_nav_as_name.setText(asName);
            mainActivity.ll_status.setVisibility(View.VISIBLE);
            String asStatus = SpUtils.getString("asstatus", null);
            String Maker = SpUtils.getString("maker", null);
            // The status row needs both the cached role and the cached maker; with either missing
            // it is hidden until loadAcc and the user detail request fill them.
            if (asStatus != null && Maker != null) {
                mainActivity.ll_status.setVisibility(View.VISIBLE);
                mainActivity.tv_nav_as_status.setText(asStatus);
                mainActivity.tv_nav_as_maker.setText("制单人："+Maker);
            }else {
                mainActivity.ll_status.setVisibility(View.INVISIBLE);
            }
            loadAcc();

            //点击制单人打开详情页
            mainActivity.ll_maker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String preparedByUrl = Config.PreparedByUrl;
                    if (NetWorkUtils.isNetworkConnected(activity) == false) {
                        Intent intent = new Intent(activity, NetFailActivity.class);
                        if (!TextUtils.isEmpty(preparedByUrl)) {
                            intent.putExtra("url", preparedByUrl);
                        }
                        startActivityForResult(intent, RQC_NETFAIL);
                    } else {
                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        intent.putExtra("url", preparedByUrl);
                        startActivityForResult(intent, LOAD_DATA);
                    }
                }
            });
        } else {
            tv_acc_title.setText("未登录");
            mainActivity.tv_nav_as_name.setText("未登录");
            mainActivity.ll_status.setVisibility(View.INVISIBLE);
            tv_homeline1.setText("——");
            tv_homeline2.setText("——");
            tv_homeline3.setText("——");
            tv_homeline4.setText("——");
        }
    }

    //获取帐套列表
    private void loadAcc() {
        // Requests the account set list with the stored token. With at least one set it fills the
        // title, role label and menu and starts two more requests, one for the financial lines and
        // one for the user name.
        String token = Methods.getToken(mainActivity);

        request = new StringRequest(Config.AccountSetUrl);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {

            @Override
            public void onStart(int what) {
                // Title and grid stop taking clicks while the request is pending; both the success
                // and failure handlers turn them back on.
                super.onStart(what);
                rl_acc_title.setClickable(false);
                gvHome.setClickable(false);
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                strAcc = response.get();
                Logger.i(TAG, "strAcc:" + strAcc);

                listAccountSet = JsonUtils.parseAccountSet(strAcc);
                if (listAccountSet != null && !listAccountSet.isEmpty()) {
                    Logger.i(TAG, "listAccountSet.size:" + listAccountSet.size());
                    // The first set in the reply is treated as the current one; its name goes to
                    // the title and to the drawer header.
                    asName = listAccountSet.get(0).getAsName();
                    accState = ACC_HAS;

                    tv_acc_title.setText(asName);
                    mainActivity.tv_nav_as_name.setText(asName);
                    //记录帐套权限
                    int asPermission = listAccountSet.get(0).getPermission();
                    //显示帐套状态
                    String asStatus = "";
                    // Maps permission codes 10001 to 10006 to six role labels; any other code
                    // leaves the label empty.
                    switch (asPermission) {
                        case 10001:
                            asStatus = "账套管理员";
                            break;
                        case 10002:
                            asStatus = "制单人";
                            break;
                        case 10003:
                            asStatus = "查看角色";
                            break;
                        case 10004:
                            asStatus = "审核角色";
                            break;
                        case 10005:
                            asStatus = "主管";
                            break;
                        case 10006:
                            asStatus = "出纳";
                            break;
                    }
                    mainActivity.ll_status.setVisibility(View.VISIBLE);

                    mainActivity.tv_nav_as_status.setText(asStatus);
                    // Caches the name and role, which initAcc shows on the next start and which
                    // the drawer and grid checks read as the sign that an account set exists.
                    SharedPreferences.Editor e = shared.edit();
                    e.putString("asname", asName);
                    e.putString("asstatus", asStatus);
                    e.commit();

                    //查询当前财务数据
                    String token = Methods.getToken(mainActivity);
                    // The financial lines request reuses the request field; only a 200 reply with
                    // a body is shown through getLine and cached under "homeline".
                    request = new StringRequest(Config.HomeFinancilUrl);
                    request.addHeader("Authorization", token);
                    CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            super.onSucceed(what, response);
                            if (response.responseCode() == 200) {
                                strLine = response.get();
                                if (strLine != null) {
                                    getLine(strLine);
                                    SharedPreferences.Editor e = shared.edit();
                                    e.putString("homeline", strLine);
                                    e.commit();
                                }
                            }
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            super.onFailed(what, response);
                            if (NetWorkUtils.isNetworkConnected(activity) == false) {
                                // Offline failure marks the lines as done with an empty string, so
                                // polling stops asking for them.
                                strLine = "";
                            }
                        }
                    });
                    //获取个人信息
                    StringRequest request11 = new StringRequest(Config.UserDetailUrl, RequestMethod.POST);
                    request11.addHeader("Authorization", token);
                    CallServer.getInstance().request(1, request11, new SimpleResponseListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            super.onSucceed(what, response);
                            try {
                                objUser = new JSONObject(response.get());
                                String UserName = objUser.optString("UserName");
                                mainActivity.tv_nav_as_maker.setText("制单人："+UserName);
                                SharedPreferences.Editor e = shared.edit();
                                e.putString("maker", UserName);
                                e.commit();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            super.onFailed(what, response);
                            if (NetWorkUtils.isNetworkConnected(activity) == false) {
                                try {
                                    // Offline failure stores an empty object so objUser counts as
                                    // loaded for polling.
                                    objUser = new JSONObject("{}");
                                } catch (JSONException e1) { }
                            }
                        }
                    });

                    //显示menu,非账套管理员去掉第四项
                    String str1 = shared.getString("slidermenu", null);
                    sliderMenus = gson.fromJson(str1, new TypeToken<ArrayList<SliderMenu>>() {
                    }.getType());
                    if (sliderMenus != null && asPermission != 10001 && sliderMenus.size() >= 4)
                        sliderMenus.remove(3);

                    // The adapter here gets the icon cache expiry rather than the menu one.
                    menuLvAdapter = new MenuLvAdapter(getActivity(), sliderMenus, shared.getLong("iconChangeTime", 0));
                    mainActivity.lv_menu.setAdapter(menuLvAdapter);
                } else {
                    // A null or empty list means no account set; ACC_NOT makes the next title
                    // click open AsNewActivity.
                    accState = ACC_NOT;
                    tv_acc_title.setText("未创建账套");
                    mainActivity.tv_nav_as_name.setText("未创建账套");
                }
                rl_acc_title.setClickable(true);
                gvHome.setClickable(true);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                // ACC_FAIL makes the next title click offer the reload dialog. Offline, strLine,
                // strAcc and objUser are also marked as loaded so polling stops retrying the
                // account data.
                accState = ACC_FAIL;
                asName = "账套获取失败";
                tv_acc_title.setText(asName);
                mainActivity.tv_nav_as_name.setText(asName);

                if (NetWorkUtils.isNetworkConnected(activity) == false) {
                    strLine = "";
                    strAcc = "";
                    try {
                        objUser = new JSONObject("{}");
                    } catch (JSONException e1) {
                        Logger.e(TAG, "JSONException", e1);
                    }
                }

                rl_acc_title.setClickable(true);
                gvHome.setClickable(true);
            }
        });
    }

    //解析首页财务数据并显示
    private void getLine(String strLine) {
        // Each returned line ID is matched against three IDs per slot and written to one of the
        // four figure views. IDs that match no slot are skipped, and a slot with no match keeps
        // its earlier text.
        List<HomeFinancil> list = JsonUtils.parseFinancil(strLine);
        if (list != null && !list.isEmpty()) {
            for (HomeFinancil financil : list) {
                String lineID = financil.getLineID() + "";
                double amount = financil.getAmount();
                // Pattern example: 1234567.5 formats as "1,234,567.50" and -42 as "-42.00"; the 0
                // before the point keeps a leading zero, so 0.5 gives "0.50".
                DecimalFormat df = new DecimalFormat("###,###,###,###,##0.00");

                if ("10070000".equals(lineID) || "20070000".equals(lineID) || "30070000".equals(lineID)) {
                    // Positive amounts are near-black, negative ones red, and an amount of exactly
                    // zero shows a grey dash instead of 0.00; the other three slots follow the
                    // same rule.
                    if (amount > 0) {
                        tv_homeline1.setText(df.format(amount) + "");
                        tv_homeline1.setTextColor(Color.rgb(13, 13, 13));
                    } else if (amount < 0) {
                        tv_homeline1.setText(df.format(amount) + "");
                        tv_homeline1.setTextColor(Color.rgb(255, 38, 64));
                    } else {
                        tv_homeline1.setText("——");
                        tv_homeline1.setTextColor(Color.rgb(132, 136, 150));
                    }
                } else if ("10070020".equals(lineID) || "20070020".equals(lineID) || "30070010".equals(lineID)) {
                    if (amount > 0) {
                        tv_homeline2.setText(df.format(amount) + "");
                        tv_homeline2.setTextColor(Color.rgb(13, 13, 13));
                    } else if (amount < 0) {
                        tv_homeline2.setText(df.format(amount) + "");
                        tv_homeline2.setTextColor(Color.rgb(255, 38, 64));
                    } else {
                        tv_homeline2.setText("——");
                        tv_homeline2.setTextColor(Color.rgb(132, 136, 150));
                    }
                } else if ("10070030".equals(lineID) || "20070030".equals(lineID) || "30070020".equals(lineID)) {
                    if (amount > 0) {
                        tv_homeline3.setText(df.format(amount) + "");
                        tv_homeline3.setTextColor(Color.rgb(13, 13, 13));
                    } else if (amount < 0) {
                        tv_homeline3.setText(df.format(amount) + "");
                        tv_homeline3.setTextColor(Color.rgb(255, 38, 64));
                    } else {
                        tv_homeline3.setText("——");
                        tv_homeline3.setTextColor(Color.rgb(132, 136, 150));
                    }
                } else if ("10070040".equals(lineID) || "20070040".equals(lineID) || "30070030".equals(lineID)) {
                    if (amount > 0) {
                        tv_homeline4.setText(df.format(amount) + "");
                        tv_homeline4.setTextColor(Color.rgb(13, 13, 13));
                    } else if (amount < 0) {
                        tv_homeline4.setText(df.format(amount) + "");
                        tv_homeline4.setTextColor(Color.rgb(255, 38, 64));
                    } else {
                        tv_homeline4.setText("——");
                        tv_homeline4.setTextColor(Color.rgb(132, 136, 150));
                    }
                }

            }
        }
    }

    //获取并设置Banner图
    private void loadBanner() {
        // Loader and indicator are set before the images and start, which run only after the
        // request answers.
        banner.setImageLoader(new GlideImageLoader());
        //设置图片加载器
        banner.setIndicatorGravity(7);
        //设置banner指示器位置

        request = new StringRequest(Config.MainBannerUrl);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Logger.i(TAG, "loadBanner onSucceed:" + response.get());

                // Only a 200 reply is parsed; any other code leaves strBanner null, so polling
                // asks again.
                if (response.responseCode() == 200) {
                    strBanner = response.get();
                    try {
                        // Each entry becomes a Banner bean; only picOne goes into the image list,
                        // while the full list is kept final for the click listener so positions
                        // line up with images.
                        final ArrayList<com.oblarel.NewCloudApp.beans.Banner> bannerList = JsonUtils.jsonToArrayList(strBanner, com.oblarel.NewCloudApp.beans.Banner.class);
                        bannerimgList = new ArrayList<>();
                        // The loop variable shadows the banner view field only inside the loop;
                        // the setImages call after it reaches the view again.
                        for (com.oblarel.NewCloudApp.beans.Banner banner : bannerList) {
                            bannerimgList.add(banner.picOne);
                        }
                        banner.setImages(bannerimgList);
                        //设置初始图片
                        banner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                com.oblarel.NewCloudApp.beans.Banner banner = bannerList.get(position);
                                String link = banner.link;
                                String adTitl = banner.adTitle;
                                //链接跳转
                                if (link.equals("http://QrCodePage")) {
                                    mainActivity.requestPermission(Manifest.permission.CAMERA);
                                } else if(link.equals("http://AppNewsPage")) {
                                    mainActivity.selectPage(3,0);
                                }else {
                                    Intent activity = new Intent(getActivity(), DetailActivity.class);
                                    activity.putExtra("url", link);
                                    activity.putExtra("titlestyle", 1);
                                    activity.putExtra("title", adTitl);
                                    startActivity(activity);
                                }
                            }
                        });
                        banner.start();
                    } catch (Exception e) {
                        Logger.e(TAG, "数据解析失败", e);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                Logger.i(TAG, "loadBanner onFailed:" + response.get());

                // Offline, three bundled images stand in, and tapping any of them opens
                // NetFailActivity, whose return triggers loadData.
                if (NetWorkUtils.isNetworkConnected(activity) == false) {
                    strBanner = "";
                    ArrayList<Integer> bannerimgReList = new ArrayList<>();
                    //本地图片替代
                    bannerimgReList.add(R.drawable.banner1);
                    bannerimgReList.add(R.drawable.banner2);
                    bannerimgReList.add(R.drawable.banner3);
                    banner.setImages(bannerimgReList);

                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                            public void OnBannerClick(int position) {
                                Intent intent = new Intent(activity, NetFailActivity.class);
                                startActivityForResult(intent,RQC_NETFAIL);
                            }
                        });
                    banner.start();
                }
            }
        });
    }
    /**
     * Returns the locally stored list of phone numbers under "user". When it is absent or empty,
     * an empty list is stored and returned, so callers never receive null.
     */
    public List<String> searchSP(){
        ArrayList<String> user = (ArrayList<String>) SPUtil.get(getContext()).getAsObject("user");
        if(user == null || user.size() == 0){
            ArrayList<String> userB = new ArrayList<>();
            SPUtil.get(getContext()).put("user",userB);
            user = userB;
        }
        return user;

    }
    /**
     * Linear search for an exact phone match in the stored list. A null phone never equals a
     * stored string, so it gives false, as does an empty list; a hit means getRedpack already
     * recorded this number.
     */
    public boolean forSearch(String phone){
        boolean z = false;
        for (int i = 0;i < searchSP().size();i++){
            if (searchSP().get(i).equals(phone)){
                z = true;
                break;
            }else {
                z = false;
            }
        }
        return z;
    }

    /**
     * Shows the second red packet dialog with the amount to two decimals, 3.5 as "3.50", and wires
     * its share buttons; an amount of exactly 0 shows nothing.
     */
    public void openNewUserRedPacket(double shareRedPacketNum){
        Log.e(TAG, "________:::::::___________________________" );
        if (shareRedPacketNum != 0){
            final DialogUtil utilSecond = new DialogUtil(getActivity(),R.layout.dialog_redpacket_second ,DialogUtil.REDPACKETSECONE);
            final Dialog dialogSecond = utilSecond.getDialog();

            TextView num = utilSecond.getRedPacketNum();
            DecimalFormat df = new DecimalFormat("######0.00");
            num.setText( df.format(shareRedPacketNum) + "");
            utilSecond.getCloseRedPacket().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogSecond.dismiss();
                }
            });
            dialogSecond.show();


            // Share result 1 with WEIXIN_CIRCLE media requests the share packet and shows
            // shareSuccessDialog, result 1 with any other media shows showFriendSuccessDialog, and
            // results 2 or 3 show showCancelErrorDialog. This dialog is dismissed in every handled
            // case.
            RxView.clicks(utilSecond.getShow())
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            MsgDialog.share(getActivity(), "http://static.example/src/dist/img/common/redpackettip.png",
                                    "http://m.share.example/WXShare/Packet.aspx",
                                    "仅限财务会计！第一次有大红包哦！100%可领取！",
                                    "我在使用青果记账，每天还有现金红包领，快来一起吧！", new ShareState() {
                                        @Override
                                        public void getShareState(int resultCode, SHARE_MEDIA resultMedia) {
                                            switch (resultCode) {
                                                case 1:
                                                    if (resultMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                                        dialogSecond.dismiss();
                                                        setOneShareRedPacketData();
                                                        shareSuccessDialog();
                                                    } else {
                                                        dialogSecond.dismiss();
                                                        showFriendSuccessDialog();
                                                    }
                                                    break;
                                                case 2:
                                                    dialogSecond.dismiss();
                                                    showCancelErrorDialog();
                                                    break;
                                                case 3:
                                                    dialogSecond.dismiss();
                                                    showCancelErrorDialog();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                        }
                    });
            // The circle-only share button is wired only when redPacketType is not 1020. Its
            // result 1 shows the success dialog and requests the share packet, while 2 and 3 show
            // shareCancelErrorDialog.
            if (redPacketType!= 1020){
                RxView.clicks(utilSecond.getShare())
                        .throttleFirst(2,TimeUnit.SECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                MsgDialog.shareFriends(getActivity(), "http://static.example/src/dist/img/common/redpackettip.png",
                                        "http://m.share.example/WXShare/Packet.aspx",
                                        "仅限财务会计！第一次有大红包哦！100%可领取！",
                                        "我在使用青果记账，每天还有现金红包领，快来一起吧！", MsgDialog.WX_CRICLE, new ShareState() {
                                            @Override
                                            public void getShareState(int resultCode, SHARE_MEDIA resultMedia) {
                                                switch (resultCode) {
                                                    case 1:
                                                        shareSuccessDialog();
                                                        setOneShareRedPacketData();
                                                        dialogSecond.dismiss();
                                                        break;
                                                    case 2:
                                                        shareCancelErrorDialog();
                                                        dialogSecond.dismiss();
                                                        break;
                                                    case 3:
                                                        shareCancelErrorDialog();
                                                        dialogSecond.dismiss();
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                            }
                        });
            }
        }
    }
    public void loginBackJudge(){
        // Runs once the login started from the new-user dialog has returned.
        String userSn = shared.getString("usersn", null);
        Log.e("zc", "loginBackJudge: " + userSn );
        String phone = shared.getString("mobile",null);
        // A phone already in the local list gets the existing-user dialog with no request.
        // Otherwise the server decides: code 1000 claims the new-user packet through putRedpack,
        // and any other code shows the same dialog.
        if (forSearch(phone)){
            Log.e("zc", "++++++++++++++++++不是新人逻辑" );
            final CommenDialog util = new CommenDialog(getActivity(), R.layout.dialog_had_been_user);
            final Dialog dialog = util.getDialog();
            dialog.show();
            util.getView(R.id.sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }else {
            String url = Config.newPeople;
            String token = shared.getString("token_type", null) + " " + Methods.refreshToken(getContext());
            StringRequest request = new StringRequest(url);
            request.addHeader("Authorization",token);
            CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    super.onSucceed(what, response);
                    Log.e("zc",response.get());
                    try {
                        JSONObject jsonObject = new JSONObject(response.get());
                        int code = (int) jsonObject.get("code");
                        if (code == 1000){
                            Log.e(TAG, "++++++++++++++++++++++++该用户是新人" );
                            putRedpack();
                        }else {
                            Log.e(TAG, "+++++++++++++++++++++++该用户不是新人" );
                            final CommenDialog util = new CommenDialog(getActivity(),R.layout.dialog_had_been_user);
                            final Dialog dialog = util.getDialog();
                            dialog.show();
                            util.getView(R.id.sure).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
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
    }

    /**
     * Entry from the floating packet for logged-in users. A locally known phone goes straight to
     * the sign-in packet. Otherwise code 1000 with data goes to firstClickRedPacket, which for a
     * logged-in user calls putRedpack and hides the packet.
     */
    public void getRedpack(){
        final String phone = shared.getString("mobile",null);
        if (forSearch(phone)){
            Log.e("zc", "getRedpack: 不是新人逻辑");
            getRedPacketData();
        }else {
            String url = Config.newPeople;
            String token = shared.getString("token_type", null) + " " + Methods.refreshToken(getContext());
            StringRequest request = new StringRequest(url);
            request.addHeader("Authorization",token);
            CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    super.onSucceed(what, response);
                    Log.e("zc",response.get());
                    try {
                        JSONObject jsonObject = new JSONObject(response.get());
                        int code = (int) jsonObject.get("code");
                        if (code == 1000){
                            Log.e(TAG, "该用户是新人" );
                            JSONObject object = jsonObject.getJSONObject("data");
                            if (object != null){
                                CheckRedPacket.DataBean redPackMessageNew = new Gson().fromJson(object.toString(),CheckRedPacket.DataBean.class);
                                if (redPackMessageNew != null){
                                    firstClickRedPacket();
                                }
                            }
                        }else {
                            // Any other code falls back to the sign-in packet and records the
                            // phone locally, so later taps skip this server check; the list exists
                            // because forSearch already created it through searchSP.
                            Log.e(TAG, "该用户不是新人" );
                            getRedPacketData();
                            ArrayList<String> user = (ArrayList<String>) SPUtil.get(getContext()).getAsObject("user");
                            user.add(phone);
                            SPUtil.get(getContext()).put("user",user);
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
    }

    /**
     * Posts to the new-people endpoint without an Authorization header and writes the returned
     * amount into num before showing dialog, so the dialog appears only when the request succeeds
     * and data parses as a number.
     */
    public void postRedpack(final Dialog dialog, final TextView num){
        String url = Config.newPeople;
        StringRequest request = new StringRequest(url,RequestMethod.POST);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Log.e("zc",response.get());
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    int code = (int) jsonObject.get("code");
                    double data = jsonObject.getDouble("data");
                    DecimalFormat df = new DecimalFormat("######0.00");
                    num.setText( df.format(data) + "");
                    dialog.show();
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
     * Claims the new-user packet with a PUT; on code 1000 the returned amount opens
     * openNewUserRedPacket. The floating packet becomes INVISIBLE after any reply that parses as
     * JSON, whatever its code.
     */
    public void putRedpack(){
        String url = Config.newPeople;
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(getContext());
        StringRequest request = new StringRequest(url,RequestMethod.PUT);
        request.addHeader("Authorization",token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Log.e("zc","putRedpack" + response.get());
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    int code = (int) jsonObject.get("code");
                    if (code == 1000){
                        JSONObject object = jsonObject.getJSONObject("data");
                        if (object != null){
                            redPackMessage = new Gson().fromJson(object.toString(),CheckRedPacket.DataBean.class);
                            if (redPackMessage != null){
                                openNewUserRedPacket(redPackMessage.getAmount());
                            }
                        }
                    }
                    allRedPacket.setVisibility(View.INVISIBLE);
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
     * For a logged-out user this shows the first dialog, and opening it replaces it with a
     * full-screen new-user dialog whose amount comes from postRedpack. For a logged-in user it
     * skips the dialogs, claims with putRedpack and hides the floating packet.
     */
    private void firstClickRedPacket() {
        if (shared.getBoolean("loginstate", false) == false) {
            DialogUtil util = new DialogUtil(activity, R.layout.dialog_redpacket_first, DialogUtil.REDPACKET);
            final Dialog dialog = util.getDialog();
            dialog.show();
            util.getCloseRedPacket().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            RxView.clicks(util.getOpen())
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            dialog.dismiss();
                            CommenDialog utilSecond = new CommenDialog(getActivity(), R.layout.dialog_redpacket_new_user);
                            final Dialog dialogSecond = utilSecond.getDialog();
                            Window window = dialogSecond.getWindow();
                            window.setContentView(R.layout.dialog_redpacket_new_user);
                            WindowManager m = getActivity().getWindowManager();
                            Display d = m.getDefaultDisplay();
                            WindowManager.LayoutParams p = window.getAttributes();

                            // A factor of 1 sizes the dialog to the whole display: on a 1080 by
                            // 1920 display the window becomes 1080 by 1920.
                            p.height = (int) (d.getHeight()*1);
                            p.width = (int) (d.getWidth()*1);

                            window.setAttributes(p);
                            ImageView num = (ImageView) utilSecond.getView(R.id.receive);
                            TextView view = (TextView) utilSecond.getView(R.id.redPacketCount);
                            // The dialog is not shown here; postRedpack shows it once the amount
                            // has arrived.
                            postRedpack(dialogSecond, view);
                            utilSecond.getView(R.id.closeRedPacket).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogSecond.dismiss();
                                }
                            });
                            // Login state is read again at the moment the packet is opened. Logged
                            // out, the receive button starts login with request code 1030, so
                            // onActivityResult continues in loginBackJudge; logged in, it claims
                            // with putRedpack.
                            if (shared.getBoolean("loginstate", false) == false) {
                                num.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogSecond.dismiss();
                                        Intent it = new Intent(activity, LoginActivity.class);
                                        startActivityForResult(it, 1030);
                                    }
                                });
                            } else {
                                num.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogSecond.dismiss();
                                        putRedpack();
                                        allRedPacket.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    });
        } else {
            putRedpack();
            allRedPacket.setVisibility(View.GONE);
        }
    }

    /**
     * Sign-in packet dialog. Opening it sends openPutRedPacketData, whose PUT reuses bodyInfo;
     * getRedPacketData is the only caller and stores bodyInfo before calling, so the body is
     * always in place.
     */
    private void openRedPacket(){
        final DialogUtil util = new DialogUtil(activity,R.layout.dialog_redpacket_first,DialogUtil.REDPACKET);
        final Dialog dialog = util.getDialog();
        dialog.show();
        util.getOpen().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPutRedPacketData();

                dialog.dismiss();

                //点击开红包后一次进入的页面
                final DialogUtil utilSecond = new DialogUtil(activity,R.layout.dialog_redpacket_second,DialogUtil.REDPACKETSECONE);
                final Dialog dialogSecond = utilSecond.getDialog();

                dialogSecond.show();
                TextView num = utilSecond.getRedPacketNum();
                DecimalFormat df = new DecimalFormat("######0.00");
                // The amount shown comes from the redPackMessage stored by getRedPacketData; the
                // PUT just sent answers later and overwrites the field but not this text.
                num.setText( df.format(redPackMessage.getAmount()) + "");

                RxView.clicks(utilSecond.getShow())
                        .throttleFirst(2, TimeUnit.SECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                MsgDialog.share(activity, "http://static.example/src/dist/img/common/redpackettip.png",
                                        "http://m.share.example/WXShare/Packet.aspx",
                                        "仅限财务会计！第一次有大红包哦！100%可领取！",
                                        "我在使用青果记账，每天还有现金红包领，快来一起吧！", new ShareState() {
                                            @Override
                                            public void getShareState(int resultCode, SHARE_MEDIA resultMedia) {
                                                switch (resultCode) {
                                                    case 1:
                                                        if (resultMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                                            dialogSecond.dismiss();
                                                            setOneShareRedPacketData();
                                                            shareSuccessDialog();
                                                        } else {
                                                            dialogSecond.dismiss();
                                                            showFriendSuccessDialog();
                                                        }
                                                        break;
                                                    case 2:
                                                        dialogSecond.dismiss();
                                                        showCancelErrorDialog();
                                                        break;
                                                    case 3:
                                                        dialogSecond.dismiss();
                                                        showCancelErrorDialog();
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                            }
                        });
                // Same rule as in openNewUserRedPacket: a 1020 packet type leaves the circle-share
                // button without a listener.
                if (redPacketType!= 1020){
                    RxView.clicks(utilSecond.getShare())
                            .throttleFirst(2,TimeUnit.SECONDS)
                            .subscribe(new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    MsgDialog.shareFriends(activity, "http://static.example/src/dist/img/common/redpackettip.png",
                                            "http://m.share.example/WXShare/Packet.aspx",
                                            "仅限财务会计！第一次有大红包哦！100%可领取！",
                                            "我在使用青果记账，每天还有现金红包领，快来一起吧！", MsgDialog.WX_CRICLE, new ShareState() {
                                                @Override
                                                public void getShareState(int resultCode, SHARE_MEDIA resultMedia) {
                                                    switch (resultCode) {
                                                        case 1:
                                                            shareSuccessDialog();
                                                            setOneShareRedPacketData();
                                                            dialogSecond.dismiss();
                                                            break;
                                                        case 2:
                                                            shareCancelErrorDialog();
                                                            dialogSecond.dismiss();
                                                            break;
                                                        case 3:
                                                            shareCancelErrorDialog();
                                                            dialogSecond.dismiss();
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            });
                                }
                            });
                }

                utilSecond.getCloseRedPacket().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSecond.dismiss();
                        // Closing the second dialog also hides the floating packet for this
                        // screen.
                        allRedPacket.setVisibility(View.GONE);
                    }
                });
            }
        });
        util.getCloseRedPacket().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shown after a circle share. Its open button sends openShareRedPacketData with the body saved
     * by setOneShareRedPacketData, then calls openShareSuccessRedPacket. Both rely on that earlier
     * GET having answered: before then shareRedPacketBody is null and shareRedPacketNum is 0, so
     * no final dialog appears.
     */
    public void shareSuccessDialog() {
        final DialogUtil util = new DialogUtil(activity, R.layout.dialog_redpacket_share_success, DialogUtil.REDPACKET);
        final Dialog dialog = util.getDialog();
        util.getCloseRedPacket().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RxView.clicks(util.getOpen())
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        openShareRedPacketData();
                        openShareSuccessRedPacket();
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Shown after a share to another target, it invites another share. A circle share leads to
     * shareSuccessDialog, another target reopens this dialog, and any result other than 1 shows
     * showCancelErrorDialog; the dialog closes after every result.
     */
    public void showFriendSuccessDialog() {
        final DialogUtil util = new DialogUtil(activity, R.layout.dialog_redpacket_show_friend_success, DialogUtil.REDPACKET);
        final Dialog dialog = util.getDialog();
        util.getCloseRedPacket().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RxView.clicks(util.getOpen())
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        MsgDialog.share(activity, "http://static.example/src/dist/img/common/redpackettip.png",
                                "http://m.share.example/WXShare/Packet.aspx",
                                "仅限财务会计！第一次有大红包哦！100%可领取！",
                                "我在使用青果记账，每天还有现金红包领，快来一起吧！", new ShareState() {
                                    @Override
                                    public void getShareState(int resultCode, SHARE_MEDIA resultMedia) {
                                        if (resultCode == 1) {
                                            if (resultMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                                setOneShareRedPacketData();
                                                shareSuccessDialog();
                                            } else {
                                                showFriendSuccessDialog();
                                            }
                                        } else {
                                            showCancelErrorDialog();
                                        }
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
        dialog.show();
    }

    /**
     * Retry dialog after a failed or cancelled circle share. Result 1 routes the same way as in
     * showFriendSuccessDialog, and any other result only closes the dialog.
     */
    public void shareCancelErrorDialog() {

        final DialogUtil util = new DialogUtil(activity, R.layout.dialog_redpacket_share_error_cancel, DialogUtil.REDPACKET);
        final Dialog dialog = util.getDialog();
        util.getCloseRedPacket().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RxView.clicks(util.getOpen())
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        MsgDialog.share(activity, "http://static.example/src/dist/img/common/redpackettip.png",
                                "http://m.share.example/WXShare/Packet.aspx",
                                "仅限财务会计！第一次有大红包哦！100%可领取！",
                                "我在使用青果记账，每天还有现金红包领，快来一起吧！", new ShareState() {
                                    @Override
                                    public void getShareState(int resultCode, SHARE_MEDIA resultMedia) {
                                        if (resultCode == 1) {
                                            if (resultMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                                setOneShareRedPacketData();
                                                shareSuccessDialog();
                                            } else {
                                                showFriendSuccessDialog();
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
        dialog.show();
    }

    /**
     * Routes result 1 like the other retry dialogs, but closes only on result 1; any other result
     * leaves it open for another try.
     */
    public void showCancelErrorDialog(){
        final DialogUtil util = new DialogUtil(activity, R.layout.dialog_redpacket_show_error_cancel, DialogUtil.REDPACKET);
        final Dialog dialog = util.getDialog();
        util.getCloseRedPacket().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RxView.clicks(util.getOpen())
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        MsgDialog.share(activity, "http://static.example/src/dist/img/common/redpackettip.png",
                                "http://m.share.example/WXShare/Packet.aspx",
                                "仅限财务会计！第一次有大红包哦！100%可领取！",
                                "我在使用青果记账，每天还有现金红包领，快来一起吧！", new ShareState() {
                                    @Override
                                    public void getShareState(int resultCode, SHARE_MEDIA resultMedia) {
                                        if (resultCode == 1) {
                                            if (resultMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                                setOneShareRedPacketData();
                                                shareSuccessDialog();
                                            } else {
                                                showFriendSuccessDialog();
                                            }
                                            dialog.dismiss();
                                        }
                                    }
                                });
                    }
                });
        dialog.show();
    }
    /**
     * Final reward dialog for the share packet, full screen, showing shareRedPacketNum to two
     * decimals; nothing appears while the amount is 0. Sharing from it swaps in the final success
     * dialog on result 1 and the final failure dialog on any other result.
     */
    public void openShareSuccessRedPacket(){

        if (shareRedPacketNum != 0){
            final CommenDialog util = new CommenDialog(activity, R.layout.dialog_redpacket_re_share_success);
            final Dialog dialog = util.getDialog();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_redpacket_re_share_success);
            WindowManager m = getActivity().getWindowManager();
            Display d = m.getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();

            p.height = (int) (d.getHeight()*1);
            p.width = (int) (d.getWidth()*1);

            window.setAttributes(p);

            TextView view = (TextView) util.getView(R.id.redPacketCount);
            DecimalFormat df = new DecimalFormat("######0.00");
            view.setText( df.format(shareRedPacketNum) + "");

            util.getView(R.id.closeRedPacket).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // throttleFirst drops taps within two seconds of the first, so one tap starts one
            // share.
            RxView.clicks(util.getView(R.id.show))
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            MsgDialog.share(activity, "http://static.example/src/dist/img/common/redpackettip.png",
                                    "http://m.share.example/WXShare/Packet.aspx",
                                    "仅限财务会计！第一次有大红包哦！100%可领取！",
                                    "我在使用青果记账，每天还有现金红包领，快来一起吧！", new ShareState() {
                                        @Override
                                        public void getShareState(int resultCode, SHARE_MEDIA resultMedia) {
                                            if (resultCode == 1){
                                                dialog.dismiss();
                                                final CommenDialog util = new CommenDialog(getActivity(), R.layout.dialog_redpacket_final);
                                                final Dialog one = util.getDialog();
                                                one.show();
                                                Window window = one.getWindow();
                                                window.setContentView(R.layout.dialog_redpacket_final);
                                                WindowManager m = getActivity().getWindowManager();
                                                Display d = m.getDefaultDisplay();
                                                WindowManager.LayoutParams p = window.getAttributes();

                                                p.height = (int) (d.getHeight()*1);
                                                p.width = (int) (d.getWidth()*1);

                                                window.setAttributes(p);
                                                util.getView(R.id.closeRedPacket).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        one.dismiss();
                                                    }
                                                });
                                            }else {
                                                dialog.dismiss();
                                                final CommenDialog util = new CommenDialog(getActivity(), R.layout.dialog_redpacket_final_fail);
                                                final Dialog one = util.getDialog();
                                                one.show();
                                                Window window = one.getWindow();
                                                window.setContentView(R.layout.dialog_redpacket_final_fail);
                                                WindowManager m = getActivity().getWindowManager();
                                                Display d = m.getDefaultDisplay();
                                                WindowManager.LayoutParams p = window.getAttributes();

                                                p.height = (int) (d.getHeight()*1);
                                                p.width = (int) (d.getWidth()*1);

                                                window.setAttributes(p);
                                                util.getView(R.id.closeRedPacket).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        one.dismiss();
                                                    }
                                                });
                                            }
                                        }
                                    });
                        }
                    });
            dialog.show();
        }
    }
    @Override
    public void onResume() {
        // Every resume re-checks the server switch, so the floating packet follows both the server
        // and app.isShowRedPacket.
        super.onResume();
        Log.e("zc", "onResume: " + app.isShowRedPacket );
        redPackSwitch();
    }
    /**
     * Called only after the switch allowed the packet. When the user has not closed it, a
     * logged-out user always sees it and a logged-in one goes through isNewUser; once closed it
     * stays hidden.
     */
    public void controlRedPacketGone(){
        if (app.isShowRedPacket == true){
            if (shared.getBoolean("loginstate", false) == false) {
                allRedPacket.setVisibility(View.VISIBLE);
            } else {
                isNewUser();
            }
        }else {
            allRedPacket.setVisibility(View.GONE);
        }
    }
    /**
     * Asks the server whether the red packet is enabled; code 1000 with data 0 passes on to
     * controlRedPacketGone, and any other parsed reply hides the packet. A failed request changes
     * nothing.
     */
    public void redPackSwitch(){
        final String url = Config.redpackSwitch();
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(activity);
        StringRequest request = new StringRequest(url);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Log.e(TAG, "redPackSwitch: " + response.get());
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    int code = (int) jsonObject.get("code");
                    if (code == 1000) {
                        int data = (int) jsonObject.get("data");
                        if (data == 0) {
                            controlRedPacketGone();
                        } else {
                            allRedPacket.setVisibility(View.GONE);
                        }
                    } else {
                        allRedPacket.setVisibility(View.GONE);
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

    //判断是否使用新人逻辑
    public void isNewUser(){
        // Decides visibility for a logged-in user. A locally known phone, or a non-1000 reply from
        // new-people, leads to the sign-in packet check; code 1000 from new-people shows the
        // packet at once.
        String phone = shared.getString("mobile",null);
        if (forSearch(phone)){
            Log.e("zc", "-----------------------不是新人" );

            String url = Config.SignRedPacket;
            String token = shared.getString("token_type", null) + " " + Methods.refreshToken(activity);
            StringRequest request = new StringRequest(url);
            request.addHeader("Authorization", token);
            CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    super.onSucceed(what, response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.get());
                        Log.e("zc","签到红包领取状况" + response.get());
                        int code = (int) jsonObject.get("code");
                        // In the sign-in check, code 1000 with data shows the packet and 2000
                        // hides it; any other code leaves visibility as it was.
                        if (code == 1000){
                            JSONObject object = jsonObject.getJSONObject("data");
                            if (object != null){
                                redPackMessage = new Gson().fromJson(object.toString(),CheckRedPacket.DataBean.class);
                                if (redPackMessage == null){
                                    allRedPacket.setVisibility(View.GONE);
                                }else {
                                    allRedPacket.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        if (code == 2000){
                            allRedPacket.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    super.onFailed(what, response);
                }
            });
        }else {
            String url = Config.newPeople;
            String token = shared.getString("token_type", null) + " " + Methods.refreshToken(getContext());
            StringRequest request = new StringRequest(url);
            request.addHeader("Authorization",token);
            CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    super.onSucceed(what, response);
                    Log.e("zc",response.get());
                    try {
                        JSONObject jsonObject = new JSONObject(response.get());
                        int code = (int) jsonObject.get("code");
                        if (code == 1000){
                            Log.e("zc", "-------------------------该用户是新人" );
                            allRedPacket.setVisibility(View.VISIBLE);
                        }else {
                            Log.e("zc", "-------------------------------该用户不是新人" );
                            String url = Config.SignRedPacket;
                            String token = shared.getString("token_type", null) + " " + Methods.refreshToken(activity);
                            StringRequest request = new StringRequest(url);
                            request.addHeader("Authorization", token);
                            CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
                                @Override
                                public void onSucceed(int what, Response<String> response) {
                                    super.onSucceed(what, response);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.get());
                                        Log.e("zc","签到红包领取状况" + response.get());
                                        int code = (int) jsonObject.get("code");
                                        if (code == 1000){
                                            JSONObject object = jsonObject.getJSONObject("data");
                                            if (object != null){
                                                redPackMessage = new Gson().fromJson(object.toString(),CheckRedPacket.DataBean.class);
                                                if (redPackMessage == null){
                                                    allRedPacket.setVisibility(View.GONE);
                                                }else {
                                                    allRedPacket.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                        if (code == 2000){
                                            allRedPacket.setVisibility(View.GONE);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailed(int what, Response<String> response) {
                                    super.onFailed(what, response);
                                }
                            });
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
    }
    /**
     * Stores the raw reply in bodyInfo before parsing, because openPutRedPacketData sends it back.
     * Code 1000 with data shows the packet and opens the sign-in dialog; any other code hides it.
     */
    public void getRedPacketData(){
        String url = Config.SignRedPacket;
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(activity);
        StringRequest request = new StringRequest(url);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                bodyInfo = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    Log.e(TAG, "getRedPacketData！！！！: "+ response.get());
                    int code = (int) jsonObject.get("code");
                    if (code == 1000){
                        JSONObject object = jsonObject.getJSONObject("data");
                        if (object != null){
                            redPackMessage = new Gson().fromJson(object.toString(),CheckRedPacket.DataBean.class);
                            if (redPackMessage == null){
                                allRedPacket.setVisibility(View.GONE);
                            }else {
                                allRedPacket.setVisibility(View.VISIBLE);
                                openRedPacket();
                            }
                        }
                    }else {
                        allRedPacket.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }
        });
    }
    /**
     * Opens the sign-in packet with a PUT whose JSON body is the stored bodyInfo.
     */
    public void openPutRedPacketData(){
        String url = Config.OpenRedPacket;
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(activity);
        StringRequest request = new StringRequest(url,RequestMethod.PUT);
        request.addHeader("Authorization",token);
        request.setDefineRequestBodyForJson(bodyInfo);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    int code = (int) jsonObject.get("code");
                    if(code == 1000){
                        JSONObject object = jsonObject.getJSONObject("data");
                        if (object != null){
                            redPackMessage = new Gson().fromJson(object.toString(),CheckRedPacket.DataBean.class);
                            if (redPackMessage != null){
                                // Only packet types 1010 and 1020 update redPacketType; any other
                                // type keeps the previous value, which the dialogs read to decide
                                // whether to wire the circle-share button.
                                switch (redPackMessage.getPacketType()){
                                    case 1010:
                                        redPacketType = 1010;
                                        break;
                                    case 1020:
                                        redPacketType = 1020;
                                        break;
                                }
                                if (redPackMessage.getPacketType() == 1010){
                                }
                            }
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
        });
    }

    /**
     * Same as openPutRedPacketData but for the share packet, sending back shareRedPacketBody from
     * setOneShareRedPacketData.
     */
    public void openShareRedPacketData(){
        String url = Config.OpenShareRedPacket;
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(activity);
        StringRequest request = new StringRequest(url,RequestMethod.PUT);
        request.addHeader("Authorization",token);
        request.setDefineRequestBodyForJson(shareRedPacketBody);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    int code = (int) jsonObject.get("code");
                    if(code == 1000){
                        JSONObject object = jsonObject.getJSONObject("data");
                        if (object != null){
                            redPackMessage = new Gson().fromJson(object.toString(),CheckRedPacket.DataBean.class);
                            if (redPackMessage != null){
                                switch (redPackMessage.getPacketType()){
                                    case 1010:
                                        redPacketType = 1010;
                                        break;
                                    case 1020:
                                        redPacketType = 1020;
                                        break;
                                }
                                if (redPackMessage.getPacketType() == 1010){
                                }
                            }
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
        });
    }
    /**
     * GET whose raw body becomes shareRedPacketBody even when its code is not 1000; only a code
     * 1000 reply with data updates shareRedPacketNum.
     */
    public void setOneShareRedPacketData(){
        String url = Config.SetOneShareRedPacket;
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(activity);
        StringRequest request = new StringRequest(url);
        request.addHeader("Authorization",token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                shareRedPacketBody = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    int code = (int) jsonObject.get("code");
                    if(code == 1000){
                        JSONObject object = jsonObject.getJSONObject("data");
                        if (object != null){
                            redPackMessage = new Gson().fromJson(object.toString(),CheckRedPacket.DataBean.class);
                            if (redPackMessage != null){
                                shareRedPacketNum = redPackMessage.getAmount();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //广告获取
    public void getADMessage(){
        // Requests the announcement with the refreshed token; the request field is reused like the
        // other loaders do.
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(activity);
        request = new StringRequest(Config.getADMessage);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Log.e("zc", "请求广告"+ response.get());
                try {
                    // objAdMessage is assigned before the code check, so any reply that parses as
                    // JSON counts as loaded and polling stops asking, even if no dialog is shown.
                    objAdMessage = new JSONObject(response.get());
                    int code = (int) objAdMessage.get("code");
                    if (code == 1000){
                        JSONObject object = objAdMessage.getJSONObject("data");
                        if (object != null){
                            AdModel.DataBean dataBean = new Gson().fromJson(object.toString(), AdModel.DataBean.class);
                            if (dataBean!= null){
                                String imgUrl = dataBean.getAnnouncement().getPicture();
                                final String link = dataBean.getAnnouncement().getLink();
                                final CommenDialog util = new CommenDialog(activity, R.layout.dialog_ad_layout);
                                Window window = util.getDialog().getWindow();
                                window.setContentView(R.layout.dialog_ad_layout);
                                WindowManager m = getActivity().getWindowManager();
                                // Dims what lies behind the dialog to 40 percent.
                                util.getDialog().getWindow().setDimAmount(0.4f);
                                Display d = m.getDefaultDisplay();
                                WindowManager.LayoutParams p = window.getAttributes();

                                // The ad dialog covers 90 percent of each display side: a 1080 by
                                // 1920 display gives 972 by 1728.
                                p.height = (int) (d.getHeight()*0.9);
                                p.width = (int) (d.getWidth()*0.9);

                                window.setAttributes(p);

                                ImageView img = (ImageView) util.getView(R.id.adImage);
                                setImageBitmap(img,imgUrl);

                                // Tapping the image opens the announcement link in DetailActivity
                                // without closing the dialog.
                                img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(activity, DetailActivity.class);
                                        intent.putExtra("url", link);
                                        startActivity(intent);
                                    }
                                });
                                util.getDialog().show();

                                util.getView(R.id.close).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        util.getDialog().dismiss();
                                    }
                                });
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                // Offline failure stores an empty object so polling treats the ad as loaded.
                if (NetWorkUtils.isNetworkConnected(activity) == false) {
                    try {
                        objAdMessage = new JSONObject("{}");
                    } catch (JSONException e) {
                    }
                }
            }
        });
    }

    private void setImageBitmap(ImageView imageView,String imageUrl){

        // Image loading is handed to FileUtils.loadImage with the activity as context.
        FileUtils.loadImage(activity,imageUrl,imageView);
    }

    //获取并设置推荐列表
    public void loadRecommend() {
        // Requests the recommended articles with a POST; count asks for six items.
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(activity);
        request = new StringRequest(Config.MainList, RequestMethod.POST);
        if (token != null)
            request.addHeader("Authorization", token);
        request.set("count", "6");
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                try {
                    // objRecommend is assigned before the code check, so a parsed reply counts as
                    // loaded for polling even when it is not 1000 or its data fails to convert.
                    objRecommend = new JSONObject(response.get());
                    int code = objRecommend.getInt("code");
                    if (code == 1000) {
                        JSONArray array = objRecommend.getJSONArray("data");
                        Gson gson = new Gson();
                        final List<CommentList.DataBean> topNewses = gson.fromJson(array.toString(), new TypeToken<List<CommentList.DataBean>>() {
                        }.getType());
                        //将整理好的置顶信息放入适配器
                        setRecomAdapter(topNewses);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);

                if (NetWorkUtils.isNetworkConnected(activity) == false) {
                    try {
                        objRecommend = new JSONObject("{}");
                    } catch (JSONException e) {
                    }
                }
            }
        });
    }

    /**
     * Binds the articles to the list; each tap builds the detail URL from the article ID and opens
     * it online or passes it to NetFailActivity offline.
     */
    private void setRecomAdapter(final List<CommentList.DataBean> topNewses) {
        MainListAdapter newsLvAdapter = new MainListAdapter(activity, topNewses, R.layout.item_main_layout);
        lvRecommend.setAdapter(newsLvAdapter);
        lvRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = Config.ManiListDetail + topNewses.get(position).getArticleID();
                if (NetWorkUtils.isNetworkConnected(activity) == false) {
                    Intent intent = new Intent(activity, NetFailActivity.class);
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("url", url);
                    }
                    startActivityForResult(intent, RQC_NETFAIL);
                } else {
                    Intent it = new Intent(activity, DetailActivity.class);
                    it.putExtra("url", url);
                    // Title style 2 with a fixed article-detail title, unlike the banner's style 1
                    // with the ad title.
                    it.putExtra("titlestyle", 2);
                    it.putExtra("title", "文章详情");
                    startActivity(it);
                }
            }
        });
    }

    //小加号显示PopUpMenu
    private void showPopupMenu(View v) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popupmenulayout, null);
        // The last argument makes the popup focusable, so it takes key and touch focus while
        // shown.
        popupMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Dims the activity window to 0.8 while the menu is up; the dismiss listener restores 1.
        setBackgroundAlpha(0.8f);
        popupMenu.setTouchable(true);

        LinearLayout ll_invoice = (LinearLayout) contentView.findViewById(R.id.ll_menu_invoice);
        LinearLayout ll_attach = (LinearLayout) contentView.findViewById(R.id.ll_menu_attach);

        ll_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                // Logged in, the invoice entry requests the camera permission, and
                // afterRequestPermission opens the scanner on a granted result; logged out, it
                // opens login.
                if (shared.getBoolean("loginstate", false) == true)
                    mainActivity.requestPermission(Manifest.permission.CAMERA);
                else {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        ll_attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                // The attachment entry runs the same login, account name, loaded list and
                // accounting standard checks as the drawer before opening the disk page.
                if (shared.getBoolean("loginstate", false) == false) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if (shared.getString("asname", null) == null || shared.getString("asname", null).length() <= 0) {
                    intent = new Intent(activity, AsNewActivity.class);
                    startActivityForResult(intent, NEW_ACC);
                    return;
                }
                if (listAccountSet == null || listAccountSet.size() == 0) {
                    CommonUtils.standardDialog(getActivity(), DIALOG_LOADACC, "再次获取", new CommonUtils.CallBackforOk() {
                        @Override
                        public void oktodo() {
                            initAcc();
                        }
                    });
                    return;
                }
                AccountSet as = listAccountSet.get(0);
                if (Integer.valueOf(as.getAccountingStandard()) == 3) {
                    CommonUtils.singleDialog(mainActivity, DIALOG_AS3);
                    return;
                }
                intent = new Intent(activity, DetailActivity.class);
                // The disk page URL carries the refreshed token as its access_token parameter.
                intent.putExtra("url", "https://disk.example/account/login?access_token=" + Methods.refreshToken(getActivity()));
                startActivity(intent);
            }
        });

        popupMenu.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch through to the popup's own handling instead of
                // consuming it.
                return false;
            }
        });

        // Gives the popup a non-null background before it is shown.
        popupMenu.setBackgroundDrawable(new BitmapDrawable());
        // Anchors the menu just below the plus button.
        popupMenu.showAsDropDown(v);
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    //显示账套列表PopUpWindow
    private void showPopupWindow(View v) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popuplayout, null);
        // Full width and content height; the popup is focusable like the plus menu.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundAlpha(0.8f);
        popupWindow.setTouchable(true);

        Button btn_add_as = (Button) contentView.findViewById(R.id.btn_popup_add_as);
        Button btn_close = (Button) contentView.findViewById(R.id.btn_popup_close);
        ImageView ivPlug = (ImageView) contentView.findViewById(R.id.iv_plug);
        btn_add_as.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button and the plug icon both open account creation through openAsNew.
                openAsNew();
            }
        });
        ivPlug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAsNew();
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        lv_popup = (ListView) contentView.findViewById(R.id.lv_popup);
        // The adapter shows listAccountSet as it stands when the popup opens.
        lvadapter = new PopupLvAdapter(activity, listAccountSet);
        lv_popup.setAdapter(lvadapter);
        lv_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switches to the tapped account set by its asId.
                changeAccBook(listAccountSet.get(position).getAsId());
            }
        });

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown at the bottom of the window the title view belongs to.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    //新建账套
    private void openAsNew() {
        // Only the popup's buttons call this, so popupWindow is set; creation returns through
        // NEW_ACC and reloads the list on success.
        Intent intent = new Intent(activity, AsNewActivity.class);
        startActivityForResult(intent, NEW_ACC);
        popupWindow.dismiss();
    }

    //更改PUTAccBook --> asId --------------ChangeUrl
    private void changeAccBook(int asId) {
        // Sends the new asId as a request parameter with a PUT. Success reloads account sets and
        // closes the popup; failure leaves the popup open.
        String token = Methods.getToken(activity);

        request = new StringRequest(Config.ASChangeUrl, RequestMethod.PUT);
        request.addHeader("Authorization", token);
        request.add("asId", asId);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                loadAcc();
                popupWindow.dismiss();

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }
        });
    }

    //设置屏幕背景透明效果
    public void setBackgroundAlpha(float bgAlpha) {
        // Changing the window's alpha attribute fades the whole activity window; the change
        // applies only when the attributes are set back on the window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    //请求相机权限后的回调函数
    public void afterRequestPermission(int requestCode, String permission, Boolean result) {
        // A granted result opens InvoiceScanActivity with INVOICE_SCAN, whose reply
        // onActivityResult handles; a denied result does nothing.
        if (result) {
            intent = new Intent(activity, InvoiceScanActivity.class);
            startActivityForResult(intent, INVOICE_SCAN);
        }
    }

    //处理消息的handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //定期检查是否所有数据都加载完成，若全部完成则清除消息
                case CHECK_DATA:
                    // Each tick re-requests only the missing parts; account data is requested only
                    // when logged in.
                    if (strMenu == null) {
                        loadMenu();
                    }
                    if ((strAcc == null || strLine == null || objUser == null) && shared.getBoolean("loginstate", false)){
                        loadAcc();
                    }
                    if (strBanner == null) {
                        loadBanner();
                    }
                    if (strGvHome == null) {
                        loadGvHome();
                    }
                    if (objRecommend == null) {
                        loadRecommend();
                    }
                    if (objAdMessage==null){
                        getADMessage();
                    }
                    // Reschedules itself while any of the eight result fields is still null and
                    // removes pending messages once all are set; offline failures set empty
                    // values, so they count as set.
                    if (strMenu == null || strAcc == null || strLine == null || strBanner == null || strGvHome == null || objRecommend == null || objUser==null || objAdMessage== null) {
                        mHandler.sendEmptyMessageDelayed(CHECK_DATA, CHECK_DELAYED);
                    } else {
                        mHandler.removeMessages(CHECK_DATA);
                    }
                    break;
            }
        }
    };

    //获取并设置首页图标
    private void loadGvHome() {
        // Requests the home modules without an Authorization header.
        request = new StringRequest(Config.HomeModuleUrl);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                strGvHome = response.get();
                listHomeModule = JsonUtils.parseHomeModules(strGvHome);

                //将整理好的模块信息放入缓存
                saveHomeModules = new ArrayList<>();
                // Flattens the groups into one list; each saved module takes its group's title,
                // and its image URL is the second icon, at index 1.
                for (HomeModules homeModules : listHomeModule) {
                    String title = homeModules.getTitle();
                    for (HomeModule homeModule : homeModules.getModules()) {
                        int homeOrder = homeModule.getHomeOrder();
                        String moduleTitle = homeModule.getTitle();
                        String baseUrl = homeModule.getImageBaseUrl();
                        String imageUrl = homeModule.getIcons().get(1).getUrl();
                        boolean rewrite = homeModule.isRewrite();
                        String moduleUrl;
                        // Rewritten modules keep the override URL, others their target URL;
                        // setGvHome later builds the link differently for each kind.
                        if (!rewrite){
                            moduleUrl = homeModule.getTargetUrl();
                        }else {
                            moduleUrl = homeModule.getOverrideUrl();
                        }

                        SaveHomeModule saveHomeModule = new SaveHomeModule();
                        saveHomeModule.setTitle(title);
                        saveHomeModule.setHomeOrder(homeOrder);
                        saveHomeModule.setBaseUrl(baseUrl);
                        saveHomeModule.setUrl(imageUrl);
                        saveHomeModule.setModuleTitle(moduleTitle);
                        saveHomeModule.setRewrite(rewrite);
                        saveHomeModule.setModuleUrl(moduleUrl);
                        saveHomeModules.add(saveHomeModule);
                    }
                }
                String saveStr = gson.toJson(saveHomeModules);
                SharedPreferences.Editor e = shared.edit();
                // Same seven-day expiry as the menu: now plus 604,800,000 ms.
                long iconChangeTime = System.currentTimeMillis() + 7 * 24 * 3600 * 1000;
                e.putLong("iconChangeTime", iconChangeTime);
                e.putString("homeModule", saveStr);
                e.commit();

                // Builds the grid from the freshly written cache, so fresh data and cached data go
                // through the same path.
                setGvHome(iconChangeTime);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);

                if (NetWorkUtils.isNetworkConnected(activity) == false) {
                    // Offline, the icons count as loaded and the grid is built from whatever cache
                    // exists, with its stored expiry.
                    strGvHome = "";
                    setGvHome(shared.getLong("iconChangeTime", 0));
                }
            }
        });
    }

    //将首页图标放入适配器
    private void setGvHome(long iconChangeTime) {
        // Reads the grid from the "homeModule" cache; with no cache or an empty list, modules
        // keeps its earlier value, which is null on first use.
        String str2 = shared.getString("homeModule", null);
        List<SaveHomeModule> ls = gson.fromJson(str2, new TypeToken<ArrayList<SaveHomeModule>>() {
        }.getType());

        if (ls != null && ls.size() != 0) {
            modules = new SaveHomeModule[12];
            for (SaveHomeModule saveHomeModule : ls) {
                int homeOrder = saveHomeModule.getHomeOrder();
                // Slots are indexed by homeOrder minus one: homeOrder 5 lands at index 4. Entries
                // with homeOrder -1 or above 12 are skipped, and a later entry with the same order
                // replaces an earlier one.
                if (homeOrder != -1 && homeOrder <= 12)
                    modules[homeOrder - 1] = saveHomeModule;
            }
        }

        // The adapter is built even when modules is null, and it receives the icon expiry.
        gvadapter = new HomeGvAdapter(activity, modules, iconChangeTime);
        gvHome.setAdapter(gvadapter);

        gvHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Offline, or with no modules parsed yet, a tap opens NetFailActivity, passing the
                // slot's URL only when modules exists.
                if (!NetWorkUtils.isNetworkConnected(activity) || modules == null) {
                    intent = new Intent(activity, NetFailActivity.class);
                    if (modules != null) {
                        intent.putExtra("url", Config.HomeHeaderUrl + modules[position].getModuleUrl());
                    }
                    startActivityForResult(intent, RQC_NETFAIL);
                    return;
                }
                // Position 11 opens MoreActivity once accounting standard 3 is ruled out, and
                // position 10 opens its URL directly; both skip the login and account checks
                // below.
                if(position==11){
                    if (listAccountSet != null && listAccountSet.size() > 0) {
                        AccountSet as = listAccountSet.get(0);
                        if (Integer.valueOf(as.getAccountingStandard()) == 3) {
                            CommonUtils.singleDialog(mainActivity, DIALOG_AS3);
                            return;
                        }
                    }
                    intent = new Intent(activity, MoreActivity.class);
                    startActivityForResult(intent, LOAD_DATA);
                    return;
                }else if (position==10){
                    intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("url", Config.HomeHeaderUrl + modules[position].getModuleUrl());
                    startActivity(intent);
                    return;
                }
                // Other slots pass the same login, account name, loaded list and accounting
                // standard checks as the drawer.
                if (shared.getBoolean("loginstate", false) == false) {            //如果未登录
                    intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if (shared.getString("asname", null) == null || shared.getString("asname", null).length() <= 0) {
                    intent = new Intent(activity, AsNewActivity.class);
                    startActivityForResult(intent, NEW_ACC);
                    return;
                }
                if (listAccountSet == null || listAccountSet.size() == 0) {
                    CommonUtils.standardDialog(getActivity(), DIALOG_LOADACC, "再次获取", new CommonUtils.CallBackforOk() {
                        @Override
                        public void oktodo() {
                            initAcc();
                        }
                    });
                    return;
                }
                AccountSet as = listAccountSet.get(0);
                if (Integer.valueOf(as.getAccountingStandard()) == 3) {
                    CommonUtils.singleDialog(mainActivity, DIALOG_AS3);
                    return;
                }

                // The homeOrder 7 module needs the cash journal enabled; a value of "0" shows
                // DIALOG_CASH instead.
                if (modules[position].getHomeOrder() == 7 && "0".equals(listAccountSet.get(0).getCashJournal())) {
                    CommonUtils.singleDialog(mainActivity, DIALOG_CASH);
                    return;
                }


                // The homeOrder 4 module is refused for permissions 10003 and 10006.
                if (modules[position].getHomeOrder() == 4 && (listAccountSet.get(0).getPermission() == 10003 ||
                        listAccountSet.get(0).getPermission() == 10006)) {
                    CommonUtils.singleDialog(mainActivity, DIALOG_QMJZ);
                } else {
                    // homeOrder 5 opens AccountBalanceSheetActivity and every other module
                    // DetailActivity; both reload account sets on return.
                    intent = new Intent(activity, modules[position].getHomeOrder() == 5 ? AccountBalanceSheetActivity.class : DetailActivity.class);
                    // Normal modules join HomeHeaderUrl and their path. Rewritten ones get
                    // "access_token=" and the token appended straight to their own URL, so that
                    // URL must already end where a query parameter can begin.
                    if (!modules[position].isRewrite()) {
                        intent.putExtra("url", Config.HomeHeaderUrl + modules[position].getModuleUrl());
                    } else {
                        intent.putExtra("url", modules[position].getModuleUrl() + "access_token=" + Methods.refreshToken(getActivity()));
                    }
                    startActivityForResult(intent, LOAD_DATA);
                }

            }
        });
    }

    //改变NetWork状态栏显示
    //继承BroadcastReceiver实现广播接收者
    public class NetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //网络监听
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The offline bar is shown exactly while there is no connection, and a restored
                // connection reloads everything through loadData.
                llNetUnconnect.setVisibility(NetWorkUtils.isNetworkConnected(activity) ? View.GONE : View.VISIBLE);
                if (NetWorkUtils.isNetworkConnected(activity))
                    loadData();
            }
        }
    }

    //注销广播
    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreateView; the polling message was already
        // removed in onPause, which runs before onDestroy.
        super.onDestroy();
        activity.unregisterReceiver(mReceiver);
    }
}
