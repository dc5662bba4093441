/*
 * Drives SplashActivity on Robolectric's paused main looper, moving virtual time forward to check
 * the delayed switch at the 2 s mark. On the first start the three-page guide appears, a
 * permission request is the only activity started, and the last page's button opens MainActivity
 * and finishes the splash. A second splash built later in the same test skips the guide and opens
 * MainActivity itself, and a splash left before 2 s starts nothing.
 */
package com.oblarel.NewCloudApp.activity;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.oblarel.NewCloudApp.MainScreen.nextName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // Called only for its setup; the returned server is not kept in this class.
        ServerRule.server();
    }

    /** First run: after 2 s the three guide pages, the last one's button opens the main screen. */
    @Test
    public void firstRunShowsTheGuideLaterRunsGoStraightToTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager guide = (ViewPager) splash.findViewById(R.id.first_viewpager);
        // 1900 ms is just short of the delay, so the guide is still GONE; the next 200 ms brings
        // the total to 2100 ms, past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.GONE, guide.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_skip).getVisibility());
        assertEquals(3, guide.getAdapter().getCount());
        // the guide asks for storage first, and opens nothing else yet
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        // getNextStartedActivity takes intents off a queue, so null here shows the permission
        // request was the only one started.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Jumping to page 2 without smooth scrolling; idling 100 ms lets the pager lay out the
        // pages before their buttons are searched.
        guide.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View enter = null;
        // The pager keeps several page views as children, so each is searched and exactly one
        // visible btn_enter is allowed.
        for (int i = 0; i < guide.getChildCount(); i++) {
            View button = guide.getChildAt(i).findViewById(R.id.btn_enter);
            if (button.getVisibility() == View.VISIBLE) {
                assertNull("only the last page has the button", enter);
                enter = button;
            }
        }
        enter.performClick();
        assertEquals("MainActivity", nextName(splash));
        assertTrue(splash.isFinishing());

        // Built after the guide's button was used; past 2 s it keeps the guide GONE, opens
        // MainActivity and finishes.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.GONE, later.findViewById(R.id.first_viewpager).getVisibility());
        assertEquals("MainActivity", nextName(later));
        assertTrue(later.isFinishing());
    }

    /** Leaving the splash within its 2 s opens neither the guide nor the main screen. */
    @Test
    public void leavingBeforeTheTwoSecondsOpensNothing() {
        // Back press and full teardown happen before the delay ends; idling 2100 ms afterwards
        // runs anything still posted, which must start no activity.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
