package com.oblarel.NewCloudApp.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Login token, device addresses and status-bar helpers.
 * The token lives in prefs "lemonacc" as written by the login screens: access_token,
 * token_type, refresh_token, expires (ms) and refresh_expires (ms).
 */
public class Methods {
    private static final String TAG = "Methods";
    /**
     * Set on every new refresh token: 30 × 24 × 3600 × 1000 = 2592000000 ms.
     */
    private static final long REFRESH_EXPIRES_MS = 2592000000L; // 30 days, as at login
    /**
     * A token within 60 s of expires counts as expired, so it is not sent just as it lapses.
     */
    private static final long MARGIN_MS = 60000L;
    /**
     * Only one refresh runs at a time. A caller that waited sees the new expires and gets the
     * stored token without a request.
     */
    private static final Object REFRESH_LOCK = new Object();
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /** The full Authorization value "<token_type> <access_token>", refreshed when needed. */
    public static String getToken(Context context) {
        String token = refreshToken(context);
        SharedPreferences sp = prefs(context);
        // token_type is read after the refresh, so a type changed by the server is picked up.
        return sp.getString("token_type", null) + " " + token;
    }

    /**
     * The access token. When it has expired and the refresh token is still valid, a new one is
     * fetched from Config.LoginUrl (grant_type=refresh_token) before returning; this blocks the
     * caller (from the main thread the request runs on a worker thread that is waited for). On
     * any failure the stored token is returned (null when logged out).
     */
    public static String refreshToken(Context context) {
        synchronized (REFRESH_LOCK) {
            return refreshLocked(context);
        }
    }

    private static String refreshLocked(Context context) {
        final SharedPreferences sp = prefs(context);
        String access = sp.getString("access_token", null);
        final String refresh = sp.getString("refresh_token", null);
        long now = System.currentTimeMillis();
        // With no access token (logged out) or one still valid, no network call is made.
        if (access == null || access.isEmpty() || now < sp.getLong("expires", 0) - MARGIN_MS) {
            return access;
        }
        // With the refresh token absent or expired, the old access token is returned as is.
        if (refresh == null || refresh.isEmpty() || now > sp.getLong("refresh_expires", 0)) {
            return access;
        }
        // Network I/O on the main thread throws NetworkOnMainThreadException, so the request runs
        // on a worker. The main thread still blocks for up to 20 s.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            final String[] result = new String[1];
            Thread worker = new Thread(() -> result[0] = requestRefresh(sp, refresh), "token-refresh");
            worker.start();
            try {
                // On timeout the old token is returned, while the worker may still finish and
                // store the new one later.
                worker.join(20000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
            }
            String fresh = result[0];
            return fresh != null ? fresh : access;
        }
        String fresh = requestRefresh(sp, refresh);
        return fresh != null ? fresh : access;
    }

    /** POSTs the refresh grant and stores the answer; the new access token or null. */
    private static String requestRefresh(SharedPreferences sp, String refresh) {
        FormBody body = new FormBody.Builder()
                .add("grant_type", "refresh_token")
                .add("refresh_token", refresh)
                .add("client_id", "YOUR_CLIENT_ID")
                .add("client_secret", "YOUR_CLIENT_SECRET")
                .build();
        Request request = new Request.Builder().url(Config.LoginUrl).post(body).build();
        // now is taken before the request, so the stored expiry errs early by the round-trip time.
        long now = System.currentTimeMillis();
        try (Response response = CLIENT.newCall(request).execute()) {
            // On a non-200 answer the stored values stay unchanged.
            if (response.code() != 200) {
                Logger.e(TAG, "refresh_token answered " + response.code());
                return null;
            }
            JSONObject jo = new JSONObject(response.body().string());
            String access = jo.optString("access_token");
            if (access.isEmpty()) {
                return null;
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("access_token", access);
            String type = jo.optString("token_type");
            // A field missing from the answer keeps its stored value.
            if (!type.isEmpty()) {
                editor.putString("token_type", type);
            }
            // expires_in is in seconds: 7200 gives now + 7200000 ms.
            editor.putLong("expires", now + jo.optLong("expires_in") * 1000L);
            String newRefresh = jo.optString("refresh_token");
            if (!newRefresh.isEmpty()) {
                editor.putString("refresh_token", newRefresh);
                editor.putLong("refresh_expires", now + REFRESH_EXPIRES_MS);
            }
            // commit, not apply: the values are written before the lock is released, so a waiting
            // caller reads them.
            editor.commit();
            return access;
        } catch (Exception e) {
            Logger.e(TAG, "refresh_token failed", e);
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
    }

    /** The device's first non-loopback IPv4 address, or "" when there is none. */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are down or loopback are skipped.
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Returns the first IPv4 address in the platform's interface order; IPv6
                    // addresses are skipped.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getIPAddress", e);
        }
        return "";
    }

    /** The MAC address as lowercase "aa:bb:cc:dd:ee:ff" (wlan0 first), or "" when none is readable. */
    public static String getMac() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            String first = "";
            for (NetworkInterface ni : all) {
                byte[] mac = ni.getHardwareAddress();
                // Only 6-byte hardware addresses count; loopback interfaces and those with no
                // address are skipped.
                if (mac == null || mac.length != 6 || ni.isLoopback()) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b & 0xff));
                }
                // wlan0 wins at once; otherwise the first address found is kept.
                if ("wlan0".equals(ni.getName())) {
                    return sb.toString();
                }
                if (first.isEmpty()) {
                    first = sb.toString();
                }
            }
            return first;
        } catch (Exception e) {
            Logger.e(TAG, "getMac", e);
            return "";
        }
    }

    private static int statusBarHeight(Activity activity) {
        // Reads the platform dimen by name; the result is 0 when no such resource exists.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Sizes a placeholder view to the status bar (0 where the status bar is not translucent). */
    public static void setStatusBarHeight(Activity activity, View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Below KitKat the status bar cannot be translucent, so the placeholder collapses to 0.
        int height = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? statusBarHeight(activity) : 0;
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /** Moves a view that sits at the top of a translucent-status screen below the status bar. */
    public static void setStatusViewLayout(Activity activity, View view) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int height = statusBarHeight(activity);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Adds to the existing margin or padding, so a second call shifts the view down twice.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin += height;
            view.setLayoutParams(lp);
        } else {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /** Translucent status bar: the screen's own status_bar view shows through it. */
    public static void setStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Fully transparent status bar drawn over the content (the content starts at the top). */
    public static void setImmersive(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag would draw a scrim, so it is cleared for the transparent colour
            // to show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN puts the content under the status bar; LAYOUT_STABLE keeps the
            // insets fixed.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat only a translucent bar is possible, not a fully transparent one.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
