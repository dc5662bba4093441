/*
 * Verifies a phone number with an SMS code during sign-up, then trades the registration's
 * authorization code for OAuth tokens and stores them, or lets the user sign in through QQ or
 * WeChat instead. onCreate reads phone, token, stamp and timeStamp from the launching intent; the
 * register button sends them with the typed code as a PUT, and a true "Result" leads to a POST of
 * the returned AuthCode to the login URL. The resend link restarts a 60-second countdown and calls
 * sendMsg, which replaces stamp and timeStamp, so a later register uses the newest pair.
 * Third-party login runs through authListener, which either opens LoginBindActivity when no
 * AuthCode comes back or exchanges the code via saveToken. Both token paths write to the
 * preferences object opened in onCreate, so it must exist before any network callback runs.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.ClearEditText;
import com.oblarel.NewCloudApp.tools.CommenDialog;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.NetWorkUtils;
import com.oblarel.NewCloudApp.tools.SweetAlertDialog;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen holding the code-entry form, the resend countdown and the QQ/WeChat login buttons, all
 * wired up in onCreate.
 */
public class RegisterCodeActivity extends BaseActivity {

    /**
     * Code input; textWatcher watches it so the register button is only enabled while it holds
     * text.
     */
    private ClearEditText cet_verfication;
    private Button btn_register;
    private ImageButton ibtn_return;
    private TextView tv_verification;
    private TextView tv_showphone;
    /**
     * Phone number from the intent; sent with every request and saved as "mobile" after login.
     */
    private String phone;
    /**
     * Value from the intent, used as the Authorization header on the register, resend and
     * third-party lookup requests.
     */
    private String token;
    /**
     * stamp and timeStamp start from the intent and are overwritten by sendMsg, so register always
     * sends the pair from the most recent code request.
     */
    private String stamp;
    private String timeStamp;
    /**
     * Preferences that receive the login state and tokens from both the register path and
     * saveToken.
     */
    private SharedPreferences shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_code);
        cet_verfication = (ClearEditText) findViewById(R.id.cet_reg_verfication);
        btn_register = (Button) findViewById(R.id.btn_register);
        ibtn_return = (ImageButton) findViewById(R.id.ibtn_reg_return);
        tv_verification = (TextView) findViewById(R.id.tv_reg_verification);
        cet_verfication.addTextChangedListener(textWatcher);
        tv_showphone = (TextView) findViewById(R.id.tv_showphone);
        ll_wechat = (LinearLayout) findViewById(R.id.ll_login_wechat);
        ll_qq = (LinearLayout) findViewById(R.id.ll_login_qq);

        shared = getSharedPreferences("lemonacc", MODE_PRIVATE);

        // Opens the keyboard at once so the user can type the code.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        phone = getIntent().getStringExtra("phone");
        token = getIntent().getStringExtra("token");
        stamp = getIntent().getStringExtra("stamp");
        timeStamp = getIntent().getStringExtra("timeStamp");
        tv_showphone.setText("短信验证码已发送至 +" + phone);
        // 60000 ms total with 1000 ms ticks; it starts right away because the first code was
        // already sent before this screen opened.
        final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
        myCountDownTimer.start();
        btn_register.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(cet_verfication.getWindowToken(), 0);
                // Disabled to stop double submission; each ending path (login onFinish, failure
                // dialog, JSON error, register onFailed) re-enables it, so a new exit path must do
                // the same.
                btn_register.setEnabled(false);
                btn_register.setBackgroundResource(R.drawable.long_btn_unclick);
                String verfication = cet_verfication.getText().toString();
                // PUT to the registration URL; sendMsg uses the same URL with POST to request a
                // code.
                final StringRequest request = new StringRequest(Config.RegisterNewUrl, RequestMethod.PUT);
                request.add("Mobile", phone);
                request.add("ClientId", "123456");
                request.add("VerifyCode", verfication);
                request.add("RegIp", Methods.getIPAddress(RegisterCodeActivity.this));
                request.add("Stamp", stamp);
                request.add("TimeStamp", timeStamp);
                request.addHeader("Authorization", token);
                // One progress dialog covers both the register and the follow-up login request;
                // its title changes at the login step and the login's onFinish dismisses it.
                final SweetAlertDialog sweetAlertDialogg = new SweetAlertDialog(RegisterCodeActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                sweetAlertDialogg.setTitleText("注册中");
                sweetAlertDialogg.show();
                // The outer listener has no onFinish, so every branch below restores the dialog
                // and button itself.
                CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        super.onSucceed(what, response);
                        Logger.e("nmmmreg", response.get());
                        try {
                            JSONObject object = new JSONObject(response.get());
                            // optBoolean gives false when "Result" is missing, which falls into
                            // the failure dialog.
                            if (object.optBoolean("Result")) {
                                // Exchanges the AuthCode from the register reply for tokens with
                                // the authorization_code grant, the same exchange the third-party
                                // path performs.
                                final StringRequest request1 = new StringRequest(Config.LoginUrl, RequestMethod.POST);
                                request1.add("code", object.optString("AuthCode"));
                                request1.add("grant_type", "authorization_code");
                                request1.add("client_id", "123456");
                                request1.add("client_secret", "abcdef");
                                request1.add("redirect_uri", "");
                                sweetAlertDialogg.setTitleText("正在登录");
                                CallServer.getInstance().request(1, request1, new SimpleResponseListener<String>() {
                                    @Override
                                    public void onSucceed(int what, Response<String> response) {
                                        super.onSucceed(what, response);
                                        // Only HTTP 200 stores tokens; any other code only shows a
                                        // toast.
                                        if (response.getHeaders().getResponseCode() == 200) {
                                            long time = System.currentTimeMillis();
                                            String json = response.get();
                                            // Defaults stay in place if parsing fails; a missing
                                            // token_type makes getString throw, so expires_in and
                                            // refresh_token keep 0 and null and are still written.
                                            String access_token = null;
                                            String refresh_token = null;
                                            String token_type = null;
                                            long expires_in = 0;
                                            try {
                                                JSONObject object = new JSONObject(json);
                                                access_token = object.optString("access_token");
                                                token_type = object.getString("token_type");
                                                expires_in = object.optLong("expires_in");
                                                refresh_token = object.optString("refresh_token");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            SharedPreferences.Editor edit = shared.edit();
                                            edit.putBoolean("loginstate", true);
                                            edit.putString("token_type", token_type);
                                            edit.putString("access_token", access_token);
                                            edit.putString("refresh_token", refresh_token);
                                            // Absolute expiry in ms: expires_in 7200 gives
                                            // 7,200,000 plus the current time.
                                            edit.putLong("expires", expires_in * 1000 + time);
                                            // The long suffix matters: 30*24*3600 is 2,592,000 as
                                            // int, and times 1000 gives 2,592,000,000, past the
                                            // int limit of 2,147,483,647, so the last multiply
                                            // must be done in long.
                                            edit.putLong("refresh_expires", 30 * 24 * 3600 * 1000l + time);
                                            edit.putString("mobile", phone);
                                            // commit writes synchronously, so the values are
                                            // stored before finish closes the screen.
                                            edit.commit();
                                            MobclickAgent.onProfileSignIn(phone);
                                            // Result 4 matches RES_REGISTER, while the third-party
                                            // paths return RES_THIRDPARTY (3), letting the caller
                                            // tell the two apart.
                                            setResult(4);
                                            BaseApplication baseApplication = (BaseApplication) getApplication();
                                            baseApplication.isRegisterSuccess = true;
                                            finish();
                                        } else {
                                            showShortToast("密码错误！");
                                        }
                                    }

                                    @Override
                                    public void onFailed(int what, Response<String> response) {
                                        super.onFailed(what, response);
                                        showShortToast("网络故障,请稍后再试");
                                    }

                                    @Override
                                    public void onFinish(int what) {
                                        super.onFinish(what);
                                        // onFinish runs after success or failure of the login
                                        // request, so the dialog and button are restored either
                                        // way.
                                        sweetAlertDialogg.dismiss();
                                        btn_register.setBackgroundResource(R.drawable.long_btn);
                                        btn_register.setEnabled(true);
                                    }
                                });
                            } else {
                                // Register was refused: the progress dialog is dismissed and a
                                // dialog shows the reason instead.
                                sweetAlertDialogg.dismiss();
                                final CommenDialog dialog2 = new CommenDialog(RegisterCodeActivity.this, R.layout.dialog_register_fail);
                                dialog2.getView(R.id.tv_pub_dialog_ok).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog2.getDialog().dismiss();
                                    }
                                });
                                TextView tv_pub_dialog_content = (TextView) dialog2.getView(R.id.tv_pub_dialog_content);
                                TextView tv_pub_dialog_title = (TextView) dialog2.getView(R.id.tv_pub_dialog_title);
                                tv_pub_dialog_title.setText("注册失败");
                                // Uses "Message" first, then "Msg", then a fixed text; optString
                                // returns "" for a missing key, so the empty check picks the
                                // fallback.
                                if (object.optString("Message") != null && !object.optString("Message").equals("")) {
                                    tv_pub_dialog_content.setText(object.optString("Message"));
                                } else if (object.optString("Msg") != null && !object.optString("Msg").equals("")) {
                                    tv_pub_dialog_content.setText(object.optString("Msg"));
                                } else {
                                    tv_pub_dialog_content.setText("注册失败");
                                }
                                dialog2.getDialog().show();
                                btn_register.setBackgroundResource(R.drawable.long_btn);
                                btn_register.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sweetAlertDialogg.dismiss();
                            btn_register.setBackgroundResource(R.drawable.long_btn);
                            btn_register.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        super.onFailed(what, response);
                        Logger.e("zc", "fail-----");
                        sweetAlertDialogg.dismiss();
                        btn_register.setBackgroundResource(R.drawable.long_btn);
                        btn_register.setEnabled(true);
                    }
                });
            }
        });
        // Back button closes the screen without setting a result.
        ibtn_return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The link can only be tapped after the countdown finishes, because onTick makes it
        // unclickable; restarting here locks it again for 60 seconds.
        tv_verification.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myCountDownTimer.start();
                sendMsg();
            }
        });
        // Must be set before the QQ and WeChat listeners can fire, since both use it.
        mShareAPI = UMShareAPI.get(this);
        ll_qq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept unclickable until an authListener callback or the lookup's onFinish
                // re-enables it, which blocks repeated login attempts.
                ll_qq.setClickable(false);
                // provider and appid go into fields because authListener and saveToken read them
                // later, after the platform returns.
                provider = "QQ";
                if (!NetWorkUtils.isNetworkConnected(RegisterCodeActivity.this)) {
                    Toast.makeText(RegisterCodeActivity.this, "网络故障,请稍后尝试！", Toast.LENGTH_SHORT).show();
                    ll_qq.setClickable(true);
                } else {
                    appid = "1030";
                    mShareAPI.getPlatformInfo(RegisterCodeActivity.this, SHARE_MEDIA.QQ, authListener);
                }
            }
        });
        ll_wechat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_wechat.setClickable(false);
                provider = "WX";
                if (!NetWorkUtils.isNetworkConnected(RegisterCodeActivity.this)) {
                    ll_wechat.setClickable(true);
                    Toast.makeText(RegisterCodeActivity.this, "网络故障,请稍后尝试", Toast.LENGTH_SHORT).show();
                } else {
                    appid = "1020";
                    // WeChat login is only attempted when the app is installed; otherwise the
                    // button is re-enabled and a toast explains.
                    if (!mShareAPI.isInstall(RegisterCodeActivity.this, SHARE_MEDIA.WEIXIN)) {
                        ll_wechat.setClickable(true);
                        Toast.makeText(RegisterCodeActivity.this, "您尚未安装微信！", Toast.LENGTH_SHORT).show();
                    } else {
                        mShareAPI.getPlatformInfo(RegisterCodeActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    }
                }
            }
        });
    }

    /**
     * Enables the register button for any non-empty code, for example a single digit, and disables
     * it again when the field is cleared.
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
            if (cet_verfication.getText().length() > 0) {
                btn_register.setBackgroundResource(R.drawable.long_btn);
                btn_register.setEnabled(true);
            } else {
                btn_register.setBackgroundResource(R.drawable.long_btn_unclick);
                btn_register.setEnabled(false);
            }
        }
    };

    /**
     * Countdown that locks the resend link while it runs and unlocks it when it ends.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_verification.setClickable(false);
            // Integer division shows whole seconds: 59400 ms left displays 59.
            tv_verification.setText(millisUntilFinished / 1000 + "秒后重新发送");
            tv_verification.setTextColor(getResources().getColor(R.color.colorLine));
        }

        @Override
        public void onFinish() {
            // At the end the link reads as a resend prompt, turns clickable and switches back to
            // the main color.
            tv_verification.setText("重新获取验证码");
            tv_verification.setClickable(true);
            tv_verification.setTextColor(getResources().getColor(R.color.colorMain));
        }
    }

    // ===================================================================================第三方登录
    private LinearLayout ll_wechat, ll_qq;
    /**
     * Fields below hold third-party login state shared between the click handlers, authListener
     * and saveToken.
     */
    private UMShareAPI mShareAPI;
    private String provider = null;
    private String access_token = null;
    private String token_type = null;
    private long expires_in = 0;
    private String refresh_token = null;
    private String appid;
    private String openid;
    private String uid;
    private String nick;
    /**
     * REQ_THIRDPARTY equals the literal 1 used for startActivityForResult and checked in
     * onActivityResult; RES_THIRDPARTY is the result set by both third-party exits.
     */
    private final int REQ_THIRDPARTY = 1;
    private final int REQ_REGISTER = 2;
    private final int RES_THIRDPARTY = 3;
    private final int RES_REGISTER = 4;

    /**
     * Gets the platform's user info, then asks the server whether that account already maps to an
     * AuthCode.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // uid is sent as openUserSn; nick and openid are only forwarded to the bind screen.
            uid = data.get("uid");
            nick = data.get("name");
            openid = data.get("openid");
            // Built without a method argument, so the library's default method applies.
            final StringRequest request = new StringRequest(Config.ApiLoginUrl);
            request.addHeader("Authorization", token);
            request.add("appid", appid);
            request.add("openUserSn", uid);

            CallServer.getInstance().request(2, request, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    super.onSucceed(what, response);

                    JSONObject jsonobj = null;
                    String authcode = null;
                    try {
                        jsonobj = new JSONObject(response.get());
                        // Trimmed so a whitespace-only AuthCode counts as empty.
                        authcode = jsonobj.optString("AuthCode").trim();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // No AuthCode, including a reply that failed to parse and left authcode null,
                    // means the account isn't bound yet, so the bind screen gets every value it
                    // needs.
                    if (authcode == null || authcode.length() == 0) {
                        Intent intent = new Intent(RegisterCodeActivity.this, LoginBindActivity.class);
                        intent.putExtra("token", token);
                        intent.putExtra("uid", uid);
                        intent.putExtra("nick", nick);
                        intent.putExtra("appid", appid);
                        intent.putExtra("openid", openid);
                        intent.putExtra("provider", provider);
                        // Request code 1 is what onActivityResult checks to close this screen
                        // after a successful bind.
                        startActivityForResult(intent, 1);
                    } else {
                        // The AuthCode is exchanged for tokens the same way as after phone
                        // registration.
                        StringRequest request = new StringRequest(Config.LoginUrl, RequestMethod.POST);
                        request.add("code", authcode);
                        request.add("grant_type", "authorization_code");
                        request.add("client_id", "123456");
                        request.add("client_secret", "abcdef");
                        request.add("redirect_uri", "");
                        // RES_THIRDPARTY (3) is reused here as the request's what value.
                        CallServer.getInstance().request(RES_THIRDPARTY, request, new SimpleResponseListener<String>(){
                            public void onSucceed(int what, Response<String> response)
                            {
                                super.onSucceed(what, response);
                                // Non-200 replies are dropped with no message; only 200 reaches
                                // saveToken.
                                if(response.getHeaders().getResponseCode() == 200)
                                {
                                    saveToken(response.get());
                                }
                            }

                            @Override
                            public void onFailed(int what, Response<String> response) {
                                super.onFailed(what, response);
                                Toast.makeText(RegisterCodeActivity.this,"网络故障,请稍后尝试",Toast.LENGTH_SHORT).show();
                            }

                        });
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    super.onFailed(what, response);
                    showLongToast("onFailed" + response.get());
                }

                // Re-enables both login buttons once the lookup ends, before the token exchange
                // finishes, since that request has no onFinish of its own.
                @Override
                public void onFinish(int what) {
                    super.onFinish(what);
                    ll_qq.setClickable(true);
                    ll_wechat.setClickable(true);
                }
            });
        }

        // Platform errors and cancels also re-enable both buttons so the user can retry.
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ll_qq.setClickable(true);
            ll_wechat.setClickable(true);
            Toast.makeText(mContext, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ll_qq.setClickable(true);
            ll_wechat.setClickable(true);
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();

        }
    };

    /**
     * Parses the token reply into the instance fields and stores them under the same keys and
     * expiry rules as the register path, then ends the screen with RES_THIRDPARTY; with a non-null
     * provider, sign-in analytics include it.
     */
    private void saveToken(String json)
    {
        long time = System.currentTimeMillis();
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            access_token = jsonObject.optString("access_token");
            // getString throws when token_type is missing, so expires_in and refresh_token keep
            // their previous field values.
            token_type = jsonObject.getString("token_type");
            expires_in = jsonObject.optLong("expires_in");
            refresh_token = jsonObject.optString("refresh_token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = shared.edit();

        editor.putBoolean("loginstate", true);
        editor.putString("token_type", token_type);
        editor.putString("access_token", access_token);
        editor.putString("refresh_token", refresh_token);
        // Same conversion as registration: seconds to ms added to now, and a 30-day refresh window
        // computed in long to avoid int overflow.
        editor.putLong("expires", expires_in * 1000 + time);
        editor.putLong("refresh_expires", 30 * 24 * 3600 * 1000l + time);
        editor.putString("mobile", phone);
        editor.commit();
        // provider is set by the QQ and WeChat handlers before authListener runs, so the null
        // branch only matters if this is reached another way.
        if (provider == null) {
            MobclickAgent.onProfileSignIn(phone);
        } else {
            MobclickAgent.onProfileSignIn(provider, phone);
        }
        setResult(RES_THIRDPARTY);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Only a bind that returns RESULT_OK for request 1 closes this screen; a cancelled
            // bind leaves the user here.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                setResult(RES_THIRDPARTY);
                finish();
            }
    }

    /**
     * Requests a new SMS code and, on success, replaces stamp and timeStamp so the next register
     * matches that code.
     */
    private void sendMsg () {
        Logger.e("nmmmreg", "==============");
        final StringRequest req = new StringRequest(Config.RegisterNewUrl, RequestMethod.POST);
        req.add("Mobile", phone);
        req.add("ClientId", "123456");
        req.add("client_secret", "abcdef");
        req.addHeader("Authorization", token);
        CallServer.getInstance().request(1, req, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Logger.e("nmmmreg", response.responseCode() + "");
                Logger.e("nmmmreg", response.get());
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    // On success the new pair comes from the "Data" object; if it is missing,
                    // getJSONObject throws and the old stamp and timeStamp stay.
                    if (jsonObject.optBoolean("Result")){
                        JSONObject jo = jsonObject.getJSONObject("Data");
                        stamp = jo.optString("Stamp");
                        timeStamp = jo.optString("TimeStamp");
                    }else {
                        // Shows the server's "Msg", or a fixed failure text when the key is
                        // missing.
                        CommonUtils.singleDialog(RegisterCodeActivity.this, jsonObject.optString("Msg", "获取验证码失败"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                Logger.e("nmmmreg", "onFailed" + response.get());
                // Network failure shows a dialog; the countdown keeps running, so the user waits
                // for it to end before retrying.
                CommonUtils.singleDialog(RegisterCodeActivity.this, "获取验证码失败");
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                Logger.e("nmmmreg", "-----------onFinish");
            }
        });
    }
}
