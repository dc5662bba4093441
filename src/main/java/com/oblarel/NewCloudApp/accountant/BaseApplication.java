/*
 * Sets up app-wide services once per process start: crash reporting, the NoHttp request and
 * download queues, QR scanning display, sharing, one push channel and the X5 web core. onCreate
 * stores the instance in a static field so getApplication can hand it to other code, and the
 * public static fields are shared state. initPush picks the push channel by system checks: JPush
 * on other systems, or else Xiaomi, Meizu or Huawei push with JPush stopped. The Huawei client
 * connects asynchronously and requests a token only once connected; onTerminate disconnects it.
 */
package com.oblarel.NewCloudApp.accountant;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.meizu.cloud.pushsdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.oblarel.NewCloudApp.push.SystemUtils;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.NetWorkUtils;
import com.oblarel.NewCloudApp.tools.SpUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.util.List;
import java.util.Set;

/**
 * 全局上下文
 */

public class BaseApplication extends Application {


    /**
     * Meizu push credentials, passed both to PushManager.register and to the alias subscription.
     */
    private static final String FLYMI_APP_ID = "YOUR_MEIZU_APP_ID";
    private static final String FLYMI_APP_KEY = "YOUR_MEIZU_APP_KEY";
    /**
     * Xiaomi push credentials, used only by MiPushClient.registerPush.
     */
    private static final String MI_APP_ID = "YOUR_MI_APP_ID";
    private static final String MI_APP_KEY = "YOUR_MI_APP_KEY";

    /**
     * Assigned in onCreate, so it is null before the application has been created.
     */
    private static BaseApplication mApplication;
    /**
     * Both queues are created in initNohttp during onCreate.
     */
    public static DownloadQueue mDownloadQueue;
    private static RequestQueue mRequestQueue;
    /**
     * Process-wide flags with their starting values; nothing in this class changes them.
     */
    public static boolean isShowRedPacket = true;
    public static boolean isGetReadTask = false;
    public static boolean isRegisterSuccess = false;

    /**
     * Built only on the EMUI branch of initPush and null otherwise, which onTerminate checks.
     */
    private HuaweiApiClient huaweiApiClient;
    public static boolean hasMainActivity = false;

    {
        // An instance initializer runs during construction, so these sharing keys are set before
        // onCreate calls UMShareAPI.get.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    private String TAG = "BaseApplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here loads the secondary dex files before onCreate runs code that may live in
        // them.
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getApplication already works for anything started later in onCreate.
        mApplication = this;
        Config.DEBUG = CommonUtils.isDebug();//上线后关闭日志打印

        //bugly 初始化
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        //初始化Nohttp网络框架
        initNohttp();

        ZXingLibrary.initDisplayOpinion(this);
        UMShareAPI.get( this );
        // Sets up at most one vendor channel for this process.
        initPush();

        initX5();
    }

