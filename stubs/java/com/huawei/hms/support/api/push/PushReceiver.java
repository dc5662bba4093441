package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Huawei HMS push base receiver. Any broadcast that reaches it (the action is not
 * looked at) is dispatched by its string extra "hw_type"; the intent's extras bundle is passed on
 * as the callbacks' extras:
 * <ul>
 * <li>"token": extra "token" -> onToken(context, token, extras), which calls onToken(context, token)</li>
 * <li>"msg": byte[] extra "msg_data" -> onPushMsg(context, data, extras)</li>
 * <li>"event": extra "event" = name of an Event -> onEvent(context, event, extras)</li>
 * <li>"push_state": boolean extra "push_state" -> onPushState(context, state)</li>
 * </ul>
 */
public class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("hw_type");
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if ("token".equals(type)) {
            onToken(context, intent.getStringExtra("token"), extras);
        } else if ("msg".equals(type)) {
            onPushMsg(context, intent.getByteArrayExtra("msg_data"), extras);
        } else if ("event".equals(type)) {
            String name = intent.getStringExtra("event");
            for (Event event : Event.values()) {
                if (event.name().equals(name)) {
                    onEvent(context, event, extras);
                }
            }
        } else if ("push_state".equals(type)) {
            onPushState(context, intent.getBooleanExtra("push_state", false));
        }
    }

    public void onToken(Context context, String token) {
    }

    public void onToken(Context context, String token, Bundle extras) {
        onToken(context, token);
    }

    /** Returns whether the message was handled. */
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
