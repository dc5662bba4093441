package com.oblarel.NewCloudApp.activity;

import android.os.Bundle;
import android.view.View;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;

/**
 * Daily sign-in: shows the reading task. "去阅读" answers 1000, upon which MineFragment opens the
 * news tab and arms the reading task (BaseApplication.isGetReadTask), paid out by DetailActivity
 * when an article is read.
 */
public class SignInActivity extends BaseActivity {

    /**
     * The caller compares resultCode with this value, so both sides must change together.
     */
    public static final int RESULT_GO_READING = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        findViewById(R.id.ibtn_signin_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning without setResult leaves the result at RESULT_CANCELED, so the reading
                // task is not armed.
                finish();
            }
        });
        findViewById(R.id.btn_signin_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_GO_READING);
                finish();
            }
        });
    }
}