    private void initX5() {
        // The X5 core is only initialized when a network is connected at startup; otherwise this
        // launch skips it.
        if (NetWorkUtils.isNetworkConnected( this )) {
            QbSdk.initX5Environment( this, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {

                }

                @Override
                public void onViewInitFinished(boolean b) {
                    // b reports whether the X5 core loaded.
                    Log.e( TAG, "加载内核是否成功: " + b );
                }
            } );
        }
    }

    private void initPush() {

        // The branches are tested in order and the first match wins; a device matching none gets
        // no push setup.
        if (SystemUtils.isOtherSys()) {
            JPushInterface.init( this );
            JPushInterface.setDebugMode( true );
            // 多次调用setAliasAndTags的时候，需要在回调中记录是否调jpush成功，成功后不调用，防止多次调用
            if (!SpUtils.getBoolen( "jpush_alias_state", false ) && CommonUtils.isDebug()) {
                // Runs only in debug builds and only until the callback has stored success under
                // jpush_alias_state, so later launches skip it.
                JPushInterface.setAliasAndTags( getApplicationContext(), "testPush", null, mAliasCallback );
            }
        } else if (SystemUtils.isMIUI() && shouldInitMiPush()) {
            // Each vendor branch stops JPush first so only the vendor channel stays active.
            JPushInterface.stopPush( this );
            // Reached only when shouldInitMiPush confirms the main process; a MIUI secondary
            // process falls through to the Meizu and EMUI checks instead.
            MiPushClient.registerPush( this, MI_APP_ID, MI_APP_KEY );
            if (CommonUtils.isDebug()) {
                MiPushClient.setAlias( this, "testPush", null );
            }
        } else if (SystemUtils.isMzSys()) {
            //此处3个参数缺一不可，一个都不能少，否则很可能引起该进程收不到推送
            JPushInterface.stopPush( this );
            PushManager.register( this, FLYMI_APP_ID, FLYMI_APP_KEY );
            if (CommonUtils.isDebug()) {
                // The alias subscription uses whatever push id is returned right after register.
                String pushId = PushManager.getPushId( this );
                PushManager.subScribeAlias( this, FLYMI_APP_ID, FLYMI_APP_KEY, pushId, "testPush" );
            }

        } else if (SystemUtils.isEMUI()) {
            //停止极光推送
            JPushInterface.stopPush( this );
            // The token is requested from onConnected because getToken needs a connected client.
            huaweiApiClient = new HuaweiApiClient.Builder( this )
                    .addApi( HuaweiPush.PUSH_API )
                    .addConnectionCallbacks( new HuaweiApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected() {
                            PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken( huaweiApiClient );
                            tokenResult.setResultCallback( new ResultCallback<TokenResult>() {
                                @Override
                                public void onResult(TokenResult tokenResult) {
                                }
                            } );
                            Logger.i( TAG, "HuaweiApiClient 连接成功" );
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            Logger.i( TAG, "HuaweiApiClient 连接断开  " + i );
                        }
                    } )
                    .addOnConnectionFailedListener( new HuaweiApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Logger.i( TAG, "HuaweiApiClient" + "连接失败，错误码：" + connectionResult.getErrorCode() );
                        }
                    } )
                    .build();
            // connect returns at once; success, suspension or failure arrives through the
            // callbacks above.
            huaweiApiClient.connect();
        }

    }


    /**
     * 初始化Nohttp网络框架
     */
    private void initNohttp() {
        //初始化Nohttp网络框架
        NoHttp.initialize( this );
        // This call configures OkHttp as the network layer and a 10000 ms (10 s) connect timeout.
        NoHttp.initialize( this, new NoHttp.Config()
                // 配置网络层，默认OKHttp
                .setNetworkExecutor( new OkHttpNetworkExecutor() )
                // 设置全局连接超时时间，单位毫秒
                .setConnectTimeout( 10000 ) );
        // The queues are created after initialization so they use the configuration set above.
        mRequestQueue = NoHttp.newRequestQueue();
        mDownloadQueue = NoHttp.newDownloadQueue();
        com.yanzhenjie.nohttp.Logger.setDebug( false );// 关闭NoHttp的调试模式
        com.yanzhenjie.nohttp.Logger.setTag( "NoHttpSample" );//NoHttp的Log的Tag。

    }


    /**
     * Returns the instance stored in onCreate, or null if called earlier.
     */
    public static BaseApplication getApplication() {
        return mApplication;
    }

    /**
     * True only if some running process has this pid and exactly the package name as its name, so
     * a secondary process such as "<package>:push" fails the equality check and returns false.
     */
    private boolean shouldInitMiPush() {
        ActivityManager am = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE );
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals( info.processName )) {
                return true;
            }
        }
        return false;
    }


    /**
     * Code 0 means success and stores true so later launches stop setting the alias; any other
     * code leaves the flag false, so the next debug launch tries again.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    SpUtils.setBoolen( "jpush_alias_state", true );
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The null check covers devices where the EMUI branch never built a client.
        if (SystemUtils.isEMUI() && huaweiApiClient != null) {
            //断开华为推送连接
            huaweiApiClient.disconnect();
        }
    }

}
