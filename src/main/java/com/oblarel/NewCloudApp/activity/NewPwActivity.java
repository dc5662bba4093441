/*
 * Lets the user set a new password after a forgotten-password step. The phone number and
 * verification code arrive as intent extras, and the two password fields are compared before the
 * change is sent to the server with the phone, password and code. One shared text watcher enables
 * the confirm button only while both fields hold text, and hides the error row as soon as either
 * field is edited. A reply with result 1 returns RESULT_OK to the caller and closes the screen;
 * any other reply only shows its message.
 */
package com.oblarel.NewCloudApp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.ClearEditText;
import com.oblarel.NewCloudApp.tools.Config;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPwActivity extends BaseActivity {

    /**
     * Both fields register the same textWatcher, so its rules always apply to the pair, never to
     * one field alone.
     */
    private ClearEditText cet_pw, cet_pw2;
    private Button btn_ok;
    /**
     * pwd is read from the first field at submit time; phone and code are copied once from the
     * launching intent.
     */
    private String pwd, phone, code;
    private LinearLayout ll_error;
    private TextView tv_error;
    private ImageButton ibtn_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pw);

        // 初始化控件
        cet_pw = (ClearEditText) findViewById(R.id.cet_new_pw);
        cet_pw2 = (ClearEditText) findViewById(R.id.cet_new_pw2);
        btn_ok = (Button) findViewById(R.id.btn_new_pw_ok);
        ll_error = (LinearLayout) findViewById(R.id.ll_newpwd_error);
        tv_error = (TextView) findViewById(R.id.tv_newpwd_error);
        ibtn_return = (ImageButton) findViewById(R.id.ibtn_newpwd_return);
        // getStringExtra returns null when a key is absent, so these keys must match exactly what
        // the launching screen puts.
        phone = getIntent().getStringExtra("fogetpwdphone");

        code = getIntent().getStringExtra("fogetpwdcode");


        // 给eidittext添加监听
        cet_pw.addTextChangedListener(textWatcher);
        cet_pw2.addTextChangedListener(textWatcher);

        // 点击确定的监听
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error row is hidden first so an old message does not stay up during a new
                // check; it becomes visible again only on a mismatch.
                ll_error.setVisibility(View.INVISIBLE);
                pwd = cet_pw.getText().toString();
                // The comparison is exact and untrimmed, so "abc" and "abc " count as different
                // and show the mismatch error instead of sending a request.
                if (!cet_pw2.getText().toString().equals(pwd)) {
                    ll_error.setVisibility(View.VISIBLE);
                    tv_error.setText("两次填写的密码不一致。");
                } else {
                    // Reached only when both fields match; the three values go under the keys tel,
                    // pwd and code.
                    StringRequest stringRequest=new StringRequest(Config.ChangePwdUrl);
                    stringRequest.add("tel",phone);
                    stringRequest.add("pwd",pwd);
                    stringRequest.add("code",code);
                    // The first argument, 3, is passed back as what in the callbacks below.
                    CallServer.getInstance().request(3, stringRequest, new SimpleResponseListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            super.onSucceed(what, response);

                            try {
                                // The msg field is toasted whatever the result; a missing result
                                // reads as 0 through optInt, so only an explicit 1 closes the
                                // screen and any other value leaves it open to retry.
                                JSONObject object=new JSONObject(response.get());
                                showShortToast(object.optString("msg"));
                                if (object.optInt("result")==1){
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } catch (JSONException e) {
                                // A body that is not valid JSON is only logged; no message is
                                // shown and the screen stays open.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            // A failed request gets no handling beyond the default, so the user
                            // sees no feedback here.
                            super.onFailed(what, response);
                        }
                    });
                }
            }
        });
        ibtn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setting a result, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
    }

    // 监听方法
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit to either field clears a visible mismatch message, so an error is never
            // left showing for text that has already changed.
            if (ll_error.getVisibility() == View.VISIBLE) {
                ll_error.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change to either field, so clearing one field disables the button
            // again; equality is checked only on click.
            if (cet_pw.getText().length() > 0 && cet_pw2.getText().length() > 0) {
                btn_ok.setBackgroundResource(R.drawable.long_btn);
                btn_ok.setEnabled(true);
            }else {
                btn_ok.setBackgroundResource(R.drawable.long_btn_unclick);
                btn_ok.setEnabled(false);
            }
        }
    };
}
