/*
 * Runs the phone-number registration screen and the QQ or WeChat sign-in that starts from it. Both
 * paths begin with sendRequest, which fetches a client token. The shared isReg flag then routes
 * its reply. For a phone number, sendMsg posts the number and opens RegisterCodeActivity. For
 * third-party sign-in, authListener first stores the platform's uid, nick and openid. thirdParty
 * then either opens LoginBindActivity or exchanges a returned AuthCode for a user token, which
 * saveToken stores. The token, provider, appid and phone fields carry data between these
 * asynchronous callbacks, and onActivityResult passes the child screens' results on to this
 * screen's caller.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.ClearEditText;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.NetWorkUtils;
import com.oblarel.NewCloudApp.tools.PhoneNoUtil;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  手机号注册界面
 */
public class RegisterPhoneActivity extends BaseActivity {

    private ClearEditText cet_phone;
    private Button btn_register;
    private TextView tv_return;
    private LinearLayout ll_wechat, ll_qq;
    /**
     * The "lemonacc" preferences file that saveToken writes the login state into.
     */
    private SharedPreferences shared;
    /**
     * Read inside sendRequest's callback to choose between sendMsg and thirdParty, so every caller
     * must set it before calling sendRequest: true from the register button, false from
     * authListener.
     */
    private boolean isReg = false;

