/*
 * Binds a third-party login to a mobile number and then signs the user in. onCreate reads the
 * third-party identity from the launching Intent. Tapping the code text POSTs the phone number to
 * Config.ApiLoginUrl and keeps the returned Stamp. The confirm button PUTs the phone, typed code,
 * stamp and identity, and exchanges any nonempty AuthCode it gets back at Config.LoginUrl for
 * tokens. saveToken stores those tokens with their expiry times in the "lemonacc" preferences and
 * finishes with RESULT_OK. Confirm only proceeds once stamp is set, which happens only in the code
 * request's success callback.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.LoginBind;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.ClearEditText;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.PhoneNoUtil;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号绑定登录
 */

public class LoginBindActivity extends BaseActivity {

    private TextView tv_code;
    private Button btn_ok;
    private ClearEditText cet_phone, cet_code;
    private ImageButton ibtn_return;
    /**
     * token, uid, nick, appid, openid and provider come from the Intent in onCreate. phone is
     * re-read from the field on each click. stamp stays null until a code request succeeds.
     */
    private String token, uid, nick, appid, openid, phone, stamp,provider;
    /**
     * These are filled from the token endpoint's JSON in saveToken just before being written to
     * preferences.
     */
    private String access_token = null, token_type = null, refresh_token = null;
    private long expires_in = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bind);

        tv_code = (TextView) findViewById(R.id.tv_login_bind_code);
        btn_ok = (Button) findViewById(R.id.btn_login_bind_ok);
        cet_phone = (ClearEditText) findViewById(R.id.cet_login_bind_phone);
        cet_code = (ClearEditText) findViewById(R.id.cet_login_bind_code);
        ibtn_return = (ImageButton) findViewById(R.id.ibtn_login_bind_return);
        // Any extra missing from the Intent is null here, and the requests below pass these values
        // on unchanged.
        token = getIntent().getStringExtra("token");
        uid = getIntent().getStringExtra("uid");
        nick = getIntent().getStringExtra("nick");
        appid = getIntent().getStringExtra("appid");
        openid = getIntent().getStringExtra("openid");
        provider = getIntent().getStringExtra("provider");

        ibtn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a MainActivity behind this screen, it opens one and leaves this screen
                // in place. Otherwise it just finishes.
                if (!BaseApplication.hasMainActivity) {
                    Intent intent = new Intent(LoginBindActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                } else {
                    LoginBindActivity.this.finish();
                }
            }
        });
        // 验证码按钮处理，倒计时
        final CountDownTimer myCountDownTimer = new MyCountDownTimer(
                60 * 1000, 1000);
        // The same timer instance is restarted on each send. While it runs, onTick keeps the text
        // unclickable.
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone = cet_phone.getText().toString();
                // Length 11 plus the pattern, which is anchored by that length, means find()
                // succeeds only on exactly 11 digits starting with 1 then 3–9. For example,
                // 13812345678 passes and 12812345678 does not. A failing number does nothing, with
                // no toast.
                if (phone.length() == 11) {
                    // 手机号的正则表达式
                    String regExp = "[1][3-9]\\d{9}";
                    Pattern p = Pattern.compile(regExp);
                    Matcher m = p.matcher(phone);
                    if (m.find()) {
                        // The countdown starts before the request is sent, so the button is locked
                        // even if the request fails.
                        myCountDownTimer.start();
                        StringRequest request = new StringRequest(Config.ApiLoginUrl, RequestMethod.POST);
                        request.addHeader("Authorization", token);
                        request.add("Mobile", phone);
                        request.add("clientId", "123456");
                        request.add("appId", appid);
                        request.add("uid", openid);
                        CallServer.getInstance().request(2, request, new SimpleResponseListener<String>() {
                            @Override
                            public void onSucceed(int what, Response<String> response) {
                                super.onSucceed(what, response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response.get());
                                    // optString gives an empty string, not null, when Stamp is
                                    // absent. A successful response without Stamp therefore still
                                    // lets confirm proceed.
                                    stamp = jsonObject.optString("Stamp");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed(int what, Response<String> response) {
                                super.onFailed(what, response);
                                showLongToast("onFailed" + response.get());
                            }
                        });
                    }
                }
            }
        });

        // 确定按钮
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = cet_phone.getText().toString();
                // 判断是不是手机号
                if (!PhoneNoUtil.isPhoneLegal(phone)) {
                    showShortToast("手机号码有误！");
                } else if (stamp == null) {
                    showShortToast("请重新获取验证码");
                } else {
                    // The button is disabled for the whole request and re-enabled in onFinish.
                    // This blocks duplicate binds from repeated taps.
                    btn_ok.setBackgroundResource(R.drawable.long_btn_unclick);
                    btn_ok.setEnabled(false);
                    StringRequest request = new StringRequest(Config.ApiLoginUrl, RequestMethod.PUT);
                    request.addHeader("Authorization", token);
                    LoginBind loginBind = new LoginBind();
                    loginBind.setMobile(phone);
                    loginBind.setClientId("123456");
                    loginBind.setVerifyCode(cet_code.getText().toString());
                    loginBind.setStamp(stamp);
                    // The nested identity object carries the third-party app id, the openid as
                    // user number, the nick and uid, plus the device IP.
                    LoginBind.OpenUserInfoEntity openUserInfo = new LoginBind.OpenUserInfoEntity();
                    openUserInfo.setAppId(appid);
                    openUserInfo.setAppUserSn(openid);
                    openUserInfo.setUserName(nick);
                    openUserInfo.setUnionId(uid);
                    openUserInfo.setRegIp(Methods.getIPAddress(LoginBindActivity.this));
                    loginBind.setOpenUserInfo(openUserInfo);
                    Gson gson = new Gson();
                    // Gson serializes the LoginBind bean, and setDefineRequestBodyForJson sends it
                    // as the raw JSON body of the PUT.
                    String body = gson.toJson(loginBind);
                    request.setDefineRequestBodyForJson(body);
                    CallServer.getInstance().request(2, request, new SimpleResponseListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            super.onSucceed(what, response);
                            String AuthCode = null,Msg = null;
                            try {
                                JSONObject jsonObject = new JSONObject(response.get());
                                AuthCode = jsonObject.optString("AuthCode").trim();
                                Msg = jsonObject.optString("Msg").trim();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // An empty or missing AuthCode is taken as a failed bind, and the
                            // server's Msg is shown instead.
                            if (AuthCode == null || AuthCode.length() == 0) {//绑定账户失败
                                showShortToast(Msg);
                            } else {
                                // The AuthCode is exchanged as an authorization_code grant using
                                // the client id and secret, with an empty redirect_uri.
                                StringRequest request = new StringRequest(Config.LoginUrl, RequestMethod.POST);
                                request.add("code", AuthCode);
                                request.add("grant_type", "authorization_code");
                                request.add("client_id", "123456");
                                request.add("client_secret", "abcdef");
                                request.add("redirect_uri", "");
                                CallServer.getInstance().request(3, request, new SimpleResponseListener<String>() {
                                    @Override
                                    public void onSucceed(int what, Response<String> response) {
                                        super.onSucceed(what, response);
                                        // Only HTTP status 200 counts as success. Any other status
                                        // that still reaches onSucceed shows the wrong-password
                                        // toast.
                                        int code = response.getHeaders().getResponseCode();
                                        // 如果返回正确
                                        if (code == 200) {
                                            String result = response.get();
                                            saveToken(result);
                                        } else {
                                            // 不正确
                                            showShortToast("密码错误！");
                                        }
                                    }

                                    @Override
                                    public void onFailed(int what, Response<String> response) {
                                        super.onFailed(what, response);
                                        showShortToast("网络故障,请稍后再试");
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            super.onFailed(what, response);
                            showLongToast("onFailed" + response.get());
                        }

                        @Override
                        public void onFinish(int what) {
                            super.onFinish(what);
                            // onFinish runs after both success and failure, so the button is
                            // re-enabled whatever the outcome. This bypasses the field-length rule
                            // in textWatcher until the next edit.
                            btn_ok.setBackgroundResource(R.drawable.long_btn);
                            btn_ok.setEnabled(true);
                        }
                    });
                }
            }
        });

        // EditText添加内容监听
        cet_phone.addTextChangedListener(textWatcher);
        // textWatcher is an instance field initialized before onCreate runs, so it is already set
        // here. The one watcher serves both fields.
        cet_code.addTextChangedListener(textWatcher);
    }


    // 把token保存起来
    private void saveToken(String token) {
        SharedPreferences preferences;
        // The time is captured before parsing, and both expiry values are offsets from this
        // moment.
        long currenttime = System.currentTimeMillis();
        try {
            JSONObject jsonObject = new JSONObject(token);
            // 返回token、token的类型、token的过期时间（秒）、刷新令牌
            access_token = jsonObject.optString("access_token");
            // getString throws when token_type is missing. The catch then skips expires_in and
            // refresh_token, which keep their earlier values (0 and null at first), yet loginstate
            // is still written as true.
            token_type = jsonObject.getString("token_type");
            expires_in = jsonObject.optLong("expires_in");
            refresh_token = jsonObject.optString("refresh_token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        preferences = getSharedPreferences("lemonacc", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("loginstate", true);
        editor.putString("token_type", token_type);
        editor.putString("access_token", access_token);
        editor.putString("refresh_token", refresh_token);
        // Expires:过期时间（单位：毫秒）
        editor.putLong("expires", expires_in * 1000 + currenttime);
        // Refresh_expires:刷新令牌过期时间（单位：毫秒）
        editor.putLong("refresh_expires",
                30L * 24 * 60 * 60 * 1000 + currenttime);
        editor.putString("mobile", phone);
        // commit writes synchronously, so the preferences are saved before the screen finishes and
        // the caller reacts to RESULT_OK.
        editor.commit();
        // The analytics sign-in is recorded with the provider extra from the Intent and the phone
        // number.
        MobclickAgent.onProfileSignIn(provider, phone);
        setResult(RESULT_OK);
        finish();
        // 取消系统界面关闭动画
        overridePendingTransition(0, 0);
    }

    // EditText添加内容监听
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only when the phone field has exactly 11 characters and the
            // code field has at least 6. Otherwise it is greyed and disabled.
            if (cet_phone.getText().length() == 11
                    && cet_code.getText().length() > 5) {
                // 登录为可用状态
                btn_ok.setBackgroundResource(R.drawable.long_btn);
                btn_ok.setEnabled(true);
            } else {
                // 不可用状态
                btn_ok.setBackgroundResource(R.drawable.long_btn_unclick);
                btn_ok.setEnabled(false);
            }
        }

    };

    // 定义一个倒计时的内部类
    private class MyCountDownTimer extends CountDownTimer {
        /**
         * onCreate builds this with 60,000 ms total and 1,000 ms steps, giving about 60 ticks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // After the countdown ends, the text becomes clickable again in the main color so a
            // new code can be requested.
            tv_code.setText("重新发送");
            tv_code.setClickable(true);
            tv_code.setTextColor(getResources().getColor(R.color.colorMain));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_code.setClickable(false);
            // Whole seconds are shown by integer division. For example, 45,300 ms remaining shows
            // 45.
            tv_code.setText(millisUntilFinished / 1000 + "秒后重新发送");
            tv_code.setTextColor(getResources().getColor(R.color.colorLine));
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity first. Only if no MainActivity exists is one
        // started, matching the return button's check.
        super.onBackPressed();
        if (!BaseApplication.hasMainActivity) {
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
        }
    }
}
