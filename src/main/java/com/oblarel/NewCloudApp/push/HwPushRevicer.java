/*
 * Extends the push SDK's PushReceiver to react to token delivery, message arrival, notification
 * clicks and push state. On a new token it stores the token once through SpUtils, and, unless the
 * "has_imei" flag is set, registers it with the backend in two chained requests. The first is a
 * client-credentials login that returns a bearer access token, and the second POSTs the token to
 * Config.UploadImei. The flag is set only when the server answers with code 1000, so an upload
 * that fails is tried again on the next token callback.
 */
package com.oblarel.NewCloudApp.push;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.SpUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class HwPushRevicer extends PushReceiver {
    private String TAG = "HwPushRevicer";

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
        // "has_imei" stays false until an upload succeeds, so each token callback before that
        // starts another upload.
        boolean boolen = SpUtils.getBoolen("has_imei", false);
        if (!boolen) {
            uploadImei(token);
        }
        // Only the first token is kept: once "hw_push_token" is non-empty, later tokens are not
        // stored even if they differ.
        String string = SpUtils.getString("hw_push_token", "");
        if (TextUtils.isEmpty(string)) {
            SpUtils.setString("hw_push_token", token);
        }
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        // Reads "belongId" only for the log line; nothing from this callback is stored.
        String belongId = extras.getString("belongId");
        String content = "get token and belongId successful, token = " + token + ",belongId = " + belongId;
        Logger.i(TAG, content);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        Logger.i(TAG, "onPushMsg");
        // Message handling is left to the base class, and its return value is passed through
        // unchanged.
        return super.onPushMsg(context, msg, bundle);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // Only notification-open and button-click events are handled; other events are ignored and
        // the base class is not called for them.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            String notifyMsg = extras.getString("pushMsg");
            Logger.i(TAG, "收到通知栏消息点击事件,msg:" + notifyMsg);
            // A missing "pushNotifyId" reads as 0, which is treated as having no notification to
            // cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
        Logger.i(TAG, "onPushState");
    }

    /**
     * The parameter receives the push token passed from onToken and is appended to the upload URL
     * path.
     */
    private void uploadImei(final String imei) {
        // First request: a client-credentials grant against Config.LoginUrl, sent with what-code
        // 1.
        final StringRequest request = new StringRequest(Config.LoginUrl, RequestMethod.POST);
        request.add("grant_type", "client_credentials");
        request.add("client_id", "YOUR_CLIENT_ID");
        request.add("client_secret", "YOUR_CLIENT_SECRET");
        CallServer.getInstance().request(1, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                // Only an HTTP 200 reply is parsed; any other code ends the chain without touching
                // the flag.
                if (response.responseCode() == 200) {
                    try {
                        String s = response.get();
                        JSONObject jsonObject = new JSONObject(s);
                        // optString yields an empty string when "access_token" is absent, which
                        // leaves a header of just "bearer ".
                        String token = "bearer " + jsonObject.optString("access_token");
                        Logger.i(TAG, "token received");
                        // Second request: a POST to Config.UploadImei with the token appended,
                        // authorized by the bearer header and sent with what-code 0.
                        StringRequest request = new StringRequest(Config.UploadImei + imei, RequestMethod.POST);
                        request.addHeader("Authorization", token);
                        Logger.i(TAG, "url:" + Config.UploadImei + imei);
                        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
                            @Override
                            public void onSucceed(int what, Response<String> response) {
                                super.onSucceed(what, response);
                                Logger.i(TAG, "onSucceed:" + response.get());
                                if (response.responseCode() == 200) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.get());
                                        int backCode = jsonObject.optInt("code");
                                        // Only a body code of 1000 marks the upload done; any
                                        // other code leaves "has_imei" false for a later try.
                                        if (backCode == 1000) {
                                            SpUtils.setBoolen("has_imei", true);
                                        }
                                    } catch (JSONException e) {
                                        Logger.e(TAG, "", e);
                                    }
                                }
                            }
                        });
                    } catch (JSONException e) {
                        Logger.e(TAG, "", e);
                    }
                }
            }
        });
    }
}
