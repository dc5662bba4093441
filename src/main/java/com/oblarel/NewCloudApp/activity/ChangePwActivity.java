/*
 * Lets a signed-in user change their password through three text fields: current, new, and new
 * again. One shared watcher enables the confirm button only while all three fields are non-empty.
 * On confirm, the two new entries are checked locally for equality and a minimum length of six.
 * Only then is a POST sent through CallServer with the old and new password and an Authorization
 * header built from the stored token type and a refreshed token. A success reply saves the new
 * password in the "lemonacc" preferences and closes the screen; any other outcome shows a message
 * in the error bar, and leaving starts MainActivity when BaseApplication reports none exists.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.ToastUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwActivity extends BaseActivity {

    private ImageButton ibtn_return;
    private ImageButton ibtn_show_pw;
    /**
     * Holds what the next click of the visibility toggle does: true means the click reveals all
     * three fields, false means it masks them again; every click flips it.
     */
    private Boolean showPassword = true;
    private EditText et_pwd,et_pwd1,et_pwd2;
    private Button btn_ok;

    /**
     * Opened in onCreate. It is read for the token type on each confirm and written with the new
     * password after a successful change.
     */
    private SharedPreferences shared;

    /**
     * Container of tv_error; each failed check or failed request makes it visible, and nothing in
     * this class hides it again.
     */
    private LinearLayout ll_error;
    private TextView tv_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pw);

        ibtn_return= (ImageButton) findViewById(R.id.ibtn_changepwd_return);
        ibtn_show_pw= (ImageButton) findViewById(R.id.ibtn_changepwd_show_pw);
        btn_ok= (Button) findViewById(R.id.btn_changepwd_ok);
        et_pwd= (EditText) findViewById(R.id.et_change_pw);
        et_pwd1= (EditText) findViewById(R.id.et_change_pw1);
        et_pwd2= (EditText) findViewById(R.id.et_change_pw2);

        ll_error= (LinearLayout) findViewById(R.id.ll_changepwd_error);
        tv_error= (TextView) findViewById(R.id.tv_changepwd_error);

        // One watcher on all three fields, so the button state is recomputed from every field
        // whichever one was edited.
        et_pwd.addTextChangedListener(textWatcher);
        et_pwd1.addTextChangedListener(textWatcher);
        et_pwd2.addTextChangedListener(textWatcher);

        shared = getSharedPreferences("lemonacc",MODE_PRIVATE);

        //返回按钮点击事件
        ibtn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a MainActivity already present, finishing is enough to get back to it;
                // otherwise one is started, and this activity is not finished in that branch.
                if (BaseApplication.hasMainActivity){
                    finish();
                }else{
                    Intent intent=new Intent(ChangePwActivity.this,MainActivity.class);
                    startActivity(intent);
                }
            }
        });
        //显示/隐藏密码点击事件
        ibtn_show_pw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches switch the transformation method of all three fields together and
                // then put each cursor back at the end of its text.
                if(showPassword){
                    showPassword = !showPassword;
                    ibtn_show_pw.setImageResource(R.drawable.login_pw_visible);
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod .getInstance());
                    et_pwd.setSelection(et_pwd.getText().toString().length());

                    et_pwd1.setTransformationMethod(HideReturnsTransformationMethod .getInstance());
                    et_pwd1.setSelection(et_pwd1.getText().toString().length());

                    et_pwd2.setTransformationMethod(HideReturnsTransformationMethod .getInstance());
                    et_pwd2.setSelection(et_pwd2.getText().toString().length());

                }else {
                    showPassword = !showPassword;
                    ibtn_show_pw.setImageResource(R.drawable.login_pw_hide);
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_pwd.setSelection(et_pwd.getText().toString().length());

                    et_pwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_pwd1.setSelection(et_pwd1.getText().toString().length());

                    et_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_pwd2.setSelection(et_pwd2.getText().toString().length());
                }
            }
        });

        //点击确定修改密码
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The header value becomes the stored token type, one space, then the token
                // returned by Methods.refreshToken.
                String token_type = shared.getString("token_type", null)+ " ";

                String token = token_type + Methods.refreshToken(ChangePwActivity.this);

                StringRequest request = new StringRequest(Config.SubmitPasswordUrl, RequestMethod.POST);

                // Final because the response listener saves this exact text after success; the
                // length check counts it before trimming, so "12345 " has length 6 and passes.
                final String pwd1=et_pwd1.getText().toString();
                String pwd2=et_pwd2.getText().toString();
                // Sending needs both rules: "abcdef"/"abcdef" is sent, "abc"/"abc" gets the length
                // message, "abcdef"/"abcdeg" gets the mismatch message, and a pair that is both
                // short and mismatched reports only the length message.
                if(pwd1.equals(pwd2)&&pwd1.length()>=6)
                {
                    request.add("oldPassword",et_pwd.getText().toString().trim());
                    request.add("password",pwd1.trim());
                    request.addHeader("Authorization", token);
                    // Request code 1 comes back as what in the listener callbacks.
                    CallServer.getInstance().request(1, request, new SimpleResponseListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            super.onSucceed(what, response);
                            String result = response.get();
                            try {
                                JSONObject jObject = new JSONObject(result);
                                // optBoolean yields false when "succeed" is absent or not a
                                // boolean, so such a reply takes the failure branch.
                                boolean b1 = jObject.optBoolean("succeed");
                                if (b1) {
                                    SharedPreferences.Editor edit=shared.edit();
                                    // Keeps the "password" entry in these preferences equal to the
                                    // value the server just accepted.
                                    edit.putString("password",pwd1);
                                    edit.commit();

                                    ToastUtils.makeText(ChangePwActivity.this, R.drawable.msg_change_pw_success);
                                    finish();
                                } else {
                                    //提示修改密码失败
                                    if (jObject.optString("msg") != null && !jObject.optString("msg").equals("")) {
                                        // optString returns an empty string for a missing key, so
                                        // the fallback text below covers both a missing and an
                                        // empty msg.
                                        tv_error.setText(jObject.optString("msg"));
                                    } else {
                                        tv_error.setText("修改失败");
                                    }
                                    ll_error.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON is only logged; the user sees no
                                // error and the screen stays open.
                                e.printStackTrace();
                            }
                        }

                        // Reached on a failed request, as opposed to a reply that parses but
                        // reports succeed as false.
                        @Override
                        public void onFailed(int what, Response<String> response) {
                            super.onFailed(what, response);
                            tv_error.setText("密码修改失败。");
                            ll_error.setVisibility(View.VISIBLE);
                        }
                    });
                }else if (pwd1.length()<6){
                    tv_error.setText("密码不得少于6位");
                    ll_error.setVisibility(View.VISIBLE);
                }else{
                    tv_error.setText("两次填写的密码不一致。");
                    ll_error.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Recomputes the button from all three fields after any edit: all non-empty gives the active
     * background and enables it, otherwise the inactive background and disabled.
     */
    private TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (et_pwd.getText().length() > 0 && et_pwd1.getText().length() > 0&&et_pwd2.getText().length() > 0) {
                btn_ok.setBackgroundResource(R.drawable.long_btn);
                btn_ok.setEnabled(true);
            } else {
                btn_ok.setBackgroundResource(R.drawable.long_btn_unclick);
                btn_ok.setEnabled(false);
            }
        }
    };

    /**
     * super finishes this activity first; when no MainActivity exists, one is then started, so
     * back leads to the main screen as the return button does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!BaseApplication.hasMainActivity){
            Intent intent=new Intent(this,MainActivity.class);
            startActivity(intent);
        }
    }
}
