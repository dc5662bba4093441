/*
 * Shows a web page inside the smtt WebView and surrounds it with a native bottom bar for
 * commenting, collecting and sharing, plus an optional title bar. onCreate binds the views and
 * calls getIntentData, which picks the page URL and may start a read-task or purchase check. It
 * then calls initView, which loads that URL with an Authorization header and registers the
 * JavaScript bridge. The page drives the native side through JsInteration.postToNativeMessage, and
 * native buttons answer the page by loading javascript: URLs, so both sides share keyboardData,
 * iscollect and commentcount. Login, camera and gallery results all come back through
 * onActivityResult, which also completes any file-chooser callback the WebView left pending.
 */
package com.oblarel.NewCloudApp.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.PermissionActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.KeyboardData;
import com.oblarel.NewCloudApp.myInterface.ShareState;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.DateUtils;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.NUtils;
import com.oblarel.NewCloudApp.tools.SDCardHelper;
import com.oblarel.NewCloudApp.tools.ShareDialog;
import com.oblarel.NewCloudApp.tools.ShowUtil;
import com.oblarel.NewCloudApp.tools.ToastUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the layout-change listener for sv_detail, registered in onCreate, so that large
 * jumps in that view's bottom edge can be read as the soft keyboard opening or closing.
 */
