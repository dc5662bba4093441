/*
 * Shows the about screen: a rounded logo, the installed version name, an entry to the user
 * agreement and a version status line. A stored newest-version value decides whether the version
 * row says there is an update and whether it reacts to taps. Tapping it opens a confirmation
 * dialog whose update button asks the server about the installed version; a reply code of 1000
 * opens DialogUtil's update dialog. Back handling starts MainActivity when
 * BaseApplication.hasMainActivity is false, and otherwise just finishes.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.CheckVersion;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.DialogUtil;
import com.oblarel.NewCloudApp.tools.GsonUtil;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.SpUtils;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are package-private because AboutUsActivity$$ViewBinder assigns them directly;
     * each id must exist in activity_about_us.
     */
    @Bind(R.id.img)
    ImageView img;
    @Bind(R.id.rl_aboutus_useragreement)
    RelativeLayout rl_useragreement;
    @Bind(R.id.rl_check_ver)
    RelativeLayout rlCheckVer;
    @Bind(R.id.tv_ver_content)
    TextView tvVerContent;
    @Bind(R.id.tv_version_name)
    TextView tvVersionName;
    @Bind(R.id.ibtn_back)
    ImageButton ibtnBack;
    private String TAG = "AboutUsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // initView must run first, because checkVersion writes to tvVerContent and rlCheckVer,
        // which stay null until ButterKnife.bind has run.
        initView();
        checkVersion();
    }


    private void initView() {
        // Must come after setContentView so the bound ids can be found in the inflated layout.
        ButterKnife.bind(this);
        // The 20 is handed to setCornerRadius, which measures it in pixels, not dp.
        loadRoundImage(this, 20, img);
        tvVersionName.setText("版本号：" + CommonUtils.getAppVersionName());
        rl_useragreement.setOnClickListener(this);
        ibtnBack.setOnClickListener(this);

    }

    private void checkVersion() {
        // Falls back to the installed version name when nothing is stored, so a missing key reads
        // as "already latest".
        String str_newVersion = SpUtils.getString(Constants.newVersion, CommonUtils.getAppVersionName());
        // Any difference counts as an update, whatever the order: a stored "1.0" against an
        // installed "1.2" still shows "有新版本更新".
        if (str_newVersion.equals(CommonUtils.getAppVersionName())) {
            tvVerContent.setText("当前已经是最新版本");
        } else {
            tvVerContent.setText("有新版本更新");
            // The listener is attached only here, so the rl_check_ver case in onClick is reached
            // only when an update was flagged.
            rlCheckVer.setOnClickListener(this);
        }
    }

    /**
     * 圆角图片处理
     */
    public void loadRoundImage(final Context context, final int cornerRadius,
                               final ImageView imageView) {
        // Loads the bundled logo as a bitmap so the overridden setResource can wrap it in a
        // RoundedBitmapDrawable.
        Glide.with(context)
                .load(R.mipmap.logo)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
                                .create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(cornerRadius);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                // When no MainActivity exists, this starts one without finishing the current
                // screen; otherwise it just closes.
                if (!BaseApplication.hasMainActivity) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }
                break;
            case R.id.rl_aboutus_useragreement:
                Intent intent = new Intent(this, AboutUserAgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_check_ver:
                showDialog();
                break;
        }
    }

    private void showDialog() {


        // mContext comes from BaseActivity; the dialog needs an activity context to be shown.
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(mContext);
        normalDialog.setTitle("是否升级到最新版本");
        normalDialog.setMessage("星帆簿记更新啦！推出更多新功能，快来体验吧！");
        normalDialog.setPositiveButton("更新",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The installed version name is appended directly to the check URL, so the
                        // server judges the version the app is actually running.
                        StringRequest sr = new StringRequest(Config.CheckVersion + CommonUtils.getAppVersionName());
                        // Request id 0 is passed as "what" to the callbacks, which ignore it.
                        CallServer.getInstance().request(0, sr, new SimpleResponseListener<String>() {
                            @Override
                            public void onSucceed(int what, Response<String> response) {
                                super.onSucceed(what, response);
                                // Only HTTP 200 replies are parsed; any other status ends here
                                // with no message to the user.
                                if (response.responseCode() == 200) {
                                    Logger.i(TAG, "checkVersion" + response.get());
                                    CheckVersion checkVersion = GsonUtil.GsonToBean(response.get(), CheckVersion.class);
                                    Logger.i(TAG, "checkVersion:" + checkVersion.code);//1000有新版本
                                    // Only code 1000 acts; every other code leaves the screen
                                    // unchanged.
                                    switch (checkVersion.code) {
                                        case 1000:
                                            DialogUtil.updateVersionDialog(AboutUsActivity.this, checkVersion);
                                            break;

                                    }
                                }
                            }

                            @Override
                            public void onFailed(int what, Response<String> response) {
                                super.onFailed(what, response);
                                Logger.i(TAG, "checkVersion:onFailed:" + response.get());
                            }
                        });
                    }
                });
        // Has an empty handler, so Cancel only closes the dialog.
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The parent finishes this screen first. If no MainActivity exists, one is then started,
        // so back still leads to the main screen.
        super.onBackPressed();
        if (!BaseApplication.hasMainActivity) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }
}