    private UMShareAPI mShareAPI;
    /**
     * Stays null until a QQ or WeChat tap sets "QQ" or "WX"; saveToken picks the analytics sign-in
     * overload from it.
     */
    private String provider = null;
    private String uid;
    private String nick;
    private String appid;
    private String openid;
    private String access_token = null;
    private String token_type = null;
    private long expires_in = 0;
    private String refresh_token = null;
    /**
     * Holds "bearer " plus the client-credentials access token. It is sent as the Authorization
     * header by sendMsg and thirdParty and handed on to the next screens.
     */
    private String token;
    private String phone;
    /**
     * REQ_* are request codes for startActivityForResult (REQ_THIRDPARTY is also the request id in
     * sendMsg); RES_* are result codes this screen both receives from RegisterCodeActivity and
     * returns to its caller.
     */
    private final int REQ_THIRDPARTY = 1;
    private final int REQ_REGISTER = 2;
    private final int RES_THIRDPARTY = 3;
    private final int RES_REGISTER = 4;
    private TextView tv_reg_useragree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);
        //初始化控件
        cet_phone = (ClearEditText) findViewById(R.id.cet_reg_phone);
        btn_register = (Button) findViewById(R.id.btn_register);
        tv_return = (TextView) findViewById(R.id.tv_reg_return);
        cet_phone.addTextChangedListener(textWatcher);
        ll_wechat = (LinearLayout) findViewById(R.id.ll_login_wechat);
        ll_qq = (LinearLayout) findViewById(R.id.ll_login_qq);
        shared = getSharedPreferences("lemonacc", MODE_PRIVATE);
        tv_reg_useragree = (TextView) findViewById(R.id.tv_reg_useragree);
        //一进界面就弹出软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cet_phone.getWindowToken(), 0);//隐藏软键盘
                phone = cet_phone.getText().toString();
                // An empty or rejected number only shows a toast; the button stays enabled so the
                // user can correct it.
                if (phone.equals("") || !PhoneNoUtil.isPhoneLegal(phone)) {
                    showShortToast("手机号有误");
                    return;
                }
                isReg = true;
                // Disabling blocks duplicate submissions; sendRequest's onFailed or sendMsg's
                // onFinish turns the button back on.
                btn_register.setEnabled(false);
                btn_register.setBackgroundResource(R.drawable.long_btn_unclick);
                sendRequest();
            }
        });

        tv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        tv_reg_useragree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterPhoneActivity.this, AboutUserAgreementActivity.class);
                startActivity(intent);
            }
        });
        // Must be obtained before the QQ and WeChat listeners can run, since both call it.
        mShareAPI = UMShareAPI.get(RegisterPhoneActivity.this);
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeated taps. The control is re-enabled when there is no network, on an
                // auth error, on a failed sendRequest, or when thirdParty finishes.
                ll_qq.setClickable(false);
                provider = "QQ";
                boolean isNetWorkConnect = NetWorkUtils.isNetworkConnected(RegisterPhoneActivity.this);
                if (!isNetWorkConnect) {
                    Toast.makeText(RegisterPhoneActivity.this, "网络故障,请稍后尝试！", Toast.LENGTH_SHORT).show();
                    ll_qq.setClickable(true);
                } else {
                    // Kept in a field because thirdParty sends it as "appid" and LoginBindActivity
                    // receives it.
                    appid = "1030";
                    mShareAPI.getPlatformInfo(RegisterPhoneActivity.this, SHARE_MEDIA.QQ, authListener);
                }

            }
        });

        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_wechat.setClickable(false);
                provider = "WX";
                boolean isNetWorkConnect = NetWorkUtils.isNetworkConnected(RegisterPhoneActivity.this);
                if (!isNetWorkConnect) {
                    Toast.makeText(RegisterPhoneActivity.this, "网络故障,请稍后尝试", Toast.LENGTH_SHORT).show();
                    ll_wechat.setClickable(true);
                } else {
                    appid = "1020";
                    // Only the WeChat path checks that the app is installed before asking the SDK
                    // for platform info.
                    boolean result = mShareAPI.isInstall(RegisterPhoneActivity.this, SHARE_MEDIA.WEIXIN);
                    if (!result) {
                        Toast.makeText(RegisterPhoneActivity.this, "您尚未安装微信！", Toast.LENGTH_SHORT).show();
                        ll_wechat.setClickable(true);
                    } else {
                        mShareAPI.getPlatformInfo(RegisterPhoneActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    }
                }
            }
        });
    }

    private void sendRequest() {
        // Client-credentials grant that yields the token later requests need; both the phone and
        // the third-party flow start here.
        StringRequest stringRequest = new StringRequest(Config.LoginUrl, RequestMethod.POST);
        stringRequest.add("grant_type", "client_credentials");
        stringRequest.add("client_id", "123456");
        stringRequest.add("client_secret", "abcdef");
        CallServer.getInstance().request(0, stringRequest, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);

                String json = response.get();
                Logger.e("nmmmreg","onSucceed");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // For {"access_token":"abc"} this gives "bearer abc". A missing key gives
                    // "bearer ", and a parse failure leaves token at its previous value.
                    token = "bearer " + jsonObject.optString("access_token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger.e("nmmmreg", "==============" + isReg);
                if (isReg) {
                    sendMsg();
                } else {
                    thirdParty();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                // Restores whichever control the current flow disabled: the register button for
                // the phone flow, the QQ and WeChat entries otherwise.
                if (isReg) {
                    CommonUtils.singleDialog(RegisterPhoneActivity.this, "获取验证码失败");
                    btn_register.setEnabled(true);
                    btn_register.setBackgroundResource(R.drawable.long_btn);
                } else {
                    CommonUtils.singleDialog(RegisterPhoneActivity.this, "注册失败，请重试");
                    ll_qq.setClickable(true);
                    ll_wechat.setClickable(true);
                }
                ll_wechat.setClickable(true);

            }
        });
    }


    /**
     * Posts the validated phone number with the bearer token; on success the server's Stamp and
     * TimeStamp go to RegisterCodeActivity along with the phone number and token.
     */
    private void sendMsg() {
        Logger.e("nmmmreg", "==============");
        StringRequest req = new StringRequest(Config.RegisterNewUrl, RequestMethod.POST);
        req.add("Mobile", phone);
        req.add("ClientId", "123456");
        req.add("client_secret", "abcdef");
        req.addHeader("Authorization", token);
        CallServer.getInstance().request(REQ_THIRDPARTY, req, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Logger.e("nmmmreg", response.responseCode() + "");
                Logger.e("nmmmreg", response.get());
                String stamp = null;
                String timeStamp = null;

                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    // A false or missing "Result" shows the server's "Msg" (or the fallback text)
                    // and returns without opening the code screen; onFinish still re-enables the
                    // button.
                    if (!jsonObject.optBoolean("Result")) {
                        CommonUtils.singleDialog(RegisterPhoneActivity.this, jsonObject.optString("Msg", "获取验证码失败"));
                        return;
                    }

                    // getJSONObject throws when "Data" is absent. The exception is caught, and the
                    // code screen still opens with stamp and timeStamp set to null.
                    JSONObject data_object = jsonObject.getJSONObject("Data");
                    stamp = data_object.optString("Stamp");
                    timeStamp = data_object.optString("TimeStamp");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(RegisterPhoneActivity.this, RegisterCodeActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("token", token);
                intent.putExtra("stamp", stamp);
                intent.putExtra("timeStamp", timeStamp);
                // REQ_REGISTER lets onActivityResult forward RegisterCodeActivity's result code.
                startActivityForResult(intent, REQ_REGISTER);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                Logger.e("nmmmreg", "onFailed" + response.get());
                CommonUtils.singleDialog(RegisterPhoneActivity.this, "获取验证码失败");
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // onFinish runs after both success and failure, so the button is always restored
                // here rather than in each branch.
                btn_register.setEnabled(true);
                btn_register.setBackgroundResource(R.drawable.long_btn);
            }
        });
    }


    /**
     * Sends the platform uid and appid with the bearer token. The reply decides whether the user
     * must bind an account or can be signed in directly.
     */
    private void thirdParty() {
        StringRequest thirdPartyRequest = new StringRequest(Config.ApiLoginUrl);
        thirdPartyRequest.addHeader("Authorization", token);
        thirdPartyRequest.add("appid", appid);
        thirdPartyRequest.add("openUserSn", uid);
        CallServer.getInstance().request(2, thirdPartyRequest, new SimpleResponseListener<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                String authcode = null;
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    // optString yields "" for a missing AuthCode, and a parse failure leaves
                    // authcode null. Either case takes the LoginBindActivity branch below.
                    authcode = jsonObject.optString("AuthCode").trim();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (authcode == null || authcode.length() == 0) {
                    // Hands every stored identity field to the bind screen; a RESULT_OK reply
                    // under REQ_THIRDPARTY closes this screen too.
                    Intent intent = new Intent(
                            RegisterPhoneActivity.this,
                            LoginBindActivity.class);
                    intent.putExtra("token", token);
                    intent.putExtra("uid", uid);
                    intent.putExtra("nick", nick);
                    intent.putExtra("appid", appid);
                    intent.putExtra("openid", openid);
                    intent.putExtra("provider", provider);
                    startActivityForResult(intent, REQ_THIRDPARTY);
                } else {
                    // Authorization-code grant exchanging AuthCode for the user's token set.
                    StringRequest stringRequest = new StringRequest(Config.LoginUrl, RequestMethod.POST);
                    stringRequest.add("code", authcode);
                    stringRequest.add("grant_type", "authorization_code");
                    stringRequest.add("client_id", "123456");
                    stringRequest.add("client_secret", "abcdef");
                    stringRequest.add("redirect_uri", "");

                    CallServer.getInstance().request(3, stringRequest, new SimpleResponseListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            super.onSucceed(what, response);
                            // Only an HTTP 200 body reaches saveToken; any other code ends
                            // silently.
                            if (response.getHeaders().getResponseCode() == 200) {
                                String json = response.get();
                                saveToken(json);
                            }
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            super.onFailed(what, response);
                            Toast.makeText(RegisterPhoneActivity.this, "网络故障,请稍后尝试", Toast.LENGTH_SHORT).show();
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
                // Runs after success or failure, re-enabling both third-party entries.
                ll_qq.setClickable(true);
                ll_wechat.setClickable(true);


            }
        });

    }

    /**
     * Persists the token set and marks the user logged in, then closes this screen with
     * RES_THIRDPARTY.
     */
    private void saveToken(String json) {
        long currenttime = System.currentTimeMillis();
        try {
            JSONObject jsonObject = new JSONObject(json);
            access_token = jsonObject.optString("access_token");
            // getString throws if token_type is missing; the catch then skips expires_in and
            // refresh_token, which keep their earlier values.
            token_type = jsonObject.getString("token_type");
            expires_in = jsonObject.optLong("expires_in");
            refresh_token = jsonObject.optString("refresh_token");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SharedPreferences.Editor edit = shared.edit();
        edit.putBoolean("loginstate", true);
        edit.putString("token_type", token_type);
        edit.putString("access_token", access_token);
        edit.putString("refresh_token", refresh_token);
        // Converts the lifetime in seconds to an absolute time in ms: expires_in 7200 gives now +
        // 7,200,000 ms. The refresh expiry is fixed at 2,592,000,000 ms, which is 30 days.
        edit.putLong("expires", currenttime + expires_in * 1000);
        edit.putLong("refresh_expires", currenttime + 2592000000L);
        // phone is set only by the register button, so in a third-party flow this stores whatever
        // that button last held, or null.
        edit.putString("mobile", phone);
        // commit writes synchronously, so the values are on disk before the caller reacts to the
        // result.
        edit.commit();
        if (provider == null) {
            MobclickAgent.onProfileSignIn(phone);
        } else {
            MobclickAgent.onProfileSignIn(provider, phone);
        }

        setResult(RES_THIRDPARTY);
        finish();


    }

    /**
     * Enables the register button only when the text is exactly 11 characters: 10 or 12 characters
     * keep it disabled. Full validation still happens on click.
     */
    private TextWatcher textWatcher = new TextWatcher() {//编辑框
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = cet_phone.getText().length();
            if (length == 11) {
                btn_register.setBackgroundResource(R.drawable.long_btn);
                btn_register.setEnabled(true);
            } else {
                btn_register.setBackgroundResource(R.drawable.long_btn_unclick);
                btn_register.setEnabled(false);
            }


        }
    };

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Copies the platform's "uid", "name" and "openid" entries; a missing key leaves the
            // field null.
            uid = data.get("uid");
            nick = data.get("name");
            openid = data.get("openid");
            // Cleared before sendRequest so its callback continues into thirdParty instead of
            // sendMsg.
            isReg = false;
            sendRequest();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ll_qq.setClickable(true);
            ll_wechat.setClickable(true);
            Toast.makeText(mContext, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful bind also finishes this screen and reports RES_THIRDPARTY to the caller.
        if (requestCode == REQ_THIRDPARTY && resultCode == Activity.RESULT_OK) {
            setResult(RES_THIRDPARTY);
            finish();
        }
        // From the code screen, only RES_THIRDPARTY or RES_REGISTER is passed upward; any other
        // result, such as going back, keeps this screen open.
        if (requestCode == REQ_REGISTER) {
            if (resultCode == RES_THIRDPARTY) {
                setResult(RES_THIRDPARTY);
                finish();
            } else if (resultCode == RES_REGISTER) {
                setResult(RES_REGISTER);
                finish();
            }
        }
    }
}
