/*
 * Runs phone-number sign-up: the user requests an SMS code, fills phone, code and password, and
 * submits registration. On success, the same phone and password are posted to the login endpoint.
 * The returned tokens go into the "lemonacc" preferences before the activity finishes with
 * RESULT_OK. A shared text watcher keeps the register button enabled only while all three fields
 * are non-empty, and the registration failure paths re-enable it. Sending a code takes two steps:
 * a POST that should set a registerToken cookie, then, ten seconds later, an SMS request that
 * carries that token.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.umeng.analytics.MobclickAgent;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.ClearEditText;
import com.oblarel.NewCloudApp.tools.CommenDialog;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.PhoneNoUtil;
import com.oblarel.NewCloudApp.tools.SweetAlertDialog;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 功能：注册Activity
 */
public class RegisterActivity extends BaseActivity {

    private ImageButton ibtn_show_pw, ibtn_return;
    private ClearEditText cet_phone, cet_verfication, cet_pw;
    private Button btn_register;
    private TextView tv_verification;

    /**
     * True means the password is masked, so the next tap on the eye button reveals it; each tap
     * flips the flag and the icon together.
     */
    private Boolean showPassword = true;

    /**
     * Captured when register is tapped and read later by the login callback, so the login uses the
     * values that were submitted. Tapping the code button also overwrites phone.
     */
    private String phone, password;

