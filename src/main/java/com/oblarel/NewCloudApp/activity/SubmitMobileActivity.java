/*
 * Lets a signed-in user replace the stored mobile number in two steps: request an SMS code for the
 * new number, then submit the number and the code. Tapping the code link starts a 60-second
 * countdown and fetches a page to obtain a registerToken cookie. After a fixed delay it sends the
 * SMS request carrying that token. The confirm button is enabled by a shared text watcher only
 * when both fields hold text. It posts the change using the saved token type and a refreshed
 * access token. On success the new number is written to the "lemonacc" preferences and the
 * activity returns RESULT_OK.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Methods;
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

public class SubmitMobileActivity extends BaseActivity {
    private TextView tv_mobile_old, tv_code;
    private EditText et_phone, et_code;
    private Button btn_ok;
    /**
     * phone is assigned only when the code link is tapped, and it is the number the confirm step
     * sends. registerToken is written by the cookie callback and read by the delayed SMS request.
     */
    private String phone, oldphone, registerToken;
    private ImageButton ibtn_return;
    private Context mContext;
    /**
     * The "lemonacc" preferences supply mobile and token_type, and mobile is rewritten after a
     * successful change.
     */
    private SharedPreferences shared;

    /**
     * Drives the resend countdown on the code link. While it runs, the link is unclickable and
     * shows the remaining seconds in the line colour. On finish the link is clickable again in the
     * main colour.
     */
    private class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
         *                          <p>
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            tv_code.setClickable(false);
            // The remaining milliseconds are divided as integers, so 59400 ms shows 59.
            tv_code.setText(l / 1000 + "秒后重新发送");
            tv_code.setTextColor(getResources().getColor(R.color.colorLine));

        }

        @Override
        public void onFinish() {
            tv_code.setText("重新发送");
            tv_code.setClickable(true);
            tv_code.setTextColor(getResources().getColor(R.color.colorMain));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_mobile);
        mContext = this;
        tv_mobile_old = (TextView) findViewById(R.id.tv_submit_mobile_old);
        tv_code = (TextView) findViewById(R.id.tv_submitmobile_code);
        et_phone = (EditText) findViewById(R.id.et_submitmobile_phone);
        et_code = (EditText) findViewById(R.id.et_submitmobile_code);
        btn_ok = (Button) findViewById(R.id.btn_submitmobile_ok);
        ibtn_return = (ImageButton) findViewById(R.id.ibtn_submitmobile_return);

        shared = getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
        oldphone = shared.getString("mobile", null);
        // The stored number is masked by keeping its first three characters and everything from
        // index 7 on, so 13800001234 becomes 138****1234. A stored mobile at least 7 characters
        // long is needed here.
        String oldphonehide = oldphone.substring(0, 3) + "****" + oldphone.substring(7);
        tv_mobile_old.setText(oldphonehide);
        ibtn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both fields share one watcher so the confirm button follows whichever field changes. The
        // watcher is a field initializer, so it already exists when onCreate runs.
        et_phone.addTextChangedListener(textWatcher);
        et_code.addTextChangedListener(textWatcher);

        // The timer runs 60000 ms in total with a tick every 1000 ms. The one instance is created
        // per screen and restarted on each valid tap.
        final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = et_phone.getText().toString();
                // Empty input does nothing. An illegal number only shows a toast, and the
                // countdown starts only after PhoneNoUtil accepts the number.
                if (!phone.equals("")) {
                    if (PhoneNoUtil.isPhoneLegal(phone)) {
                        myCountDownTimer.start();
                        AsyncHttpClient client = new AsyncHttpClient();
                        //设置cookies到header中，我这里直接传了一个cookie容器的对象
                        PersistentCookieStore myCookieStore = new PersistentCookieStore(SubmitMobileActivity.this);
                        // The persistent store keeps the cookies set by the response, and
                        // onSuccess reads them back to find registerToken.
                        client.setCookieStore(myCookieStore);
                        client.post("http://www.example", new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                // A new store over the same context reads the persisted cookies.
                                // Only a non-empty cookie named registerToken is taken, and if
                                // several match, the last one wins.
                                PersistentCookieStore myCookieStore = new PersistentCookieStore(SubmitMobileActivity.this);
                                List<Cookie> cookies = myCookieStore.getCookies();
                                for (Cookie cookie : cookies) {
                                    String cookieName = cookie.getName();
                                    String cookieValue = cookie.getValue();
                                    if (!TextUtils.isEmpty(cookieName)
                                            && !TextUtils.isEmpty(cookieValue)
                                            && cookieName.equals("registerToken")) {
                                        registerToken = cookieValue;
                                    }
                                }

                                // The SMS request is posted 10000 ms later through a Handler, and
                                // it is skipped if no non-empty token was found.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (registerToken != null && !registerToken.equals("")) {
                                            StringRequest request = new StringRequest(Config.SendSMSForRegisterUrl, RequestMethod.POST);
                                            // The user agent comes from a throwaway WebView's
                                            // default settings with " lemonapp" appended. It is
                                            // sent with stype 3, the phone and the token as auth.
                                            String userAgentString = new WebView(SubmitMobileActivity.this).getSettings().getUserAgentString();
                                            request.setUserAgent(userAgentString + " lemonapp");
                                            request.add("stype", 3);
                                            request.add("Phone", phone);
                                            request.add("auth", registerToken);
                                            CallServer.getInstance().request(2, request, new SimpleResponseListener<String>() {
                                                @Override
                                                public void onSucceed(int what, Response<String> response) {
                                                    super.onSucceed(what, response);
                                                    try {
                                                        JSONObject dataJson = new JSONObject(response.get());
                                                        boolean result = dataJson.optBoolean("result");
                                                        // Only a false result is reported. Success shows no
                                                        // message, and the countdown keeps running either
                                                        // way.
                                                        if (!result) {
                                                            showShortToast("验证码获取失败");
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }, 10000);
                            }

                            // A failed page fetch is ignored, so no SMS is requested while the
                            // countdown still runs.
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

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before sending and re-enabled in onFinish after success
                // or failure, which stops a second tap from starting a parallel request.
                btn_ok.setBackgroundResource(R.drawable.long_btn_unclick);
                btn_ok.setEnabled(false);
                String token_type = shared.getString("token_type", null);
                String accessToken = Methods.refreshToken(SubmitMobileActivity.this);
                // Authorization is token_type, a space and the access token from
                // Methods.refreshToken. With no stored token_type, the prefix is the text "null".
                String token = token_type + " " + accessToken;
                StringRequest request = new StringRequest(Config.ChangeMobileUrl, RequestMethod.POST);
                // mobile is the phone value captured at the last code tap rather than re-read from
                // the field, while the code is read from its field at this moment.
                request.add("mobile", phone);
                request.add("confirmCode", et_code.getText().toString());
                request.addHeader("Authorization", token);
                CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        btn_ok.setBackgroundResource(R.drawable.long_btn);
                        btn_ok.setEnabled(true);
                    }

                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        super.onSucceed(what, response);
                        try {
                            JSONObject dataJson = new JSONObject(response.get());
                            // Only a true "succeed" saves the new number with commit, sets
                            // RESULT_OK and closes the screen. Otherwise the server's msg is shown
                            // as a toast.
                            boolean isSuccess = dataJson.optBoolean("succeed");
                            if (isSuccess) {
                                SharedPreferences.Editor edit = shared.edit();
                                edit.putString("mobile", phone);
                                edit.commit();
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                String msg = dataJson.optString("msg");
                                showShortToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Request failures show a generic network toast, and onFinish still re-enables
                    // the button.
                    @Override
                    public void onFailed(int what, Response<String> response) {
                        super.onFailed(what, response);
                        showShortToast("网络异常");
                    }
                });
            }
        });

    }

    /**
     * Shared by both inputs, this watcher enables the confirm button with its active background
     * only while both the phone and code fields are non-empty.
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
            if (et_phone.getText().length() > 0 && et_code.getText().length() > 0) {
                btn_ok.setBackgroundResource(R.drawable.long_btn);
                btn_ok.setEnabled(true);
            } else {
                btn_ok.setBackgroundResource(R.drawable.long_btn_unclick);
                btn_ok.setEnabled(false);
            }
        }
    };
}
