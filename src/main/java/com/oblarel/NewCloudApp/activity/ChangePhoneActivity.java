package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;

/**
 * Shows the bound phone number (prefs "lemonacc" "mobile", stored at login and refreshed from
 * UserDetail by MineFragment) and leads to SubmitMobileActivity to bind another one.
 */
public class ChangePhoneActivity extends BaseActivity {

    private SharedPreferences shared;
    /**
     * Shows the masked number, e.g. 138****5678, or empty when none is stored.
     */
    private TextView tv_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        // The same preference file that the login screens and MineSettingsActivity use.
        shared = getSharedPreferences("lemonacc", MODE_PRIVATE);
        tv_mobile = (TextView) findViewById(R.id.tv_changephone_mobile);
        findViewById(R.id.ibtn_changephone_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_changephone_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a number stored since onCreate counts.
                String mobile = shared.getString("mobile", null);
                // SubmitMobileActivity reads the current number from the same preference and
                // needs at least 7 characters of it.
                if (mobile == null || mobile.length() < 7) {
                    showShortToast("未获取到当前手机号");
                    return;
                }
                startActivity(new Intent(ChangePhoneActivity.this, SubmitMobileActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SubmitMobileActivity stores the new number before it closes.
        tv_mobile.setText(MineSettingsActivity.hidePhone(shared.getString("mobile", null)));
    }
}
