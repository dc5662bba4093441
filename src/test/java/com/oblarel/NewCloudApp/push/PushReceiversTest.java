/*
 * Sends push broadcasts to the app's receivers and checks what they start or store. It covers
 * JPush notification-opened payloads with different "url" values, Huawei token registration, a
 * Meizu click, and which push channel onCreate sets up for a given manufacturer. After each
 * broadcast the main looper is idled, so the receiver and any work it posts run before the checks.
 * Results are read from the application's started intents, SpUtils, the server's push tokens via
 * AccountApi, and Robolectric's log.
 */
package com.oblarel.NewCloudApp.push;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meizu.cloud.pushsdk.PushManager;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.activity.AboutUsActivity;
import com.oblarel.NewCloudApp.activity.DetailActivity;
import com.oblarel.NewCloudApp.activity.LoginActivity;
import com.oblarel.NewCloudApp.activity.MsgNotificationActivity;
import com.oblarel.NewCloudApp.activity.MyRedpacketsActivity;
import com.oblarel.NewCloudApp.tools.SpUtils;
import com.oblarel.standin.AccountApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    /**
     * Broadcasts are sent through this application, and started intents are read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushesOpenTheirScreensTheHuaweiTokenGoesUpOnceAndOneChannelIsChosen() {
        ServerRule.server();
        // "RedPacket" opens MyRedpacketsActivity; the " AboutUs " case shows that spaces around
        // the value are ignored.
        assertEquals(MyRedpacketsActivity.class.getName(), jpush("{\"url\":\"RedPacket\"}").getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), jpush("{\"url\":\" AboutUs \"}").getComponent().getClassName());
        // An http URL opens DetailActivity with that URL unchanged.
        Intent web = jpush("{\"url\":\"http://m.example/news/newsDetail.html?id=7\"}");
        assertEquals(DetailActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.example/news/newsDetail.html?id=7", web.getStringExtra("url"));
        // A payload without "url" opens the message list, flagged FLAG_ACTIVITY_NEW_TASK.
        Intent list = jpush("{\"title\":\"新消息\"}");
        assertEquals(MsgNotificationActivity.class.getName(), list.getComponent().getClassName());
        assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A URL ending in VoucherList opens LoginActivity instead of DetailActivity.
        assertEquals(LoginActivity.class.getName(), jpush("{\"url\":\"http://m.example/VoucherList\"}").getComponent().getClassName());
        // Nothing else is queued, so each payload above started exactly one activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        huawei("hw-token-1");
        // The "has_imei" flag is awaited as the sign that the first token's upload finished.
        ServerRule.await(() -> SpUtils.getBoolen("has_imei", false));
        assertTrue(AccountApi.of(ServerRule.server()).pushTokens().containsKey("hw-token-1"));
        huawei("hw-token-2");
        // The second token never reaches the server, and the stored token remains the first.
        assertFalse(AccountApi.of(ServerRule.server()).pushTokens().containsKey("hw-token-2"));
        assertEquals("hw-token-1", SpUtils.getString("hw_push_token", ""));

        // A Meizu notification click is checked only through the receiver's first log line.
        app.sendBroadcast(new Intent("com.meizu.flyme.push.intent.MESSAGE").setPackage(app.getPackageName())
                .putExtra("mz_type", "notification_clicked"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onNotificationClicked", ShadowLog.getLogsForTag("MzPushMessageReceiver").get(0).msg);

        // Before onCreate runs as HUAWEI, no HuaweiApiClient has been created.
        assertNull(ReflectionHelpers.getField(app, "huaweiApiClient"));
        ShadowBuild.setManufacturer("HUAWEI");
        // onCreate is called again after the manufacturer changes, because the channel is chosen
        // there.
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("BaseApplication").stream().anyMatch(l -> "HuaweiApiClient 连接成功".equals(l.msg)));
        // On a Huawei device no Meizu push ID is set; after switching to Meizu it becomes "mz-"
        // plus the package name.
        assertNull(PushManager.getPushId(app));
        ShadowBuild.setManufacturer("Meizu");
        app.onCreate();
        assertEquals("mz-" + app.getPackageName(), PushManager.getPushId(app));
    }

    private Intent jpush(String extra) {
        // The category and package are both set to the app's package, so the broadcast reaches the
        // app's JPush receiver.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", extra));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private void huawei(String token) {
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION").setPackage(app.getPackageName())
                .putExtra("hw_type", "token").putExtra("token", token));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
