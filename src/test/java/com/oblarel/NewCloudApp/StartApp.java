/*
 * Runs the app from SplashActivity through MainActivity against the test server. It optionally
 * signs in first and pages through the first-run guide, then follows the started intent into
 * MainActivity. There it captures the start-up dialogs, each of three tabs, and the drawer. settle
 * advances the looper's clock while real time passes, so the server's answers and delayed tasks
 * both run. For each screen, show prints the visible texts and writes a PNG.
 */
package com.oblarel.NewCloudApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.MainActivity;
import com.oblarel.NewCloudApp.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashSet;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README "Start"): starts the stand-in server and runs the app from
 * BaseApplication and SplashActivity (first run: the guide) to MainActivity, the prompts it opens
 * at start (update, register, ad) and its four tabs, printing each screen's texts and drawing it to
 * target/screens/. Not part of the test run; -Dlogin=phone:password signs in first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server at " + ServerRule.server().baseUrl());
        String login = System.getProperty("login");
        // The login value splits at ':', and only the first two parts are used, so a password
        // holding ':' is cut short.
        if (login != null && login.contains(":")) {
            ServerRule.logIn(login.split(":")[0], login.split(":")[1]);
        }
        // setup() takes the activity through create, start and resume, and lays it out so it can
        // be drawn.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, "SplashActivity");
        // Moves the looper's clock 2 s ahead so that the splash's delayed tasks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewPager guide = (ViewPager) splash.findViewById(R.id.first_viewpager);
        if (guide.isShown()) { // first run: the guide pages, then the enter button of the last one
            int pages = guide.getAdapter().getCount();
            for (int i = 0; i < pages; i++) {
                guide.setCurrentItem(i, false);
                settle(1500);
                show(splash, "SplashActivity-guide" + (i + 1));
            }
            View enter = null;
            // The ViewPager holds only the pages near the current one as children, so the button
            // is searched among them. If none is shown, the click below throws.
            for (int i = 0; i < guide.getChildCount() && enter == null; i++) {
                View b = guide.getChildAt(i).findViewById(R.id.btn_enter);
                if (b.isShown()) enter = b;
            }
            enter.performClick();
        }
        Intent next;
        // Intents without a component, such as the permission request, are skipped. If none with a
        // component is queued, getNextStartedActivity returns null and the loop throws.
        do { // past the guide's permission request
            next = shadowOf(splash).getNextStartedActivity();
        } while (next.getComponent() == null);
        System.out.println("-> " + next.getComponent().getClassName());
        // Building MainActivity from the splash's intent gives it the same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(3000);
        show(main, "MainActivity");
        int n = 0;
        // The set drops a dialog shown twice and keeps show order, so the prompts are numbered 1,
        // 2, … in that order.
        for (Dialog d : new LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
            if (d.isShowing()) show(d.getWindow(), "MainActivity-prompt" + ++n, "a dialog");
        }
        // tabs[i] names the capture for the tab at ids[i], so both arrays must keep the same
        // order.
        String[] tabs = {"tools", "info", "mine"};
        int[] ids = {R.id.ll_tab_tools, R.id.ll_tab_info, R.id.ll_tab_mine};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(ids[i]).performClick();
            settle(3000);
            show(main, "MainActivity-" + tabs[i]);
        }
        // The home tab is selected again before the drawer opens, so the drawer is captured over
        // it.
        main.findViewById(R.id.ll_tab_home).performClick();
        main.switchDrawer();
        settle(1000);
        show(main, "MainActivity-drawer");
    }

    /** Lets the server's answers arrive for a while. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper's clock 50 ms ahead but sleeps only 20 ms, so scheduled
            // time runs ahead of wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        show(activity.getWindow(), name, activity.getClass().getName());
    }

    private static void show(Window window, String name, String what) throws Exception {
        View root = window.getDecorView();
        // The window must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap)); // a first pass lets running slides (the drawer) reach their place
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + " (" + what + ")\n" + texts);
        // This second draw, made after the texts were read, is the one saved.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and an existing file of the same name is
        // overwritten.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return; // hidden or off screen
        // Empty texts are skipped, and line breaks become spaces, so each view prints on one line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        // Children are visited depth-first in drawing order, so the texts print in that order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
