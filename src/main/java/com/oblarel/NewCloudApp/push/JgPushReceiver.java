/*
 * Handles the broadcast sent when the user opens a push notification, reading the JSON extra to
 * either open the message list screen or pass a URL to CommonUtils.dispatchPushAction. Any failure
 * while reading the extra is caught and logged.
 */
package com.oblarel.NewCloudApp.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oblarel.NewCloudApp.activity.MsgNotificationActivity;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.Logger;

import org.json.JSONObject;

public class JgPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JgPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only the notification-opened action is acted on; any other action reaching this receiver
        // has no effect.
        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            String msg = bundle.getString("cn.jpush.android.EXTRA");
            try {
                Logger.i(TAG, "用户点击打开了通知");
                JSONObject object = new JSONObject(msg);
                // The test looks for "url" anywhere in the JSON text, keys or values alike; if it
                // appears only inside another key or a value, getString below throws and the catch
                // logs it.
                if(!object.toString().contains("url")){
                    Intent intent1 = new Intent(context, MsgNotificationActivity.class);
                    // NEW_TASK is required to start an activity from a receiver context, and
                    // CLEAR_TOP clears activities above an existing instance of the screen.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else {
                    String url = object.getString("url");
                    CommonUtils.dispatchPushAction(context, url);
                }
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
        }
    }
}
