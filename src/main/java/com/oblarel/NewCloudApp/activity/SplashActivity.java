/*
 * Shows a splash layout, then after two seconds either runs a one-time three-page image guide or
 * opens MainActivity. A delayed message to mHandler makes the choice from the stored isFirst flag,
 * and onDestroy removes that message so it cannot fire after the activity is gone. The guide's
 * skip text and the enter button on its last page both lead to openMain, which starts MainActivity
 * and finishes this one.
 */
package com.oblarel.NewCloudApp.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblarel.NewCloudApp.accountant.PermissionActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.SpUtils;

/**
 * 启动闪屏页
 */
public class SplashActivity extends PermissionActivity {

    private String TAG = "SplashActivity";
    /**
     * Message code for the delayed launch decision; it is posted in onCreate and removed in
     * onDestroy.
     */
    private final int LAUNCHER = 1;
    private Button btnEnter;
    private ViewPager mViewPager;
    private ImageView ivGuide;
    private int[] imgRes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mHandler.sendEmptyMessageDelayed(LAUNCHER, 2000);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeMessages(LAUNCHER);
        super.onDestroy();
    }

    /**
     * The anonymous Handler holds the activity, so a pending LAUNCHER message keeps it alive until
     * delivered or removed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LAUNCHER:
                    // isFirst defaults to true, so a fresh install shows the guide.
                    if (SpUtils.getBoolen("isFirst", true)) {

                        // Storage permission is requested only on the guide path, not on later
                        // launches.
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        mViewPager = (ViewPager) findViewById(R.id.first_viewpager);

                        TextView tvSkip = (TextView) findViewById(R.id.tv_skip);
                        tvSkip.setVisibility(View.VISIBLE);
                        tvSkip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openMain();
                            }
                        });

                        // imgRes must be set before the adapter is attached, since getCount and
                        // instantiateItem read it.
                        imgRes = new int[]{R.drawable.guide_01,
                                R.drawable.guide_02, R.drawable.guide_03,
                        };
                        // 设置适配器, 给Viewpager设置内容
                        mViewPager.setAdapter(new GuidePagerAdapter());
                        mViewPager.setVisibility(View.VISIBLE);

                        // The flag is cleared as soon as the guide appears, so a user who leaves
                        // mid-guide goes straight to MainActivity next time.
                        SpUtils.setBoolen("isFirst", false);
                    } else {
                        openMain();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private class GuidePagerAdapter extends PagerAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return imgRes == null ? 0 : imgRes.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // btnEnter and ivGuide are shared fields overwritten by each page created, so they
            // refer to the most recently instantiated page, not necessarily the one on screen.
            View view = LayoutInflater.from(SplashActivity.this).inflate(R.layout.item_guide, null);

            btnEnter = (Button) view.findViewById(R.id.btn_enter);
            btnEnter.setOnClickListener(this);

            ivGuide = (ImageView) view.findViewById(R.id.iv_guide);
            setImageBitmap(ivGuide, imgRes[position]);
            // With three images, the enter button appears only at position 2, the last page.
            btnEnter.setVisibility(position == imgRes.length - 1 ? View.VISIBLE : View.GONE);
            container.addView(view);
            return view;
        }

        /**
         * 设置本地图片资源
         *
         * @param imageView
         * @param imageUrl
         */
        public void setImageBitmap(ImageView imageView, int imageUrl) {
            Glide.with(getApplicationContext())
                    .load(imageUrl)
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_enter:
                    openMain();
                    break;

                default:
                    break;
            }
        }

    }

    private void openMain() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

}