    /**
     * Stays null until a response cookie named registerToken is found. The delayed SMS send skips
     * its request while this is null or empty.
     */
    private String registerToken = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // All listeners are wired here once, after the layout is inflated, because initView looks
        // up views that only exist after setContentView.
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        ibtn_show_pw = (ImageButton) findViewById(R.id.ibtn_reg_show_pw);
        cet_phone = (ClearEditText) findViewById(R.id.cet_reg_phone);
        cet_verfication = (ClearEditText) findViewById(R.id.cet_reg_verfication);
        cet_pw = (ClearEditText) findViewById(R.id.cet_reg_pw);
        btn_register = (Button) findViewById(R.id.btn_register);
        ibtn_return = (ImageButton) findViewById(R.id.ibtn_reg_return);
        tv_verification = (TextView) findViewById(R.id.tv_reg_verification);
        // One watcher instance serves all three fields, so an edit in any of them re-checks the
        // full set.
        cet_phone.addTextChangedListener(textWatcher);
        cet_verfication.addTextChangedListener(textWatcher);
        cet_pw.addTextChangedListener(textWatcher);
        //始终显示软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        ibtn_show_pw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showPassword) {
                    showPassword = !showPassword;
                    ibtn_show_pw.setImageResource(R.drawable.login_pw_visible);
                    cet_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the text after each switch.
                    cet_pw.setSelection(cet_pw.getText().toString().length());
                } else {
                    showPassword = !showPassword;
                    ibtn_show_pw.setImageResource(R.drawable.login_pw_hide);
                    cet_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    cet_pw.setSelection(cet_pw.getText().toString().length());
                }
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden through each field's window token before the request
                // starts, so the progress dialog is not covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cet_pw.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(cet_verfication.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(cet_phone.getWindowToken(), 0);
                // Disabling the button prevents a second submission while a request is pending.
                // Only the registration failure paths turn it back on; the login paths finish the
                // activity instead.
                btn_register.setEnabled(false);
                btn_register.setBackgroundResource(R.drawable.long_btn_unclick);

                //注册请求
                phone = cet_phone.getText().toString();
                String verfication = cet_verfication.getText().toString();
                password = cet_pw.getText().toString();

                // The registration form carries the phone, password, SMS code and two fixed
                // channel fields.
                StringRequest registerRequest = new StringRequest(Config.RegisterUrl);
                registerRequest.add("Phone", phone);
                registerRequest.add("Password", password);
                registerRequest.add("MsgCode", verfication);
                registerRequest.add("Channel", "2010");
                registerRequest.add("Channel_Type", "1010");
                // A single progress dialog covers both the registration and the follow-up login
                // stage; only its title changes between them.
                final SweetAlertDialog sweetAlertDialogg = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                sweetAlertDialogg.setTitleText("注册中");
                sweetAlertDialogg.show();
                // The first argument, 3, is the what value CallServer hands back to this listener.
                CallServer.getInstance().request(3, registerRequest, new SimpleResponseListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        super.onSucceed(what, response);
                        Log.e("zc: ", response.get());
                        try {
                            JSONObject object = new JSONObject(response.get());
                            // optInt returns 0 when result is missing, so a reply without that
                            // field takes the failure branch.
                            if (object.optInt("result") == 1) {
                                //注册成功，调用登录接口
                                final StringRequest loginRequest = new StringRequest(Config.LoginUrl, RequestMethod.POST);// 请求对象
                                loginRequest.add("username", phone);
                                loginRequest.add("password", password);
                                loginRequest.add("grant_type", "password");
                                loginRequest.add("client_id", "YOUR_CLIENT_ID");
                                loginRequest.add("client_secret", "YOUR_CLIENT_SECRET");
                                sweetAlertDialogg.setTitleText("正在登录");
                                // Request id 0 marks the login call.
                                CallServer.getInstance().request(0, loginRequest, new SimpleResponseListener<String>() {
                                    @Override
                                    public void onSucceed(int what, Response<String> response) {
                                        super.onSucceed(what, response);
                                        Log.e("zc", "onSucceed: " + response.getHeaders().getResponseCode());
                                        // The login reply is judged by HTTP status alone. Any
                                        // other code dismisses the progress dialog and closes the
                                        // activity without saving a login.
                                        if (response.getHeaders().getResponseCode() == 200) {//登录成功
                                            //存储token、refreshtoken、过期时间戳等数据
                                            long nowtime = System.currentTimeMillis();//当前时间
                                            String jsonResult = response.get();
                                            String access_token = null, refresh_token = null, token_type = null;//token相关
                                            // If expires_in is absent, this stays 0 and the stored
                                            // access-token expiry equals nowtime.
                                            long expires_in = 0;
                                            try {
                                                JSONObject jo = new JSONObject(jsonResult);
                                                access_token = jo.optString("access_token");
                                                // getString throws when token_type is missing. The
                                                // catch then leaves expires_in at 0 and
                                                // refresh_token null, while access_token keeps what
                                                // was already read, and the preferences are still
                                                // written with those values.
                                                token_type = jo.getString("token_type");
                                                expires_in = jo.optLong("expires_in");
                                                refresh_token = jo.optString("refresh_token");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            SharedPreferences sharedPreferences = getSharedPreferences("lemonacc", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putBoolean("loginstate", true);
                                            editor.putString("token_type", token_type);
                                            editor.putString("access_token", access_token);//用户access_token
                                            editor.putString("refresh_token", refresh_token);//refresh_token
                                            // Example: an expires_in of 7200 seconds becomes
                                            // 7,200,000 ms added to nowtime.
                                            editor.putLong("expires", 1000 * expires_in + nowtime);
                                            // The cast makes the product long. As int, 86400 * 30
                                            // * 1000 = 2,592,000,000 would exceed 2,147,483,647
                                            // and overflow.
                                            editor.putLong("refresh_expires", (long) 86400 * 30 * 1000 + nowtime);//refresh  token超过30天就作废
                                            editor.putString("mobile", phone);//用户注册手机号码
                                            // commit writes synchronously, so the saved login is
                                            // in place before finish hands control back to the
                                            // caller.
                                            editor.commit();
                                            MobclickAgent.onProfileSignIn(phone);
                                            setResult(RESULT_OK);
                                            sweetAlertDialogg.dismiss();
                                            BaseApplication app = (BaseApplication) getApplication();
                                            // The application-wide flag lets other screens see
                                            // that a registration just completed.
                                            app.isRegisterSuccess = true;
                                            finish();
                                        } else {
                                            sweetAlertDialogg.dismiss();
                                            showShortToast("登录失败");
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onFailed(int what, Response<String> response) {
                                        // A transport failure of the login shows a network-fault
                                        // dialog, then dismisses the progress dialog and closes
                                        // the activity.
                                        super.onFailed(what, response);
                                        final CommenDialog commenDialog = new CommenDialog(RegisterActivity.this, R.layout.dialog_register_fail);
                                        TextView textContent = (TextView) commenDialog.getView(R.id.tv_pub_dialog_content);
                                        TextView textTitle = (TextView) commenDialog.getView(R.id.tv_pub_dialog_title);
                                        textContent.setText("登录失败");
                                        textTitle.setText("网络故障");
                                        commenDialog.getDialog().show();

                                        sweetAlertDialogg.dismiss();
                                        finish();
                                    }
                                });
                            } else {
                                sweetAlertDialogg.dismiss();
                                final CommenDialog commenDialog = new CommenDialog(RegisterActivity.this, R.layout.dialog_register_fail);
                                //确定按钮关闭对话框
                                View learn = commenDialog.getView(R.id.tv_pub_dialog_ok);
                                learn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commenDialog.getDialog().dismiss();
                                    }
                                });
                                TextView textContent = (TextView) commenDialog.getView(R.id.tv_pub_dialog_content);
                                TextView textTitle = (TextView) commenDialog.getView(R.id.tv_pub_dialog_title);
                                textTitle.setText("注册失败");
                                if (object.optString("msg") != null && !object.optString("msg").equals("")) {
                                    textContent.setText(object.optString("msg"));
                                } else {
                                    textContent.setText("注册失败");
                                }
                                commenDialog.getDialog().show();


                                // Re-enabling the button here lets the user fix the fields and
                                // submit again without retyping.
                                btn_register.setBackgroundResource(R.drawable.long_btn);
                                btn_register.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON shows no message; the dialog closes
                            // and the button becomes usable again.
                            e.printStackTrace();
                            sweetAlertDialogg.dismiss();
                            btn_register.setBackgroundResource(R.drawable.long_btn);
                            btn_register.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        super.onFailed(what, response);
                        Log.e("zc", "fail-----");
                        sweetAlertDialogg.dismiss();

                        btn_register.setBackgroundResource(R.drawable.long_btn);
                        btn_register.setEnabled(true);
                    }
                });
            }
        });

        // One timer of 60000 ms with 1000 ms ticks serves every tap; start() begins the
        // sixty-second countdown again from the full duration.
        final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
        tv_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = cet_phone.getText().toString();
                // An empty phone field is ignored without feedback; a non-empty number that fails
                // the check shows a toast instead.
                if (!phone.equals("")) {
                    if (PhoneNoUtil.isPhoneLegal(phone)) {
                        // The countdown starts before any network reply, so the code button stays
                        // locked for sixty seconds even if the request fails.
                        myCountDownTimer.start();

                        String url = "http://www.register-portal.example";
                        AsyncHttpClient client = new AsyncHttpClient();
                        // Backing the client with a persistent cookie store saves the response
                        // cookies, which the success callback reads back.
                        PersistentCookieStore myCookieStore = new PersistentCookieStore(RegisterActivity.this);//写到缓存
                        client.setCookieStore(myCookieStore);

                        client.post(url, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                // A fresh store instance reads the same persisted cookies. If
                                // several cookies named registerToken are present, the last one in
                                // the list wins.
                                PersistentCookieStore localCookieStore = new PersistentCookieStore(RegisterActivity.this);
                                List<Cookie> cookies = localCookieStore.getCookies();
                                for (Cookie cookie : cookies) {
                                    String cookieName = cookie.getName();
                                    String cookieValue = cookie.getValue();
                                    if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                                        if (cookieName.equals("registerToken")) {
                                            registerToken = cookieValue;
                                        }
                                    }
                                }
                                //延迟10秒后，若已取得 registerToken 则发送短信验证码
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Without a token, no SMS request is made and the user
                                        // gets no message, though the countdown keeps running.
                                        if (registerToken != null && !registerToken.equals("")) {
                                            StringRequest request = new StringRequest(Config.SendSMSForRegisterUrl, RequestMethod.POST);// 请求对象
                                            // The WebView is created only to read the default
                                            // browser user agent, which is sent with a " lemonapp"
                                            // suffix appended.
                                            WebView webView = new WebView(RegisterActivity.this);
                                            WebSettings webSettings = webView.getSettings();
                                            String userAgent = webSettings.getUserAgentString();
                                            request.setUserAgent(userAgent + " lemonapp");
                                            request.add("stype", 1);//stype=1 注册流程
                                            request.add("Phone", phone);
                                            // The token taken from the cookie goes in as the auth
                                            // parameter together with the phone and stype 1.
                                            request.add("auth", registerToken);//auth 从url中的cookie中取的动态参数

                                            // Request id 2 marks the SMS send to CallServer.
                                            CallServer.getInstance().request(2, request, new SimpleResponseListener<String>() {
                                                @Override
                                                public void onSucceed(int what, Response<String> response) {
                                                    super.onSucceed(what, response);
                                                    try {
                                                        JSONObject object = new JSONObject(response.get());
                                                        // optBoolean gives false when result is missing,
                                                        // which leads to the failure toast.
                                                        boolean sendSuccess = object.optBoolean("result");
                                                        if (!sendSuccess) {
                                                            showShortToast("注册失败");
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
                                }, 10000);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                            }
                        });
                    } else {
                        showShortToast("手机号有误");
                    }
                }
            }
        });

        ibtn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no MainActivity exists yet, one is started and this screen stays open beneath
                // it; otherwise this screen just closes.
                if (!BaseApplication.hasMainActivity) {//避免重复打开MainActivity
                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });

    }

    /**
     * Drives the code button label: it is locked and grey while counting, and clickable again in
     * the main colour at the end.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            tv_verification.setClickable(false);
            // Integer division truncates, so 59,999 ms remaining shows as 59 seconds.
            tv_verification.setText(l / 1000 + "秒后重新发送");
            tv_verification.setTextColor(getResources().getColor(R.color.colorLine));
        }

        @Override
        public void onFinish() {
            // Clickability is restored only here, so a tap during the countdown cannot restart it.
            tv_verification.setText("重新发送");
            tv_verification.setClickable(true);
            tv_verification.setTextColor(getResources().getColor(R.color.colorMain));
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this activity first; MainActivity is then started only when
        // none exists, matching the return button.
        super.onBackPressed();
        if (!BaseApplication.hasMainActivity) {//避免重复打开MainActivity
            Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 输入框改变
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only non-empty lengths are checked here; the phone format is checked solely by the
            // code button.
            if (cet_phone.getText().length() > 0 && cet_pw.getText().length() > 0 && cet_verfication.getText().length() > 0) {
                btn_register.setBackgroundResource(R.drawable.long_btn);
                btn_register.setEnabled(true);
            } else {
                btn_register.setBackgroundResource(R.drawable.long_btn_unclick);
                btn_register.setEnabled(false);
            }
        }
    };


}
