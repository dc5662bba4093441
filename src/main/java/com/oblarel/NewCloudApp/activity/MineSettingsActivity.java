/*
 * Account settings screen. Its rows open the nickname, phone and password screens. onResume
 * rereads the nickname and the masked phone number from the "lemonacc" preferences each time the
 * screen comes to the front, so changes saved by those screens appear here. After confirmation,
 * logout removes each login key, writes the change synchronously, posts "has_logout" on the RxBus
 * tag "log_state" and closes the screen. hidePhone is package-visible so the phone screen can mask
 * the number the same way.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblarel.NewCloudApp.RxJava.RxBus;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.CommonUtils;

/**
 * Account settings: nickname, phone number, password, and logging out.
 */
public class MineSettingsActivity extends BaseActivity implements View.OnClickListener {

    /** What the login screens store in "lemonacc" for the signed-in user and his account set. */
    private static final String[] LOGIN_KEYS = {"loginstate", "token_type", "access_token", "refresh_token",
            "expires", "refresh_expires", "mobile", "nickname", "usersn", "asname", "asstatus", "maker", "homeline"};

    private SharedPreferences shared;
    private TextView tv_nick;
    private TextView tv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_settings);
        shared = getSharedPreferences("lemonacc", MODE_PRIVATE);
        tv_nick = (TextView) findViewById(R.id.tv_minesettings_nick);
        tv_phone = (TextView) findViewById(R.id.tv_minesettings_phone);
        findViewById(R.id.ibtn_minesettings_return).setOnClickListener(this);
        findViewById(R.id.ll_minesettings_nick).setOnClickListener(this);
        findViewById(R.id.ll_minesettings_phone).setOnClickListener(this);
        findViewById(R.id.ll_minesettings_pw).setOnClickListener(this);
        findViewById(R.id.btn_minesettings_logout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The edit screens store their changes in the preferences.
        tv_nick.setText(shared.getString("nickname", ""));
        // A missing number is shown as an empty text.
        tv_phone.setText(hidePhone(shared.getString("mobile", null)));
    }

    /** 13812345678 -> 138****5678 */
    static String hidePhone(String phone) {
        // A number shorter than 7 characters is returned unmasked, and null becomes "". This guard
        // keeps substring(7) in range; for example, "12345" comes back unchanged.
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        // The first three characters and everything from index 7 onward are kept. An 11-digit
        // number keeps its last four digits; a longer one keeps more.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_minesettings_return:
                finish();
                break;
            case R.id.ll_minesettings_nick:
                startActivity(new Intent(this, SettingsNickActivity.class));
                break;
            case R.id.ll_minesettings_phone:
                startActivity(new Intent(this, ChangePhoneActivity.class));
                break;
            case R.id.ll_minesettings_pw:
                startActivity(new Intent(this, ChangePwActivity.class));
                break;
            case R.id.btn_minesettings_logout:
                CommonUtils.standardDialog(this, "确定退出登录吗？", "退出", new CommonUtils.CallBackforOk() {
                    @Override
                    public void oktodo() {
                        logout();
                    }
                });
                break;
        }
    }

    private void logout() {
        SharedPreferences.Editor edit = shared.edit();
        // Only the listed keys are removed. Any other entries in "lemonacc" remain after logout.
        for (String key : LOGIN_KEYS) {
            edit.remove(key);
        }
        // commit writes synchronously, before the event is posted. Subscribers that read the
        // preferences on receiving "has_logout" therefore already see the signed-out state.
        edit.commit();
        // Only subscribers registered on "log_state" at this moment receive the event. If none are
        // registered, post returns without effect.
        RxBus.get().post("log_state", "has_logout");
        finish();
    }
}
