/*
 * Shown after a web page fails to load, with back and refresh controls. Both back controls just
 * finish. Refresh does nothing while offline. Online, it sends a logged-out user to LoginActivity,
 * closes if no url was passed in, and otherwise reopens DetailActivity on that url and closes
 * itself.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.FileUtils;
import com.oblarel.NewCloudApp.tools.NetWorkUtils;
import com.oblarel.NewCloudApp.tools.SpUtils;

/**
 * describe：加载网页失败页面
 */

public class NetFailActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ibnReturn;
    private TextView tvBack;
    private TextView tvTitle;
    private ImageView ivError;
    private RelativeLayout rlTitle;
    private TextView tvRefresh;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_fail);
        initView();
        // url comes from the extra named url and may be null; onClick treats null and empty alike
        // through TextUtils.isEmpty.
        url = getIntent().getStringExtra("url");
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        ibnReturn = (ImageButton) findViewById(R.id.ibn_return);
        ivError = (ImageView) findViewById(R.id.iv_error);
        FileUtils.setImageResource(this, R.drawable.icon_error_net, ivError);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        tvBack.setOnClickListener(this);
        ibnReturn.setOnClickListener(this);
        tvRefresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ibn_return:
                finish();
                break;
            case R.id.tv_refresh:
                //点击刷新，判断网络是否连接 判断用户是否登录 判断链接是否为空
                if (NetWorkUtils.isNetworkConnected(this)){
                    // Without the loginstate flag the url is dropped: the user goes to the login
                    // screen and this page closes.
                    if (!SpUtils.getBoolen("loginstate",false)){
                        Intent intent=new Intent(this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    if (TextUtils.isEmpty(url)) {
                        finish();
                        return;
                    }
                    // Calling finish after starting DetailActivity keeps this page out of the back
                    // stack, so going back from the reloaded page does not return here.
                    Intent intent=new Intent(this, DetailActivity.class);
                    intent.putExtra("url",url);
                    startActivity(intent);
                    finish();
                }

                break;

        }
    }
}
