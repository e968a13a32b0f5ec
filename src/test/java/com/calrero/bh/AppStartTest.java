/*
 * Robolectric test of the launch flow on a fresh install: the launcher activity opens the guide,
 * the guide's last page leads to login and clears the first-run flag, and a second launch waits on
 * the main looper before opening login. BhTest helpers start activities, take the next started
 * intent and idle the looper, and Screens.print outputs each screen reached.
 */
package com.calrero.bh;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.calrero.bh.activity.GuideActivity;
import com.calrero.bh.activity.LoginActivity;
import com.calrero.bh.activity.MainActivity;
import com.calrero.bh.testutil.BhTest;
import com.calrero.bh.testutil.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher as the host runs it, printing the screens it reaches. */
public class AppStartTest extends BhTest {

    @Test
    public void splashShowsGuideOnFirstRunThenLoginWhenNobodyIsLoggedIn() {
        // Confirms Robolectric built the app's MainApplication rather than a default application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);

        MainActivity splash = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent next = nextStarted(splash);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GuideActivity guide = start(GuideActivity.class, next);
        Screens.print(guide);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        // The guide has three pages and the enter button is expected on the last, index 2, so the
        // pager moves there and the looper is idled to lay that page out.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        idle();
        clickEnter(pager);
        Intent login = nextStarted(guide);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Leaving the guide must have cleared the first-run flag, which is why the second launch
        // skips the guide.
        assertFalse(Global.showGuide());

        MainActivity second = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // The second launch starts nothing at once; only after three seconds of main-looper time
        // does it open login, since nobody is logged in.
        assertNull(nextStarted(second));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent afterSplash = nextStarted(second);
        assertEquals(LoginActivity.class.getName(), afterSplash.getComponent().getClassName());
        Screens.print(Robolectric.buildActivity(LoginActivity.class, afterSplash).setup().get());
    }

    /**
     * Searches the pager's child views, not its adapter, so only pages the pager has created are
     * found; the first visible enter button is clicked.
     */
    private static void clickEnter(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View enter = pager.getChildAt(i).findViewById(R.id.enter);
            if (enter != null && enter.getVisibility() == android.view.View.VISIBLE) {
                enter.performClick();
                return;
            }
        }
        throw new AssertionError("no visible enter button");
    }
}
