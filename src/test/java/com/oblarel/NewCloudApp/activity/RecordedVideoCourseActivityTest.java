/*
 * Plays a paid recorded course in RecordedVideoCourseActivity and checks that a second instance
 * resumes from the stored playback place. The order is placed and marked paid through OrdersApi
 * before sign-in, and the lesson list loads asynchronously. Playback time advances only when the
 * main looper is idled, so the play helper drives the clock. The first controller is kept so it
 * can take a configuration change and then be torn down, which is when the place is saved; a
 * second activity built from the same intent reads it back.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblarel.NewCloudApp.MainScreen;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.standin.OrdersApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordedVideoCourseActivityTest {

    /**
     * orders.position reports the second lesson's saved place under this lesson id.
     */
    private static final int LESSON2 = 20202;

    @Test
    public void lessonsPlayAndTheStoredPlaceIsResumedOnTheNextOpening() {
        OrdersApi orders = OrdersApi.of(ServerRule.server());
        // Product 202 is ordered and paid for the account that signs in next, so the activity
        // opens an owned course.
        int sn = orders.placeOrder("13900139000", 202);
        orders.markPaid(sn);
        ServerRule.logIn("13900139000", "li654321");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordedVideoCourseActivity.class)
                .putExtra("orderSn", sn).putExtra("prodId", 202);

        ActivityController<RecordedVideoCourseActivity> first = Robolectric.buildActivity(RecordedVideoCourseActivity.class, intent).setup();
        RecordedVideoCourseActivity a = first.get();
        ListView lv = (ListView) a.findViewById(R.id.lv_alivc);
        ServerRule.await(() -> lv.getAdapter() != null);
        // This sets a wall-clock deadline one second ahead, so background work for lesson 1's
        // source can finish before the button text is read.
        long firstSource = System.currentTimeMillis() + 1000; // lesson 1's play source, asked on opening
        ServerRule.await(() -> System.currentTimeMillis() > firstSource);
        assertEquals("开始学习\n第1课 建账与期初数据", text(a, R.id.tv_play_continue));
        // There are four lessons. The one at index 3 has not opened yet, so picking it only shows
        // a toast.
        assertEquals(4, lv.getAdapter().getCount());
        lv.performItemClick(null, 3, 3);
        assertEquals("本章节暂未开课", ShadowToast.getTextOfLatestToast());

        // lesson 2 picked: it plays, pauses, runs at double speed, changes quality
        lv.performItemClick(null, 1, 1);
        // The progress spinner hides once the picked lesson is ready to play.
        ServerRule.await(() -> a.findViewById(R.id.rl_progressBar).getVisibility() == View.GONE);
        // At normal speed, 20 s of looper time moves the shown time to 0:20. The 10 s spent paused
        // adds nothing, so one more second gives 0:21.
        play(20);
        assertEquals("00:00:20 / 00:13:00", text(a, R.id.progress_time));
        a.findViewById(R.id.pause).performClick();
        play(10);
        a.findViewById(R.id.pause).performClick();
        play(1);
        assertEquals("00:00:21 / 00:13:00", text(a, R.id.progress_time));
        SeekBar bar = (SeekBar) a.findViewById(R.id.progress);
        a.findViewById(R.id.tv_change_speed).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.speed20).performClick();
        assertEquals("2.0X", text(a, R.id.tv_change_speed));
        play(1);
        // This is read after one second at double speed so the speed change is already in effect.
        // Ten more seconds at 2.0X then move the bar by 20000, which shows the bar counts
        // milliseconds.
        int before = bar.getProgress();
        play(10);
        assertEquals(before + 20000, bar.getProgress());
        a.findViewById(R.id.tv_change_quality).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.quality_stand).performClick();
        assertEquals("高清", text(a, R.id.tv_change_quality));
        // the playing lesson's surface is shown; once the controls hide themselves, a tap on it brings them back
        View surface = a.findViewById(R.id.surfaceView), controls = a.findViewById(R.id.ll_alivc_bottom);
        assertTrue(surface.isShown());
        ServerRule.await(() -> !controls.isShown()); // they hide themselves after 5 s
        MainScreen.tap(surface);
        assertTrue(controls.isShown());

        // full screen; the back key returns to portrait without leaving
        a.findViewById(R.id.fullscreen).performClick();
        // Full screen only requests landscape, so the test applies the landscape configuration
        // itself through the controller.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        first.configurationChange(land);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_alivc_title_land).getVisibility());
        assertEquals("第2课 日常业务处理", text(a, R.id.tv_alivc_title_land));
        // A full back-key down/up pair is sent; the activity is expected to leave landscape rather
        // than finish.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());

        // paused and moved to 6:40, leaving stores the place 5 s back; the next opening continues there
        a.findViewById(R.id.pause).performClick();
        // 400000 ms is 6:40. onStopTrackingTouch is called directly because setProgress alone does
        // not report the end of a drag.
        bar.setProgress(400000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Tearing down the first instance is what stores the place: 6:40 minus 5 s gives 395 s.
        first.pause().stop().destroy();
        ServerRule.await(() -> Integer.valueOf(395).equals(orders.position(sn, LESSON2)));
        RecordedVideoCourseActivity b = Robolectric.buildActivity(RecordedVideoCourseActivity.class, intent).setup().get();
        ServerRule.await(() -> text(b, R.id.tv_play_continue).startsWith("继续学习"));
        assertEquals("继续学习\n第2课 日常业务处理", text(b, R.id.tv_play_continue));
        b.findViewById(R.id.rl_play).performClick();
        ServerRule.await(() -> b.findViewById(R.id.rl_progressBar).getVisibility() == View.GONE);
        // The second instance resumes at 395 s, which is shown as 00:06:35.
        assertEquals("00:06:35 / 00:13:00", text(b, R.id.progress_time));
    }

    /**
     * Runs the main-looper tasks that fall due within the given number of seconds; playback
     * progress in this test moves only through it.
     */
    private static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
