/*
 * Runs the forgot-password screen. The user enters a phone number, requests an SMS code, types
 * that code, and then moves on to NewPwActivity to set a new password. Requesting a code first
 * posts to a server through a client with a persistent cookie store, to obtain a registerToken
 * cookie. After a delay, it sends the SMS request through CallServer with that token as auth. The
 * Next button checks the phone and code with the server, and this screen closes when NewPwActivity
 * comes back with RESULT_OK.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.ClearEditText;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.PhoneNoUtil;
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
 * 忘记密码页面
 */
public class ForgetPwActivity extends BaseActivity {
    private ClearEditText cet_phone;
    private ClearEditText cet_verfication;
    private Button btn_next;
    private ImageButton ibtn_return;
    private TextView tv_verification;
    /**
     * One watcher is shared by both input fields, so any edit in either field re-evaluates the
     * Next button; the button is enabled only while the phone and the code are both non-empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        
        }
    
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        
        }
    
        @Override
        public void afterTextChanged(Editable editable) {
            if (cet_phone.getText().length() > 0 && cet_verfication.getText().length() > 0) {
                btn_next.setBackgroundResource(R.drawable.long_btn);
                btn_next.setEnabled(true);
            } else {
                btn_next.setBackgroundResource(R.drawable.long_btn_unclick);
                btn_next.setEnabled(false);
            }
        }
    };
    private String TAG = "ForgetPwActivity";
    /**
     * Set on each send-code tap. The delayed SMS runnable reads this field when it runs, not when
     * it is posted.
     */
    private String phone;
    /**
     * Taken from the registerToken cookie after the token POST succeeds. It is never cleared, so a
     * later tap whose cookie lookup finds no match still reuses the earlier token.
     */
    private String registerToken;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pw);
        
        cet_phone = (ClearEditText) findViewById(R.id.cet_forget_phone);
        cet_verfication = (ClearEditText) findViewById(R.id.cet_forget_verfication);
        btn_next = (Button) findViewById(R.id.btn_forget_next);
        ibtn_return = (ImageButton) findViewById(R.id.ibtn_forget_return);
        tv_verification = (TextView) findViewById(R.id.tv_forget_verification);
        //当输入框输入文本发生变化时候执行
        cet_phone.addTextChangedListener(textWatcher);
        cet_verfication.addTextChangedListener(textWatcher);
        
        // One 60 000 ms timer ticking every 1 000 ms is created per screen and reused by every tap
        // on the send-code text.
        final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
        //发送验证码
        tv_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
    
                phone = cet_phone.getText().toString();
                // An empty phone field does nothing and shows no message; only a number that
                // PhoneNoUtil accepts reaches the network.
                if (!phone.equals("")) {
                    if (PhoneNoUtil.isPhoneLegal(phone)) {
                        // The countdown starts before the request is sent, so it runs its full
                        // minute even when the POST fails, because onFailure takes no action.
                        myCountDownTimer.start();
                        AsyncHttpClient client = new AsyncHttpClient();
                        // Cookies set by this POST's response are kept in the persistent store,
                        // which is where onSuccess later looks for registerToken.
                        final PersistentCookieStore myCookieStore = new PersistentCookieStore(ForgetPwActivity.this);
                        client.setCookieStore(myCookieStore);
                        client.post("http://www.app-host.example", new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                // A second store over the same context reads the cookies saved by
                                // the client above.
                                PersistentCookieStore myCookieStore = new PersistentCookieStore(ForgetPwActivity.this);
                                List<Cookie> cookies = myCookieStore.getCookies();
                                for (Cookie cookie : cookies) {
                                    String cookieName = cookie.getName();
                                    String cookieValue = cookie.getValue();
                                    // Name and value must both be non-empty. An empty
                                    // registerToken cookie leaves the previous token in place, and
                                    // if several cookies match, the last one in the list wins.
                                    if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue) && cookieName.equals("registerToken")) {
                                        registerToken = cookieValue;
                                    }
    
                                }
    
                                // The SMS request waits 10 000 ms after the token POST succeeds.
                                // The token is checked only when the runnable runs, and the
                                // request is skipped if no non-empty token is stored by then.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (registerToken != null && !registerToken.equals("")) {
                                            StringRequest request = new StringRequest(Config.SendSMSForRegisterUrl, RequestMethod.POST);
                                            // A WebView is created here only to read the
                                            // platform's default user agent string, to which a
                                            // suffix is then appended.
                                            WebView mWebview = new WebView(ForgetPwActivity.this);
                                            WebSettings settings = mWebview.getSettings();
                                            String userAgentString = settings.getUserAgentString();
                                            request.setUserAgent(userAgentString + " lemonapp");
                                            request.add("stype", 2);
                                            request.add("Phone", phone);
                                            request.add("auth", registerToken);
                                            // The what value 2 is echoed back to both callbacks,
                                            // and neither callback does anything beyond the base
                                            // listener.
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
                                        }
    
                                    }
                                }, 10000);
    
                            }
    
                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            }
                        });
                    } else {
                        showShortToast("手机号有误");
                    }
                }
    
    
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //输入框内容
                final String phone = cet_phone.getText().toString();
                final String verfication = cet_verfication.getText().toString();
                StringRequest request = new StringRequest(Config.CONFIRM_CODE, RequestMethod.POST);
                request.add("mobile", phone);
                request.add("confirmCode", verfication);
                CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        super.onSucceed(what, response);
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.get());
                                // optBoolean yields false when succeed is missing, so such a reply
                                // shows msg, which optString turns into an empty string if msg is
                                // missing too. A body that is not JSON throws, and no message is
                                // shown.
                                boolean result = jsonObject.optBoolean("succeed");
                                if (!result) {
                                    showShortToast(jsonObject.optString("msg"));
                                } else {
                                    Intent intent = new Intent(ForgetPwActivity.this, NewPwActivity.class);
                                    intent.putExtra("fogetpwdphone", phone);
                                    intent.putExtra("fogetpwdcode", verfication);
                                    // Request code 1 ties this launch to onActivityResult, which
                                    // closes this screen once NewPwActivity returns RESULT_OK.
                                    startActivityForResult(intent, 1);
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }
    
                    @Override
                    public void onFailed(int what, Response<String> response) {
                        super.onFailed(what, response);
                    }
                });
                
              
            }
        });
        ibtn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果没有MainActivity和他没有连接，所以先去连接到MainActivity上面
                if (!BaseApplication.hasMainActivity) {
                    Intent intent = new Intent(ForgetPwActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });
    }
    
    /**
     * Drives the send-code text. While counting, the text is not clickable and shows the remaining
     * seconds; when the count finishes, it becomes clickable again with the resend label and the
     * main colour.
     */
    private class MyCountDownTimer extends CountDownTimer {
        
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        
        @Override
        public void onTick(long l) {
            tv_verification.setClickable(false);
            // Integer division truncates the remaining time; for example, 59 400 ms left shows 59.
            tv_verification.setText(l / 1000 + "秒后重新发送");
            tv_verification.setTextColor(getResources().getColor(R.color.colorLine));
        }
        
        @Override
        public void onFinish() {
            tv_verification.setText("重新发送");
            tv_verification.setClickable(true);
            tv_verification.setTextColor(getResources().getColor(R.color.colorMain));
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the launch made with request code 1, and only a RESULT_OK result from it, closes
        // this screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }
    
    @Override
    public void onBackPressed() {
        // super runs first and finishes this screen; then, as with the return button, MainActivity
        // is started when the app has none.
        super.onBackPressed();
        if (!BaseApplication.hasMainActivity) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }
}
