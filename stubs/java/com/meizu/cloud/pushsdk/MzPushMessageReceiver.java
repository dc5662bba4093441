package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * Stand-in for the Flyme (Meizu) push SDK's base receiver. Any broadcast that reaches it (the
 * action is not looked at) is dispatched by its string extra "mz_type":
 * <ul>
 * <li>"register": extra "push_id" -> onRegister, then onRegisterStatus</li>
 * <li>"unregister": boolean "success" (default true) -> onUnRegister, then onUnRegisterStatus</li>
 * <li>"message": onMessage(context, intent), then onMessage(context, "message"), then, if the
 * extra "platform_extra" is present, onMessage(context, "message", "platform_extra")</li>
 * <li>"notification_arrived" (after onUpdateNotificationBuilder), "notification_clicked",
 * "notification_deleted": a MzPushMessage from "title", "content", "self_define" and int
 * "notify_id"</li>
 * <li>"notify_message_arrived": "message" -> onNotifyMessageArrived</li>
 * <li>"push_status": onPushStatus</li>
 * <li>"sub_tags": "tags" -> onSubTagsStatus; "sub_alias": "alias" -> onSubAliasStatus</li>
 * </ul>
 * Status reports take "code" (default "200") and "msg". Every callback does nothing by default.
 */
public class MzPushMessageReceiver extends BroadcastReceiver {

    /**
     * The Flyme push SDK chooses the callback from the broadcast's action; here only the extra
     * mz_type does, and a broadcast without it is dropped at once.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("mz_type");
        if (type == null) {
            return;
        }
        String code = intent.hasExtra("code") ? intent.getStringExtra("code") : "200";
        String msg = intent.getStringExtra("msg");
        String message = intent.getStringExtra("message");
        switch (type) {
            case "register":
                String pushId = intent.getStringExtra("push_id");
                onRegister(context, pushId);
                onRegisterStatus(context, new RegisterStatus(code, msg, pushId));
                break;
            case "unregister":
                boolean success = intent.getBooleanExtra("success", true);
                onUnRegister(context, success);
                onUnRegisterStatus(context, new UnRegisterStatus(code, msg));
                break;
            case "message":
                onMessage(context, intent);
                onMessage(context, message);
                if (intent.hasExtra("platform_extra")) {
                    onMessage(context, message, intent.getStringExtra("platform_extra"));
                }
                break;
            case "notification_arrived":
                // No notification is posted here, so whatever the receiver sets on this fresh
                // builder goes unused, while the Flyme SDK applies it to the notification it
                // shows.
                onUpdateNotificationBuilder(new PushNotificationBuilder());
                onNotificationArrived(context, pushMessage(intent));
                break;
            case "notification_clicked":
                onNotificationClicked(context, pushMessage(intent));
                break;
            case "notification_deleted":
                onNotificationDeleted(context, pushMessage(intent));
                break;
            case "notify_message_arrived":
                onNotifyMessageArrived(context, message);
                break;
            case "push_status":
                onPushStatus(context, new PushSwitchStatus(code, msg));
                break;
            case "sub_tags":
                onSubTagsStatus(context, new SubTagsStatus(code, msg, intent.getStringExtra("tags")));
                break;
            case "sub_alias":
                onSubAliasStatus(context, new SubAliasStatus(code, msg, intent.getStringExtra("alias")));
                break;
            default:
                break;
        }
    }

    private static MzPushMessage pushMessage(Intent intent) {
        return new MzPushMessage(intent.getStringExtra("title"), intent.getStringExtra("content"),
                intent.getStringExtra("self_define"), intent.getIntExtra("notify_id", 0));
    }

    public void onRegister(Context context, String pushId) {
    }

    public void onMessage(Context context, String message) {
    }

    public void onMessage(Context context, Intent intent) {
    }

    public void onMessage(Context context, String message, String platformExtra) {
    }

    public void onUnRegister(Context context, boolean success) {
    }

    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
    }

    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotifyMessageArrived(Context context, String message) {
    }
}
