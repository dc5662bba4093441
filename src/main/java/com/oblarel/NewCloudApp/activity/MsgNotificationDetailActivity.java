/*
 * Shows one notification's title, time and content, taken from the intent extras "title", "time"
 * and "content". onCreate must inflate the layout and bind the views with ButterKnife before
 * getIntentData, because setViewData writes into those bound views. An absent extra leaves that
 * view's text from the layout unchanged. The back button, wired through the binder, just finishes
 * the activity.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;

public class MsgNotificationDetailActivity extends BaseActivity {

    @Bind(R.id.ibtn_back)
    ImageButton ibtnBack;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.time)
    TextView time;
    @Bind(R.id.content)
    TextView content;
    String timeS;
    String contentS;
    String titleS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notification_detail);
        ButterKnife.bind(this);
        getIntentData();
    }

    public void getIntentData() {

        Intent it = getIntent();
        titleS = it.getStringExtra("title");
        timeS = it.getStringExtra("time");
        contentS=it.getStringExtra("content");
        setViewData();


    }

    public void setViewData() {
        if (timeS != null) {
            time.setText(timeS);
        }
        if (titleS != null) {
            title.setText(titleS);
        }
        if (contentS != null) {
            content.setText(contentS);
        }

    }


    @OnClick(R.id.ibtn_back)
    public void onViewClicked() {
        finish();
    }
}
