/*
 * Shows the user agreement HTML bundled in the app's assets inside a WebView. Both the on-screen
 * back button and the system back key open MainActivity when BaseApplication.hasMainActivity is
 * false, as AboutUsActivity does. The on-screen button finishes only when MainActivity already
 * exists, while the system back key always finishes through the parent class.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;

public class AboutUserAgreementActivity extends BaseActivity {

    private WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_user_agreement);

        //加载Html文件
        wv = (WebView) findViewById(R.id.wv_about_useragreement);
        wv.loadUrl("file:///android_asset/UserAgreement.html");
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When MainActivity is absent, this screen stays on the stack under the newly
                // started MainActivity.
                if (!BaseApplication.hasMainActivity) {
                    Intent intent = new Intent(AboutUserAgreementActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already finished this screen; this only adds MainActivity when
        // none exists.
        if (!BaseApplication.hasMainActivity) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }
}
