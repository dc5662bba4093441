/*
 * Receives push SDK callbacks for registration, subscription status, pass-through messages and the
 * notification lifecycle, and only writes each one to the log. No method keeps state, opens a
 * screen or sends a request, so the order in which the SDK calls them has no effect here. TAG
 * carries the base class name, so these log lines appear under that name and not under this
 * class's own name.
 */
package com.oblarel.NewCloudApp.push;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.oblarel.NewCloudApp.tools.Logger;

public class FlymePushMsgReceiver extends MzPushMessageReceiver {
    private static final String TAG = "MzPushMessageReceiver";

    /**
     * 已过期
     *
     * @param context
     * @param pushId
     */
    @Deprecated
    @Override
    public void onRegister(Context context, String pushId) {
        // Only logs the push id; registration results also arrive through onRegisterStatus below.
        Logger.i(TAG, "onRegister pushID " + pushId);
    }

    @Override
    public void onMessage(Context context, String s) {
        // The plain-string message is logged as received, with no parsing.
        Logger.i(TAG, "onMessage" + s);
    }

    /**
     * 透传
     */
    @Override
    public void onMessage(Context context, Intent intent) {
        // Converts the whole extras Bundle to text for the log; the pass-through payload is not
        // parsed or acted on.
        String content = intent.getExtras().toString();
        Logger.i(TAG, "content" + content);
    }

    //通知栏消息显示时的平台通道回调
    @Override
    public void onMessage(Context context, String message, String platformExtra) {
        // Logs the message text together with the platform extra string.
        Logger.i(TAG, "onMessage " + message + " platformExtra " + platformExtra);
    }

    /**
     * 反注册
     * 已过期
     */
    @Deprecated
    @Override
    public void onUnRegister(Context context, boolean b) {
        Logger.i(TAG, "onUnRegister " + b);
    }


    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        // Only the event is logged; the pushSwitchStatus argument is not read.
        Logger.i(TAG, "onPushStatus ");

    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // Status objects are logged through their toString, with the package name to show which
        // app the callback concerns.
        Logger.i(TAG, "onRegisterStatus " + registerStatus + " " + context.getPackageName());
    }


    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        // Logged in the same form as the register status so the two can be compared.
        Logger.i(TAG, "onUnRegisterStatus " + unRegisterStatus + " " + context.getPackageName());

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        Logger.i(TAG, "onSubTagsStatus " + subTagsStatus + " " + context.getPackageName());

    }


    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        Logger.i(TAG, "onSubAliasStatus " + subAliasStatus + " " + context.getPackageName());
    }


    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        // No settings are changed on the builder here.
        Logger.i(TAG, "onUpdateNotificationBuilder");
    }

    //通知栏消息到达时回调
    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        // Logs title, content, custom payload string and notify id for each arriving notification.
        Logger.i(TAG, "onNotificationArrived title " + mzPushMessage.getTitle() + "content " + mzPushMessage.getContent()
                + " selfDefineContentString " + mzPushMessage.getSelfDefineContentString()
                + " notifyId " + mzPushMessage.getNotifyId());

    }

    //通知栏消息点击时回调
    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        // A click only logs; no screen is opened from this receiver.
        Logger.i(TAG, "onNotificationClicked");

    }

    //通知栏消息被删除时回调
    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
        // Logs the same fields as on arrival so a deletion can be matched to its notification.
        Logger.i(TAG, "onNotificationDeleted title " + mzPushMessage.getTitle() + "content " + mzPushMessage.getContent()
                + " selfDefineContentString " + mzPushMessage.getSelfDefineContentString()
                + " notifyId " + mzPushMessage.getNotifyId());
    }

    @Override
    public void onNotifyMessageArrived(Context context, String s) {
        Logger.i(TAG, "onNotifyMessageArrived messsage " + s);
    }

}
