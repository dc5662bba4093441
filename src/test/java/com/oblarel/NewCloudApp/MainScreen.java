package com.oblarel.NewCloudApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.oblarel.NewCloudApp.RxJava.RxBus;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.activity.MainActivity;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.SDCardHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test helper for the main screen: starts MainActivity, taps list items, reads started screens. */
public final class MainScreen {

    /**
     * Every activity from start(), kept until finishAll() detaches them from the bus.
     */
    private static final List<MainActivity> STARTED = new ArrayList<>();

    private MainScreen() {
    }

    /** MainActivity as the launcher starts it, with the given extras (none: null). */
    public static MainActivity start(Intent intent) {
        // setup() runs create, start, resume and makes the window visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        STARTED.add(main);
        return main;
    }

    /**
     * Lets the answers still on their way reach the activities that asked (a later test would meet
     * them), takes the activities started here off the app's event bus and out of hasMainActivity, so
     * that later tests do not meet them (destroying them would leave pending answers to detached
     * fragments), and sets back Constants.showDialog, which the start-time prompts clear.
     */
    public static void finishAll() {
        settle();
        for (MainActivity main : STARTED) RxBus.get().unregister("log_state", main.logState);
        STARTED.clear();
        BaseApplication.hasMainActivity = false;
        Constants.showDialog = true;
    }

    /** The shown dialogs that hold view id (R.id.tv_update: the update prompt, R.id.adImage: the ad). */
    public static List<Dialog> dialogs(int id) {
        List<Dialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) found.add(d);
        }
        return found;
    }

    /**
     * Each test has new app folders, while SDCardHelper.path and FileProvider's roots stay in statics
     * from the tests that set them first. Before a download that is installed, both are set again
     * from this test's folders, as a new process has them.
     */
    public static void freshFolders() throws ReflectiveOperationException {
        SDCardHelper.loadImgFromSDCard(1, ""); // sets SDCardHelper.path again
        // FileProvider keeps its roots per authority in this static map. Once it is cleared, the
        // next use builds them again from the current folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Lets the answers to the requests just made arrive. */
    public static void settle() {
        // A fixed 500 ms of wall time, during which the main looper keeps running.
        long until = System.currentTimeMillis() + 500;
        ServerRule.await(() -> System.currentTimeMillis() > until);
    }

    /** The dialog holding view id, once it shows. */
    public static Dialog awaitDialog(int id) {
        // await fails the test after 10 s without such a dialog.
        ServerRule.await(() -> !dialogs(id).isEmpty());
        return dialogs(id).get(0);
    }

    /** A tap on item position of a list or grid. */
    public static void tapItem(AdapterView<?> view, int position) {
        // A fresh row view from the adapter is passed, with the position given as the id as well.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    /** A finger tap on the centre of a view, sent from the window's root: whatever is shown there gets it. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle(); // lays out what was just shown or hidden
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates, which is what the root view expects.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // DOWN and UP share one timestamp, so this is a tap and never a long press.
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started from this one (or from its fragments). */
    public static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** The simple class name of the activity an intent starts. */
    public static String name(Intent intent) {
        // "com.x.activity.MainActivity" becomes "MainActivity".
        return intent.getComponent().getClassName().replaceFirst(".*\\.", "");
    }

    public static String nextName(Activity activity) {
        return name(next(activity));
    }

    /** GET from the stand-in server with the signed-in user's token, as the app sends it. */
    public static JsonElement get(String url) throws java.io.IOException {
        return call(url, null);
    }

    /** A GET, or a POST of the form when there is one. */
    public static JsonElement call(String url, String form) throws java.io.IOException {
        return new JsonParser().parse(text(url, form));
    }

    /** The body of a GET, or of a POST of the form when there is one, as the app sends them. */
    public static String text(String url, String form) throws java.io.IOException {
        // The same file and keys that ServerRule.logIn writes.
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // This sends e.g. "Bearer abc". When nobody is signed in, it sends "null null".
        c.setRequestProperty("Authorization", sp.getString("token_type", null) + " " + sp.getString("access_token", null));
        if (form != null) {
            c.setDoOutput(true);
            // Turning on output makes the request a POST.
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws here for error statuses, so such a call fails with an
        // IOException.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The "\A" delimiter reads the whole body as one token; an empty body gives "".
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }
}