public class DetailActivity extends PermissionActivity implements View.OnLayoutChangeListener {
    private String TAG = "DetailActivity";
    /**
     * Request code for LoginActivity. onActivityResult checks it to refresh the token, tell the
     * page, and re-query purchase and collect state once the login preference is set.
     */
    private static final int REQUECT_LOGIN = 2;
    private WebView webView;
    private String accesstoken;
    private String url;
    private WebSettings webSettings;
    private EditText et_commit;
    private TextView tv_layer;
    private TextView tv_ok;
    private TextView coinNum;
    private LinearLayout ll_comment;
    private LinearLayout ll_collect;
    private ScrollView sv_detail;
    private ImageView iv_collect;
    private ImageView iv_comment;
    private TextView tv_comment;
    private TextView tv_commet_redpoint;
    private Button btn_comment;
    private RelativeLayout rl_title;
    private ImageButton ibtn_back;
    private TextView tv_title;
    private Button ibtn_right_share;
    private ImageButton ibtn_right_qq;
    private int detailType;
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0;//判定软键盘弹起的高度
    private boolean iscollect;
    private int commentcount;
    /**
     * Set only when the page sends keyboardBarShowInitData. The collect toggle, the post-login
     * collect query and updateShareNum read its colType, itemID and title.
     */
    private KeyboardData keyboardData;
    private SharedPreferences shared;
    /**
     * Built once in initView from the token at that moment and reused by shouldOverrideUrlLoading
     * when the start URL is reloaded.
     */
    private Map<String, String> extraHeaders;
    /**
     * Pending result for the newer multi-file chooser. Together with mSingleFileCallback it is
     * delivered at most once, because each is set back to null right after onReceiveValue.
     */
    private ValueCallback<Uri[]> mMultiFileCallback;
    private ValueCallback<Uri> mSingleFileCallback;
    public static final int SELECT_CAMER = 5;
    public static final int SELECT_PICTURE = 6;
    /**
     * Output location handed to the camera in openCamera; onActivityResult reads it back for
     * SELECT_CAMER and gives it to the pending chooser callback.
     */
    private Uri cameraUri;
    /**
     * Set true only when a dialog item starts an action. The dismiss listener in openGallery then
     * knows not to cancel the pending file request.
     */
    private boolean isClick;
    /**
     * prodId comes from the intent for type 2 pages. orderSn is filled by isPurchased when the
     * product is bought, and both are passed to RecordedVideoCourseActivity.
     */
    private int prodId;
    private int orderSn;
    private long time1;
    private static final int REQUECT_CODE_SDCARD = 3;
    private static final int REQUECT_CODE_CAMERA = 4;
    private int isPurchase = -1;//-1: 未查询  0: 未购买  1: 已购买(有订单号)
    /**
     * Set when the page taps a product while isPurchase is still -1; prodArgs keeps the page's
     * arguments so that isPurchased's onFinish can replay the tap.
     */
    private boolean isCallNativeProduct = false;
    private String prodArgs;//预先存储一下订单参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        webView = (WebView) findViewById(R.id.web_news_detail);
        et_commit = (EditText) findViewById(R.id.et_detail_comment);
        tv_layer = (TextView) findViewById(R.id.tv_detail_layer);
        tv_ok = (TextView) findViewById(R.id.tv_detail_ok);
        ll_comment = (LinearLayout) findViewById(R.id.ll_detail_comment);
        ll_collect = (LinearLayout) findViewById(R.id.ll_detail_collcet);
        iv_collect = (ImageView) findViewById(R.id.iv_detail_collcet);
        iv_comment = (ImageView) findViewById(R.id.iv_detail_edit);
        tv_comment = (TextView) findViewById(R.id.tv_detail_edit);
        sv_detail = (ScrollView) findViewById(R.id.sv_detail);
        tv_commet_redpoint = (TextView) findViewById(R.id.tv_detail_comment_point);
        btn_comment = (Button) findViewById(R.id.btn_detail_comment);
        rl_title = (RelativeLayout) findViewById(R.id.rl_detail_title);
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_detail_back);
        tv_title = (TextView) findViewById(R.id.tv_detail_title);
        ibtn_right_share = (Button) findViewById(R.id.ibtn_detail_right_share);
        ibtn_right_qq = (ImageButton) findViewById(R.id.ibtn_detail_right_qq);
        coinNum = (TextView) findViewById(R.id.coinNum);
        // The "lemonacc" preferences hold loginstate and token_type, which almost every request
        // and login check in this class reads.
        shared = getSharedPreferences("lemonacc", MODE_PRIVATE);
        // Must run before initView, because it sets url and accesstoken, and initView loads that
        // URL with that token.
        getIntentData(getIntent());
        initView();

        // The login prompt button stays visible only for logged-out users. onActivityResult hides
        // it once login succeeds.
        if (shared.getBoolean("loginstate", false)) {
            btn_comment.setVisibility(View.GONE);
        }
        btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailActivity.this, LoginActivity.class);
                startActivityForResult(intent, REQUECT_LOGIN);
            }
        });
        // The watcher sends logged-out users to login as soon as they try to type a comment.
        et_commit.addTextChangedListener(textWatcher);
        et_commit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The placeholder icon and hint text return only when the field has lost focus and
                // is still empty. Gaining focus, or leaving text in the field, hides them.
                if (!hasFocus&et_commit.getText().length()<=0) {
                    iv_comment.setVisibility(View.VISIBLE);
                    tv_comment.setVisibility(View.VISIBLE);
                } else {
                    iv_comment.setVisibility(View.GONE);
                    tv_comment.setVisibility(View.GONE);
                }
            }
        });
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();//获取屏幕高度
        // For example, a 1920-pixel-tall screen gives keyHeight 640. onLayoutChange then needs the
        // bottom edge to move by more than 640 pixels before it switches the bar between keyboard
        // and normal states.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3

        //监听布局变化以判断软键盘弹起或关闭
        sv_detail.addOnLayoutChangeListener(this);

        // tv_layer is the dimming overlay shown while the keyboard is up. Tapping it only hides
        // the keyboard; the layout then grows back, and onLayoutChange restores the bar.
        tv_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });

        ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e("nmmcollect", "收藏：" + iscollect);
                // The header value is "<token_type> <refreshed token>". It is built even for
                // logged-out users, who are sent to login instead of making a request.
                String token = shared.getString("token_type", null) + " " + Methods.refreshToken(DetailActivity.this);
                if (!shared.getBoolean("loginstate", false)) {
                    Intent intent = new Intent(DetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, REQUECT_LOGIN);
                } else {
                    // iscollect picks the call. A POST with colType, itemID and title adds the
                    // collect entry. A DELETE with colType and itemID in the query string removes
                    // it.
                    if (!iscollect) {
                        StringRequest request = new StringRequest(Config.CollectUrl, RequestMethod.POST);
                        request.add("colType", keyboardData.getColType());
                        request.add("itemID", keyboardData.getItemID());
                        request.add("title", keyboardData.getTitle());
                        request.addHeader("Authorization", token);
                        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
                            @Override
                            public void onSucceed(int what, Response<String> response) {
                                super.onSucceed(what, response);
                                try {
                                    JSONObject object = new JSONObject(response.get());
                                    // The icon and iscollect change only on server code 1000.
                                    // Other codes, unparsable bodies and network failures leave
                                    // the previous state untouched.
                                    if (object.optInt("code") == 1000) {
                                        iscollect = true;
                                        iv_collect.setImageResource(R.drawable.detail_news_collect_like);
                                        ToastUtils.makeText(DetailActivity.this, R.drawable.dialog_collection_success);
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
                    } else {
                        // The DELETE carries its two parameters in the URL rather than as request
                        // fields.
                        String url = Config.CollectUrl + "?colType=" + keyboardData.getColType()
                                + "&itemID=" + keyboardData.getItemID();
                        StringRequest request = new StringRequest(url, RequestMethod.DELETE);
                        request.addHeader("Authorization", token);
                        CallServer.getInstance().request(1, request, new SimpleResponseListener<String>() {
                            @Override
                            public void onSucceed(int what, Response<String> response) {
                                super.onSucceed(what, response);
                                try {
                                    JSONObject object = new JSONObject(response.get());
                                    if (object.optInt("code") == 1000) {
                                        iscollect = false;
                                        iv_collect.setImageResource(R.drawable.detail_news_collect);
                                        DetailActivity.this.showCenterShortToast("已经取消收藏");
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
                }
            }
        });
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e("nmmcollect", "评论：");
                // The comment button takes no native action. It calls the page's
                // keyboardBarRecordReturn, and the page decides what to show.
                String call = "javascript:keyboardBarRecordReturn()";
                webView.loadUrl(call);
            }
        });
        ibtn_right_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//回调分享
                // Sharing is also left to the page. The native share dialogs open from the bridge
                // cases callNativeWebShare and callNativeWebPageShare.
                String call = "javascript:keyboardBarShareReturn()";
                webView.loadUrl(call);
            }
        });
        ibtn_right_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//打开QQ客服会话
                // The mqqwpa chat intent is started only when the QQ package is installed;
                // otherwise a short toast is shown instead.
                if (checkApkExist(mContext, "com.tencent.mobileqq")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1")));
                } else {
                    Toast.makeText(mContext, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = et_commit.getText().toString().trim();
                // The text is trimmed first, so empty or whitespace-only input sends nothing and
                // leaves the counter unchanged.
                if (comment.length() != 0) {
                    Logger.e("nmmcomment", comment);
                    // Line breaks become <br/>, so a multi-line comment fits into one single-line
                    // JavaScript string literal.
                    comment = comment.replaceAll("\n","<br/>");
                    Logger.e("nmmcomment", comment);
                    //转义后放入js字符串参数
                    comment = comment.replace("\\", "\\\\").replace("'", "\\'");
                    String call = "javascript:keyboardBarCommentReturn('" + comment
                            + "')";
                    webView.loadUrl(call);
                    et_commit.setText("");
                    // The badge is updated locally without waiting for the page or server. It
                    // becomes visible when the count goes from 0 to 1, and the count is then shown
                    // as text.
                    if (commentcount == 0) {
                        tv_commet_redpoint.setVisibility(View.VISIBLE);
                    }
                    commentcount++;
                    tv_commet_redpoint.setText(commentcount + "");
                    // Hiding the keyboard after sending makes the layout grow back, which lets
                    // onLayoutChange restore the normal bar.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                }
            }
        });
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When BaseApplication reports no MainActivity, MainActivity is opened on its info
                // page with tab 0 and this activity is not finished. Otherwise this activity
                // simply finishes.
                if (!BaseApplication.hasMainActivity) {
                    Intent intent = new Intent(DetailActivity.this, MainActivity.class);
                    intent.putExtra("main_page", "info_page");
                    intent.putExtra("info_page", 0);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 获取读取任务状态
     */
    private void readTastks() {
        // A GET on readTask checks whether the read reward is available. Only code 1000 leads to
        // finishReadTastks; any other code ends the flow silently.
        String url = Config.readTask;
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        StringRequest request = new StringRequest(url);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    // A response without a code field throws JSONException, which is caught below,
                    // so nothing further happens.
                    int code = (int) jsonObject.get("code");
                    if (code == 1000) {
                        finishReadTastks();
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
     * Claims the read reward with a PUT to the same readTask URL. It is reached only from
     * readTastks after that GET returned code 1000.
     */
    private void finishReadTastks() {
        String url = Config.readTask;
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        StringRequest request = new StringRequest(url, RequestMethod.PUT);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    int code = (int) jsonObject.get("code");
                    Log.e(TAG, "finishReadTastks: " + (String) response.get());
                    /**
                     * code 1000 - 成功
                     * subCode 1002 - 领过该任务
                     */
                    if (code == 1000) {
                        coinNum.setVisibility(View.VISIBLE);
                        // The coin label fades through the alpha values 0, 0.5, 1, 0.5, 0 over
                        // 2000 ms, which is roughly 500 ms per step. It stays VISIBLE but ends
                        // fully transparent.
                        ObjectAnimator anim = ObjectAnimator.ofFloat(coinNum, "alpha", 0f, 0.5f, 1f, 0.5f, 0f);
                        anim.setDuration(2000);
                        anim.start();
                    } else  if ((int)jsonObject.get("subCode") == 1002){
                        Toast.makeText(DetailActivity.this,"领过金币啦",Toast.LENGTH_SHORT).show();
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
     * Resolves the page URL, the title-bar style and the page type from the launch intent.
     * onCreate calls it before initView, which loads the URL set here.
     */
    public void getIntentData(Intent intent) {
        if (intent != null) {
            url = intent.getStringExtra("url");
            // A data URI takes precedence: its url query parameter replaces the "url" extra.
            // Whenever a data URI is present, the title bar is shown with a title from
            // CommonUtils.handleWebTitle.
            Uri uri = intent.getData();
            if (uri != null) {
                url = uri.getQueryParameter("url");
            } else {
                url = intent.getStringExtra("url");
            }

            if (uri != null) {
                rl_title.setVisibility(View.VISIBLE);
                tv_title.setText(CommonUtils.handleWebTitle(this,url));
            }
            // With an empty or null URL, everything below is skipped, including setting
            // accesstoken and the type-specific checks.
            if (!TextUtils.isEmpty(url)) {
                Logger.i(TAG, "url:" + url);
                int style = intent.getIntExtra("titlestyle", 0);
                // Any positive titlestyle adds withNavigationBar=true ahead of a fragment. For
                // example, page.html becomes page.html?withNavigationBar=true, and page?a=1#top
                // becomes page?a=1&withNavigationBar=true#top.
                if (style > 0) {
                    if (!url.contains("?")) {
                        url = url + "?withNavigationBar=true";
                    } else {
                        if (!url.contains("#")) {
                            url = url + "&withNavigationBar=true";
                        }
                        else {
                            url = url.replaceFirst("#","&withNavigationBar=true#");
                        }
                    }
                    rl_title.setVisibility(View.VISIBLE);
                    tv_title.setText(intent.getStringExtra("title"));
                    // Style 2 also shows the share button and style 3 the QQ button. Style 1 shows
                    // only the title bar with the "title" extra.
                    if (style == 2) {
                        ibtn_right_share.setVisibility(View.VISIBLE);
                    } else if (style == 3) {
                        ibtn_right_qq.setVisibility(View.VISIBLE);
                    }
                }
                Logger.e("nmmmtime", "url: " + url);
                // accesstoken feeds both the Authorization header in initView and the
                // getNativeAccessToken bridge reply.
                accesstoken = Methods.refreshToken(this);
                detailType = intent.getIntExtra("type", 0);
                // Type 1 pages run the read-task check only while the application's isGetReadTask
                // flag is true, and clear it. Later type 1 pages skip the check until the flag is
                // set again.
                switch (detailType) {
                    case 1:
                        BaseApplication application = (BaseApplication) getApplication();
                        if (application.isGetReadTask) {
                            readTastks();
                            application.isGetReadTask = false;
                        }
                        break;
                    case 2:
                        prodId = intent.getIntExtra("prodId", 0);
                        // A logged-out type 2 page keeps isPurchase at -1 (unknown).
                        // onActivityResult calls isPurchased after a successful login.
                        if (!shared.getBoolean("loginstate", false)) {
                            isPurchase = -1;
                        } else {
                            isPurchased();
                        }
                        break;
                    default:
                        break;

                }
            }
        }
    }

    public void initView() {
        String tokentype = shared.getString("token_type", null);
        extraHeaders = new HashMap<>();
        extraHeaders.put("Authorization", tokentype + " " + accesstoken);
        time1 = System.currentTimeMillis();
        // The extra header goes only with this load and with reloads in shouldOverrideUrlLoading.
        // Subresources and other navigations are sent without it.
        webView.loadUrl(url, extraHeaders);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持js

        webSettings.setDomStorageEnabled(true);
        // Appends " lemonapp/<version name>/" to the default agent string of the WebView.
        String agent = webSettings.getUserAgentString() + " lemonapp/" + CommonUtils.getAppVersionName() + "/";
        webSettings.setUserAgentString(agent);
        webSettings.setAllowFileAccess(true);// 可以读取文件
        webSettings.setDatabaseEnabled(true);
        // Web database files go into the app-private directory named "base64".
        String dir = getApplicationContext().getDir("base64", MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);

        // Network images stay blocked until onPageFinished clears the block, so text renders
        // first.
        webSettings.setBlockNetworkImage(true);//页面加载完成前先不加载网络图片
        webSettings.setBlockNetworkLoads(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Images load automatically from KitKat on. On older versions the block lifted in
        // onPageFinished is the only trigger for network images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        // Pages reach JsInteration as the global android object, for example
        // android.postToNativeMessage(name, args), android.back() or android.updateSuccess().
        webView.addJavascriptInterface(new JsInteration(), "android");//第一个参数为新建的接口类，第二个参数为标示
        // Every download is handed to an external app through ACTION_VIEW on its URL. MIME type,
        // length and the other arguments are ignored.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                Uri uri = Uri.parse(s);
                Intent intent = new Intent(
                        Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The parameter url shadows the field, hence the qualified name. Navigating back
                // to the start URL reloads it with extraHeaders and returns true. Any other URL
                // returns false, so the WebView loads it itself without the header.
                if (DetailActivity.this.url.equals(url)) {
                    view.loadUrl(url, extraHeaders);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webSettings.setBlockNetworkImage(false); //页面加载完成后再加载网络图片
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            // The openFileChooser overloads carry no @Override; they are the older callback hooks
            // matched by name. Each stores the single-file callback and opens the source dialog.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                mSingleFileCallback = valueCallback;
                openGallery();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                mSingleFileCallback = valueCallback;
                openGallery();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mSingleFileCallback = valueCallback;
                openGallery();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                mMultiFileCallback = valueCallback;
                openGallery();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            // Example: with oldBottom 1800, bottom 1000 and keyHeight 640, the drop of 800 counts
            // as the keyboard opening. The overlay and send button appear, and comment and collect
            // hide. Input can then wrap to 4 lines.
            tv_layer.setVisibility(View.VISIBLE);
            mContext.getWindow().setStatusBarColor(getResources().getColor(R.color.colorLayer));
            ll_comment.setVisibility(View.GONE);
            ll_collect.setVisibility(View.GONE);
            tv_ok.setVisibility(View.VISIBLE);
            et_commit.setSingleLine(false);
            et_commit.setMaxLines(4);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            // The reverse jump, growth by more than keyHeight, counts as the keyboard closing and
            // restores the one-line input and normal bar. Smaller changes, and layouts where
            // either bottom is 0, are ignored.
            tv_layer.setVisibility(View.GONE);
            mContext.getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            ll_comment.setVisibility(View.VISIBLE);
            ll_collect.setVisibility(View.VISIBLE);
            tv_ok.setVisibility(View.GONE);
            et_commit.setSingleLine(true);
            et_commit.setMaxLines(1);
        }
    }

    //监听edittext输入
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // beforeTextChanged fires for every edit. Each attempted edit while logged out hides
            // the keyboard and starts LoginActivity again.
            if (!shared.getBoolean("loginstate", false)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                Intent intent = new Intent(DetailActivity.this, LoginActivity.class);
                startActivityForResult(intent, REQUECT_LOGIN);
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login-dependent refresh happens only when the login screen returned and the login
        // preference is now true. A cancelled login changes nothing here.
        if (requestCode == REQUECT_LOGIN && shared.getBoolean("loginstate", false)) {
            accesstoken = Methods.refreshToken(this);
            // Tells the page that the user's login state changed, so it can refresh its own
            // content.
            String call = "javascript:lemonAppUserPresenceState()";
            webView.loadUrl(call);
            btn_comment.setVisibility(View.GONE);
            if (detailType == 2) {
                isPurchased();
            }
            // The collect state can be queried only after the page has sent keyboardData; without
            // it the refresh stops after the purchase check.
            if (keyboardData == null) return;
            String token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
            // A GET with ColType and ItemID. A non-null data field marks the item collected.
            // optString renders a JSON null as the text "null", which is why that string is
            // compared too.
            StringRequest request = new StringRequest(Config.CollectUrl + "?ColType="
                    + keyboardData.getColType()
                    + "&ItemID=" + keyboardData.getItemID());
            request.addHeader("Authorization", token);
            CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    super.onSucceed(what, response);
                    Logger.i("nmmmjs", "onSucceed: " + response.get());
                    try {
                        JSONObject object = new JSONObject(response.get());
                        if (object.optInt("code") == 1000) {
                            if (object.optString("data") != null && !object.optString("data").equals("null")) {
                                iscollect = true;
                                iv_collect.setImageResource(R.drawable.detail_news_collect_like);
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
        // A missing callback, a missing output URI or resultCode 0 (RESULT_CANCELED) completes the
        // request with null. Otherwise the single-file callback takes precedence over the
        // multi-file one.
        if (requestCode == SELECT_CAMER) {
            if ((mSingleFileCallback == null && mMultiFileCallback == null) || cameraUri == null || resultCode == 0) {
                cancleFileCall();
            } else {
                if (mSingleFileCallback != null) {
                    mSingleFileCallback.onReceiveValue(cameraUri);
                    mSingleFileCallback = null;
                } else if (mMultiFileCallback != null) {
                    mMultiFileCallback.onReceiveValue(new Uri[]{cameraUri});
                    mMultiFileCallback = null;
                }
            }
        }if (requestCode == SELECT_PICTURE) {
            Uri[] results = null;
            // data is null when the picker returns nothing, for example after backing out, and the
            // pending request is then cancelled.
            if ((mSingleFileCallback == null && mMultiFileCallback == null) || data == null) {
                cancleFileCall();
            } else {
                Uri tempUri = data.getData();
                if (mSingleFileCallback != null) {
                    mSingleFileCallback.onReceiveValue(tempUri);
                    mSingleFileCallback = null;
                } else if (mMultiFileCallback != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();

                    // A multi-selection in clipData fills one URI per item. A non-empty dataString
                    // then replaces that with its single URI. For example, three picked images
                    // with no dataString yield three URIs.
                    if (clipData != null){
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    if (!TextUtils.isEmpty(dataString)) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }

                    // Even with nothing usable, null is delivered so the page's file request ends
                    // and the callback is cleared.
                    if (results == null) {
                        mMultiFileCallback.onReceiveValue(null);
                        mMultiFileCallback = null;
                    } else {
                        mMultiFileCallback.onReceiveValue(results);
                        mMultiFileCallback = null;
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, not auto-repeats. WebView history is used
        // first, then the same MainActivity-or-finish choice as the title back button. Returning
        // true consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            //改写返回键 判断WebView是否可以回退网页
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (!BaseApplication.hasMainActivity) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("main_page", "info_page");
                    intent.putExtra("info_page", 0);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Bridge object exposed to pages as android. Each call names a native action and passes its
     * arguments as a JSON string.
     */
    public class JsInteration {//JS交互接口
        //javascript:android.postToNativeMessage(当前的方法名,参数);
        @JavascriptInterface
        public void postToNativeMessage(String funcName, String commandArgs) throws JSONException {
            // Calls from the JavaScript thread are re-posted to the UI thread, and the second pass
            // runs the switch. The runOnUiThread blocks below therefore run at once, because they
            // are already on that thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {//JS线程调用时转到UI线程执行
                runOnUiThread(() -> {
                    try {
                        postToNativeMessage(funcName, commandArgs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                return;
            }
            Logger.e("nmmmjs", "funcName: " + funcName);
            Logger.e("nmmmjs", "commandArgs: " + commandArgs);
            String call;
            // Unknown function names match no case and are ignored.
            switch (funcName) {
                case "getNativeAccessToken":
                    JSONObject jsonObject = new JSONObject(commandArgs);
                    String callbackId = jsonObject.optString("callbackId");
                    // Only a page of the app's own server is handed the token.
                    String token = String.valueOf(webView.getUrl()).startsWith(Config.BASE + "/") ? accesstoken : null;
                    String callback = "{\"access_token\":\"" + accesstoken + "\"}";
                    // callbackId is inserted unquoted, and the token is inserted inside quotes. On
                    // an app-server page with callbackId 7 this gives
                    // callbackFromNative(7,1,'<token>'). Elsewhere it gives
                    // callbackFromNative(7,0,'null'), because String.format prints null as null. A
                    // null page URL becomes "null" and fails the prefix check.
                    String format = "javascript:callbackFromNative(%1$s,%2$s,'%3$s')";
                    String success = "0";
                    if (token != null) {
                        success = "1";
                    }
                    call = String.format(format, callbackId, success, token);

                    final String finalCall = call;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(finalCall);
                        }
                    });
                    break;
                case "keyboardBarShow":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sv_detail.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
                case "keyboardBarShowInitData":
                    Gson gson = new Gson();
                    // Each init message replaces keyboardData. Its collection flag drives the
                    // icon, and its comment count seeds the badge used by later sends and
                    // decrements.
                    keyboardData = gson.fromJson(commandArgs, KeyboardData.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iscollect = keyboardData.isIsCollection();
                            if (iscollect == true) {
                                iv_collect.setImageResource(R.drawable.detail_news_collect_like);
                            } else {
                                iv_collect.setImageResource(R.drawable.detail_news_collect);
                            }
                            commentcount = keyboardData.getCommentCount();
                            // A zero count leaves the badge's visibility as it was.
                            if (commentcount != 0) {
                                tv_commet_redpoint.setVisibility(View.VISIBLE);
                                tv_commet_redpoint.setText(commentcount + "");
                            }

                        }
                    });
                    break;
                case "callNativeHomePageBack":
                    // Finishes directly, without the MainActivity check done by back() and the
                    // back button.
                    finish();
                    break;
                case "callNativeWebLoginView":
                    Intent intent = new Intent(DetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, REQUECT_LOGIN);
                    break;
                // Opens another DetailActivity with only a URL, so it gets no title bar and no
                // read-task or purchase check.
                case "callNativeWebviewWithURL":
                    Logger.e("nmmmjs", "=============");
                    JSONObject object = new JSONObject(commandArgs);
                    Intent intent1 = new Intent(DetailActivity.this, DetailActivity.class);
                    intent1.putExtra("url", object.optString("url"));
                    startActivity(intent1);
                    break;
                case "callNativeWebviewWithURLWithNaviBar":
                    JSONObject object1 = new JSONObject(commandArgs);
                    Intent intent3 = new Intent(DetailActivity.this, DetailActivity.class);
                    intent3.putExtra("url", object1.optString("url"));
                    // titlestyle 1 makes the new page append withNavigationBar and show the title
                    // bar with an empty title.
                    intent3.putExtra("titlestyle", 1);
                    intent3.putExtra("title", "");
                    startActivity(intent3);
                    break;
                case "keyboardBarShowUpdateCommentCountDecrement":
                    // Lowers the local comment count; at zero the badge is hidden instead of
                    // showing 0.
                    commentcount--;
                    if (commentcount != 0) {
                        tv_commet_redpoint.setText(commentcount + "");
                    } else {
                        tv_commet_redpoint.setVisibility(View.GONE);
                    }
                    break;
                case "callNativeWebShare":
                    JSONObject object2 = new JSONObject(commandArgs);
                    String url = object2.optString("url");
                    String thumbURL = object2.optString("thumbURL");
                    String title = object2.optString("title");
                    String descr = object2.optString("descr");
                    int type = object2.optInt("detailType", 0);
                    if (url != null) {
                        // updateShareNum runs as soon as the dialog is opened. The empty
                        // ShareState callbacks ignore whether a share actually completed.
                        ShareDialog.shareFriends(DetailActivity.this, thumbURL, url, descr, title, type, new ShareState() {
                            @Override
                            public void getShareState(int state, SHARE_MEDIA platform) {

                            }
                        });
                        updateShareNum();
                    }
                    break;
                case "callNativeWebPageShare":
                    JSONObject object3 = new JSONObject(commandArgs);
                    String url1 = object3.optString("url");
                    String thumbURL1 = object3.optString("thumbURL");
                    String title1 = object3.optString("title");
                    String descr1 = object3.optString("descr");
                    if (url1 != null) {
                        ShareDialog.shareUrlWithScreenByUrl(DetailActivity.this, url1, thumbURL1, title1, descr1, new ShareState() {
                            @Override
                            public void getShareState(int state, SHARE_MEDIA platform) {

                            }
                        });
                        updateShareNum();
                    }
                    break;
                case "callNativeOnlineService":
                    JSONObject object4 = new JSONObject(commandArgs);
                    String qq = object4.optString("QQ");
                    if (checkApkExist(mContext, "com.tencent.mobileqq")) {
                        // The QQ number sent by the page is placed into the mqqwpa chat URI;
                        // without the QQ app installed, a toast is shown instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1")));
                    } else {
                        Toast.makeText(mContext, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "callNativeAttachmentShow":
                    // If parsing fails, both values stay null, and ShowUtil is still constructed
                    // with them.
                    String urlFile = null, titleFile = null;
                    try {
                        JSONObject jsonObject1 = new JSONObject(commandArgs);
                        if (jsonObject1 != null) {
                            urlFile = jsonObject1.getString("url");
                            titleFile = jsonObject1.getString("title");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    new ShowUtil(DetailActivity.this, urlFile, titleFile);
                    break;
                // Collect results reported by the page get the same success image and cancel toast
                // as the native collect toggle.
                case "collectionSucceed":
                    ToastUtils.makeText(DetailActivity.this, R.drawable.dialog_collection_success);
                    break;
                case "cancelCollectionSucceed":
                    DetailActivity.this.showCenterShortToast("已经取消收藏");
                    break;
                case "changeBarViewsState":
                    JSONObject object5 = new JSONObject(commandArgs);
                    boolean state = object5.optBoolean("state");
                    String callback2 = object5.optString("callbackId");
                    // state false replies to the callback with '1','1', hides the bottom bar and
                    // title bar, and makes the window full screen. state true restores both bars
                    // and leaves full screen without sending a callback.
                    if (!state) {
                        String format1 = "javascript:callbackFromNative(%1$s, '1', '1')";
                        String call1 = String.format(format1, callback2);
                        final String finalCall1 = call1;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(finalCall1);
                                sv_detail.setVisibility(View.GONE);
                                rl_title.setVisibility(View.GONE);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sv_detail.setVisibility(View.VISIBLE);
                                rl_title.setVisibility(View.VISIBLE);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            }
                        });
                    }
                    break;
                case "callNativeProduct":
                    // Logged-out users go to login. If the page is not a product page (type other
                    // than 2) or the product is not bought, OrderDetailActivity gets the raw
                    // arguments. If it is bought, the course page opens with orderSn and prodId.
                    // An unknown state stores the tap for isPurchased's onFinish.
                    if (!shared.getBoolean("loginstate", false)) {
                        Intent intent2 = new Intent(DetailActivity.this, LoginActivity.class);
                        startActivityForResult(intent2, REQUECT_LOGIN);
                    } else {
                        Logger.e("nmmm", detailType + ":" + isPurchase);
                        if (detailType != 2 || isPurchase == 0) {
                            Intent intent2 = new Intent(DetailActivity.this, OrderDetailActivity.class);
                            intent2.putExtra("commandArgs", commandArgs);
                            startActivity(intent2);
                        } else if (isPurchase == 1){
                            Intent intent2 = new Intent(DetailActivity.this, RecordedVideoCourseActivity.class);
                            intent2.putExtra("orderSn", orderSn);
                            intent2.putExtra("prodId", prodId);
                            startActivity(intent2);
                        } else {
                            //购买状态未知，等待查询结束后再跳转
                            isCallNativeProduct = true;
                            prodArgs = commandArgs;
                        }
                    }
                    break;
                case "saveImgToClient":
                    JSONObject object6 = new JSONObject(commandArgs);
                    String imgUrl = null;
                    if (object6 != null) {
                        imgUrl = object6.optString("imgUrl");
                    }
                    // Fetches the image by URL through NUtils with task id 1 and saves the
                    // returned bitmap to the gallery via SDCardHelper. A missing imgUrl key yields
                    // an empty string.
                    NUtils.get(1, imgUrl,
                            new NUtils.CallBitmap() {
                                @Override
                                public void responseBitmap(int taskId, String imgPath, Bitmap bitmap) {
                                    SDCardHelper.saveImageToGallery(DetailActivity.this, bitmap);
                                }
                            });
                    break;
            }
        }

        @JavascriptInterface
        public void back() {
            if (!BaseApplication.hasMainActivity) {
                Intent intent = new Intent(DetailActivity.this, MainActivity.class);
                intent.putExtra("main_page", "info_page");
                intent.putExtra("info_page", 0);
                startActivity(intent);
            } else {
                finish();
            }
        }

        @JavascriptInterface
        public void updateSuccess() {
            // The toast is posted to the UI thread because bridge methods may be called off it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.makeText(DetailActivity.this, R.drawable.dialog_update_seccuss);
                }
            });
        }
    }

    /**
     * POSTs to ChangeShareNumUrl followed by the item ID, without an Authorization header, and
     * only logs the response. It does nothing until the page has sent keyboardData.
     */
    private void updateShareNum() {
        if (keyboardData != null) {
            StringRequest request = new StringRequest(Config.ChangeShareNumUrl + keyboardData.getItemID(), RequestMethod.POST);
            CallServer.getInstance().request(1, request, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    super.onSucceed(what, response);
                    Logger.e("nmmshare", response.get());
                }
            });
        }
    }

    /**
     * Offers three items: 0 requests storage permission for the gallery, 1 requests camera
     * permission, and 2 just dismisses. isClick is reset first because choosing an item also
     * dismisses the dialog.
     */
    private void openGallery() {
        isClick = false;
        CharSequence[] items = {"相册", "相机", "取消"};
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                isClick = true;
                                requestPermission(REQUECT_CODE_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                break;
                            case 1:
                                isClick = true;
                                requestPermission(REQUECT_CODE_CAMERA, Manifest.permission.CAMERA);
                                break;
                            default:
                                dialog.dismiss();
                        }
                    }
                }).create();
        // Dismissal without a chosen action (the cancel item, back key or an outside tap)
        // completes the pending file request with null.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isClick) {
                    cancleFileCall();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Completes whichever chooser callback is pending with null and clears it. The single-file
     * callback is checked first, matching the order used in onActivityResult.
     */
    private void cancleFileCall() {
        if (mSingleFileCallback != null) {
            mSingleFileCallback.onReceiveValue(null);
            mSingleFileCallback = null;
        } else if (mMultiFileCallback != null) {
            mMultiFileCallback.onReceiveValue(null);
            mMultiFileCallback = null;
        }
    }

    private void openCamera() {
        if (SDCardHelper.isSDCardMounted()) {
            String imageName = "IMG_" + DateUtils.getSysDate() + ".jpg";
            File imagePath = new File(Environment.getExternalStorageDirectory(), imageName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, imagePath.getAbsolutePath());
                cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                cameraUri = Uri.fromFile(imagePath);
            }
            if (cameraUri != null) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, SELECT_CAMER);
            }
        }
    }

    private void openPicture() {
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*");
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, SELECT_PICTURE);
    }

    @Override
    protected void onPermissionResult(int requestCode, String permission, Boolean result) {
        // A granted permission opens the gallery or camera according to the request code. A denial
        // completes the pending file request with null.
        if (result) {
            switch (requestCode) {
                case REQUECT_CODE_SDCARD:
                    openPicture();
                    break;
                case REQUECT_CODE_CAMERA:
                    openCamera();
                    break;
            }
        } else {
            cancleFileCall();
        }
    }

    /**
     * 判断是否已购买
     */
    public void isPurchased() {
        // The Authorization value comes straight from Methods.getToken, unlike the
        // token_type-plus-refreshToken value used by the other requests.
        String token = Methods.getToken(this);
        StringRequest request = new StringRequest(Config.ISMyOrdersUrl + prodId);
        Logger.e("nmmorders", Config.ISMyOrdersUrl + prodId);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Logger.e("nmmorders", response.get());
                try {
                    JSONObject object = new JSONObject(response.get());
                    // A code other than 1000 first sets 0. If data is then missing, getJSONObject
                    // throws and 0 stays. If data is present, its isPurchase wins, and optInt
                    // gives 0 when absent. For example, data {"isPurchase":1,"orderSn":42} sets
                    // isPurchase 1 and orderSn 42.
                    if (object.optInt("code", 0) != 1000) {
                        isPurchase = 0;
                    }
                    JSONObject obj = object.getJSONObject("data");
                    isPurchase = obj.optInt("isPurchase");
                    if (isPurchase == 1) {
                        orderSn = obj.optInt("orderSn");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                // A network failure counts as not bought, so a deferred product tap goes to the
                // order page.
                isPurchase = 0;
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // onFinish runs after either outcome and replays a product tap made while the
                // state was unknown. It picks the course page when bought, and the order page with
                // the stored prodArgs otherwise.
                if (isCallNativeProduct) {
                    if (isPurchase == 1) {
                        Intent intent2 = new Intent(DetailActivity.this, RecordedVideoCourseActivity.class);
                        intent2.putExtra("orderSn", orderSn);
                        intent2.putExtra("prodId", prodId);
                        startActivity(intent2);
                    } else {
                        Intent intent2 = new Intent(DetailActivity.this, OrderDetailActivity.class);
                        intent2.putExtra("commandArgs", prodArgs);
                        startActivity(intent2);
                    }
                }
            }
        });
    }

}
