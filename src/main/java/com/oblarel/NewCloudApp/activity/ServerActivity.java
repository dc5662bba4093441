/*
 * Lets the user choose between the test and official base-URL settings, kept as the boolean
 * "api_istest" (true when nothing is stored), and highlights the chosen TextView in the button
 * color while the other gets the plain background color. Tapping either option only changes the
 * in-memory choice; the commit button stores it and ends the process.
 */
package com.oblarel.NewCloudApp.activity;

import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.SpUtils;

public class ServerActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTestBaseUrl;
    private TextView tvOfficialBaseUrl;
    private TextView tvCommit;
    private boolean isTestUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        tvTestBaseUrl = (TextView) findViewById(R.id.tv_test_url);
        tvOfficialBaseUrl = (TextView) findViewById(R.id.tv_official_url);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        tvTestBaseUrl.setOnClickListener(this);
        tvOfficialBaseUrl.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        // Defaults to true, so a fresh install starts with the test option selected.
        isTestUrl = SpUtils.getBoolen("api_istest", true);
        tvTestBaseUrl.setBackgroundColor(getResources().getColor(isTestUrl ? R.color.blue_btn_bg_color : R.color.bg_color));
        tvOfficialBaseUrl.setBackgroundColor(getResources().getColor(isTestUrl ? R.color.bg_color : R.color.blue_btn_bg_color));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_test_url:
                isTestUrl = true;
                tvTestBaseUrl.setBackgroundColor(getResources().getColor(R.color.blue_btn_bg_color));
                tvOfficialBaseUrl.setBackgroundColor(getResources().getColor(R.color.bg_color));
                break;
            case R.id.tv_official_url:
                isTestUrl = false;
                tvOfficialBaseUrl.setBackgroundColor(getResources().getColor(R.color.blue_btn_bg_color));
                tvTestBaseUrl.setBackgroundColor(getResources().getColor(R.color.bg_color));
                break;
            case R.id.tv_commit:
                // clear runs before setBoolen so it cannot remove the flag written right after it.
                SpUtils.clear();
                SpUtils.setBoolen("api_istest",isTestUrl);
                // The choice only takes effect through the stored flag, so the whole process is
                // ended rather than just this activity.
                Process.killProcess(Process.myPid());
                break;
        }
    }
}
