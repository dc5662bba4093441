package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Stand-in for the JPush SDK: there is no push server. Init, stop and alias calls are accepted;
 * setAliasAndTags answers the callback with code 0 on the main thread. Notifications reach the
 * app only as broadcasts sent to its receivers (see JgPushReceiver for the extras it reads).
 */
public class JPushInterface {
    public static void init(Context context) {
    }

    public static void setDebugMode(boolean enable) {
    }

    public static void stopPush(Context context) {
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        // Always answers 0 here; JPush itself can report failure codes.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, tags));
        }
    }
}
