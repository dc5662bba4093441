package com.oblarel.NewCloudApp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.CircleImageView;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.AboutUsActivity;
import com.oblarel.NewCloudApp.activity.DetailActivity;
import com.oblarel.NewCloudApp.activity.FeekBackActivity;
import com.oblarel.NewCloudApp.activity.LoginActivity;
import com.oblarel.NewCloudApp.activity.MainActivity;
import com.oblarel.NewCloudApp.activity.MineSettingsActivity;
import com.oblarel.NewCloudApp.activity.MsgNotificationActivity;
import com.oblarel.NewCloudApp.activity.MyActivitiesActivity;
import com.oblarel.NewCloudApp.activity.MyCollectActivity;
import com.oblarel.NewCloudApp.activity.MyOrdersActivity;
import com.oblarel.NewCloudApp.activity.MyRedpacketsActivity;
import com.oblarel.NewCloudApp.activity.SignInActivity;
import com.oblarel.NewCloudApp.beans.MsgNotifications;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.FileUtils;
import com.oblarel.NewCloudApp.tools.JsonUtils;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.MeMenus;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.SDCardHelper;
import com.oblarel.NewCloudApp.tools.SPUtil;
import com.oblarel.NewCloudApp.tools.SpUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements View.OnClickListener {
    private Intent intent;
    private ImageButton ibtn_settings;
    private SharedPreferences shared;
    private LinearLayout myOrder;
    private LinearLayout myCollect, ll_myRedpack;
    private TextView btn_signin;
    private TextView tv_nick;
    private Bitmap header;
    private CircleImageView circleImageView;
    private ImageView iv_bg;
    private List<MsgNotifications> Msglist;
    private List<MsgNotifications> listMsg;
    private View aboutRedPoint;
    private String TAG = "MineFragment";
    private String appUserId;
    private String token;
    private TextView pointNum;
    private FrameLayout frameLayout;
    private List<MeMenus> list;
    // 图标控件层
    private int[] llids = {R.id.ll_mine1, R.id.ll_mine2, R.id.ll_mine3, R.id.ll_mine4, R.id.ll_mine5,
            R.id.ll_mine6, R.id.ll_mine7, R.id.ll_mine8, R.id.ll_mine9};
    // Logo
    private int[] ivids = {R.id.iv_mine1, R.id.iv_mine2, R.id.iv_mine3, R.id.iv_mine4, R.id.iv_mine5,
            R.id.iv_mine6, R.id.iv_mine7, R.id.iv_mine8, R.id.iv_mine9};
    // 图标文字
    private int[] tvids = {R.id.tv_mine1, R.id.tv_mine2, R.id.tv_mine3, R.id.tv_mine4, R.id.tv_mine5,
            R.id.tv_mine6, R.id.tv_mine7, R.id.tv_mine8, R.id.tv_mine9};
    private LinearLayout[] lls = new LinearLayout[llids.length];// 图标控件层
    private ImageView[] ivs = new ImageView[ivids.length];// Logo
    private TextView[] tvs = new TextView[tvids.length];// 图标文字

    private int msgNoRead = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        circleImageView = (CircleImageView) view.findViewById(R.id.civ_portrait);
        btn_signin = (TextView) view.findViewById(R.id.btn_mine_signin);
        tv_nick = (TextView) view.findViewById(R.id.tv_mine_nick);
        aboutRedPoint = view.findViewById(R.id.v_about_red_point);
        iv_bg = (ImageView) view.findViewById(R.id.iv_mine_bg);
        ibtn_settings = (ImageButton) view.findViewById(R.id.ibtn_mine_settings);

        Methods.setStatusViewLayout(getActivity(), ibtn_settings);

        frameLayout = (FrameLayout) view.findViewById(R.id.redPoint);
        pointNum = (TextView) view.findViewById(R.id.pointNum);

        ll_myRedpack = (LinearLayout) view.findViewById(R.id.ll_myRedpack);

        for (int i = 0; i < llids.length; i++) {
            lls[i] = (LinearLayout) view.findViewById(llids[i]);
            ivs[i] = (ImageView) view.findViewById(ivids[i]);
            tvs[i] = (TextView) view.findViewById(tvids[i]);
            lls[i].setOnClickListener(this);
        }


        myOrder = (LinearLayout) view.findViewById(R.id.ll_myOrder);
        myOrder.setOnClickListener(this);
        myCollect = (LinearLayout) view.findViewById(R.id.ll_myCollect);
        myCollect.setOnClickListener(this);
        shared = getActivity().getSharedPreferences("lemonacc",
                Context.MODE_PRIVATE);

        // 存储的图标已过期则重新读取，否则使用本地存储的图标
        if (shared.getLong("meMenuChangeTime", 0) < System.currentTimeMillis()) {
            refreshIcon();
        } else {
            getIcon();
        }


        btn_signin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!shared.getBoolean("loginstate", false)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), SignInActivity.class);
                    startActivityForResult(intent, 1000);
                }
            }
        });

        ibtn_settings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!shared.getBoolean("loginstate", false)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), MineSettingsActivity.class);
                    startActivity(intent);
                }
            }
        });

        ll_myRedpack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shared.getBoolean("loginstate", false)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), MyRedpacketsActivity.class);
                    startActivity(intent);
                }

            }
        });
        getMsgNum();
        tv_nick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!shared.getBoolean("loginstate", false)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), MineSettingsActivity.class);
                    startActivity(intent);
                }

            }
        });
        Logger.i(TAG, "getAppVersionName:" + CommonUtils.getAppVersionName());
        Logger.i(TAG, "getStringVerName:" + SpUtils.getString(Constants.newVersion, "获取NewVerName为空"));
        if (!SpUtils.getString(Constants.newVersion, CommonUtils.getAppVersionName()).equals(CommonUtils.getAppVersionName())) {
            aboutRedPoint.setVisibility(View.VISIBLE);
        }
        return view;
    }


    /**
     * 刷新菜单图标
     */
    private void refreshIcon() {
        StringRequest request = new StringRequest(Config.MeMenuUrl);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                String json = response.get();
                list = JsonUtils.parseMeMenus(json);

                Gson gson = new Gson();
                String saveStr = gson.toJson(list);
                list = gson.fromJson(saveStr, new TypeToken<List<MeMenus>>() {}.getType());

                // 图标过期时间：一周后
                long meMenuChangeTime = System.currentTimeMillis() + 604800000L;

                layoutMenu(list, meMenuChangeTime);

                SharedPreferences.Editor edit = shared.edit();
                edit.putLong("meMenuChangeTime", meMenuChangeTime); // 菜单图标过期时间
                edit.putString("meMenus", saveStr);               // 菜单图标
                edit.commit();
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);

            }
        });
    }

    /**
     * 获取存储的图标信息
     */
    public void getIcon() {
        String str = shared.getString("meMenus", null);
        Gson gson = new Gson();
        list = gson.fromJson(str, new TypeToken<List<MeMenus>>() {}.getType());
        layoutMenu(list, shared.getLong("meMenuChangeTime", 0));
    }

    /**
     * 布局图标
     *
     * @param list
     * @param deadTime 图标过期时间
     */
    private void layoutMenu(List<MeMenus> list, long deadTime) {
        for (int i = 0; i < list.size() && i < lls.length; i++) {
            ImageView iv = ivs[i];
            lls[i].setVisibility(View.VISIBLE);
            tvs[i].setText(list.get(i).getTitle());
            String iconUrl = list.get(i).getIconsUrl();
            if (iconUrl != null)
                FileUtils.loadIcon(getActivity(), iconUrl, iv, deadTime);
        }
    }

    public void getMsgNum() {
        String mac = Methods.getMac();
        if (mac != null && mac.length() > 0) {
            // MAC 地址按十六进制转换为数字作为用户标识
            char[] chars = mac.replaceAll(":", "").toCharArray();
            int len = chars.length;
            long n = 0;
            for (int i = len - 1; i >= 0; i--) {
                n += "0123456789abcdef".indexOf(chars[i]) * Math.pow(16, len - i - 1);
            }
            appUserId = String.valueOf(n);
        } else {
            appUserId = null;
        }
        String url = Config.MsgListUrl + appUserId;
        token = shared.getString("token_type", null) + " " + Methods.refreshToken(getActivity());
        StringRequest request = new StringRequest(url);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                msgNoRead = 0;
                Msglist = JsonUtils.parseMsgNotification(response.get());
                for (int i = 0; i < Msglist.size(); i++) {
                    if (Msglist.get(i).getFlag() == 0) {
                        msgNoRead++;
                    }
                }
                if (msgNoRead != 0) {
                    if (msgNoRead <= 99) {
                        Log.e("zc_aaaa: ", msgNoRead + "++++++");
                        pointNum.setText(msgNoRead + "");
                    } else {
                        pointNum.setText("99+");
                    }
                    frameLayout.setVisibility(View.VISIBLE);
                } else {
                    Log.e("zc_aaaa ", msgNoRead + "------");
                    frameLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shared.getBoolean("loginstate", false)) {   // 登陆成功的情况下

            header = SPUtil.get(getActivity()).getAsBitmap("header" + shared.getString("usersn", null));

            if (header != null) {
                iv_bg.setImageBitmap(header);
                circleImageView.setImageBitmap(header);
            }

            String nickname = shared.getString("nickname", null);   // 昵称
            if (nickname != null) {
                tv_nick.setText(nickname);
            }


            String token = shared.getString("token_type", null)
                    + " " + Methods.refreshToken(getActivity());

            Request<Bitmap> request = NoHttp.createImageRequest(Config.HeaderImageUrl,
                    RequestMethod.POST);
            request.addHeader("Authorization", token);

            CallServer.getInstance().request(0, request, new SimpleResponseListener<Bitmap>() {

                @Override
                public void onSucceed(int what, Response<Bitmap> response) {
                    super.onSucceed(what, response);
                    header = response.get();
                    if (header != null) {
                        circleImageView.setImageBitmap(header);
                        iv_bg.setImageBitmap(header);

                        SDCardHelper.saveFileToSDCard(header, Config.HeaderImageUrl + ".jpg");

                        SPUtil.putBitmap(getActivity(),
                                "header" + shared.getString("usersn", null), header);
                    }
                }

                @Override
                public void onFailed(int what, Response<Bitmap> response) {
                    super.onFailed(what, response);
                }
            });


            final Request<String> detailrequest = new StringRequest(Config.UserDetailUrl,
                    RequestMethod.POST);
            detailrequest.addHeader("Authorization", token);
            CallServer.getInstance().request(1, detailrequest, new SimpleResponseListener<String>() {

                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            super.onSucceed(what, response);
                            try {
                                JSONObject object = new JSONObject(response.get());
                                String NickName = object.optString("NickName");
                                tv_nick.setText(NickName);

                                SharedPreferences.Editor edit = shared.edit();
                                edit.putString("nickname", NickName);
                                edit.putString("usersn", object.optString("UserSn"));
                                edit.putString("mobile", object.optString("Mobile"));
                                edit.commit();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            super.onFailed(what, response);
                        }
                    }

            );
        } else {
            circleImageView.setImageResource(R.drawable.mine_header_view);
            iv_bg.setImageResource(0);
            tv_nick.setText("未登录");
        }

        circleImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!shared.getBoolean("loginstate", false)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), MineSettingsActivity.class);
                    startActivity(intent);
                }
            }
        });
        getMsgNum();

    }


    @Override
    public void onPause() {
        super.onPause();
        String url = Config.MsgListUrl;
        token = shared.getString("token_type", null) + " " + Methods.refreshToken(getActivity());
        StringRequest request = new StringRequest(url);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);

                listMsg = JsonUtils.parseMsgNotification(response.get());
                int num = 0;
                if (listMsg != null && listMsg.size() != 0) {
                    for (MsgNotifications msgNotifications : listMsg) {
                        if (msgNotifications.getFlag() == 0) {
                            num++;
                        }
                    }
                }
                pointNum.setText("" + num);
                if (num != 0) {
                    frameLayout.setVisibility(View.VISIBLE);
                } else {
                    frameLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 活动
            case R.id.ll_mine3:
                intent = new Intent(getActivity(), MyActivitiesActivity.class);
                startActivity(intent);
                break;
            // 消息
            case R.id.ll_mine5:
                intent = new Intent(getActivity(), MsgNotificationActivity.class);
                startActivityForResult(intent, 1);
                break;
            // 红包
            case R.id.ll_mine4:
                if (!shared.getBoolean("loginstate", false)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), MyRedpacketsActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.ll_mine6:
                if (checkApkExist(getActivity(), "com.tencent.mobileqq")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1")));
                } else {
                    Toast.makeText(getActivity(), "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_mine7:
                if (!shared.getBoolean("loginstate", false)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), FeekBackActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.ll_mine8:
                intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_mine9:
                intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("url", Config.ComputerUrl);
                intent.putExtra("titlestyle", 1);
                intent.putExtra("title", "电脑专业版");
                startActivity(intent);
                break;
            case R.id.ll_myCollect:
                if (!shared.getBoolean("loginstate", false)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), MyCollectActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.ll_myOrder:
                if (!shared.getBoolean("loginstate", false)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), MyOrdersActivity.class);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * 检查应用是否已安装
     *
     * @param context
     * @param packageName
     * @return
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            int changNum = data.getIntExtra("changNum", 0);
            msgNoRead -= changNum;
            pointNum.setText(msgNoRead + "");
            if (msgNoRead == 0) {
                pointNum.setVisibility(View.INVISIBLE);
            }
        }

        if (requestCode == 1000 && resultCode == 1000) {
            ((MainActivity) getActivity()).selectPage(3, 0);
            BaseApplication application = (BaseApplication) getActivity().getApplication();
            application.isGetReadTask = true;
        }
    }

    @Override
    public void onDestroy() {
        if (header != null && !header.isRecycled()) {
            header.recycle();
            header = null;
        }
        System.gc();
        super.onDestroy();
    }
}
