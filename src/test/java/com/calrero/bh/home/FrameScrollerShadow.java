package com.calrero.bh.home;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * A frame passes at each scroll step. The pull-to-refresh header scrolls with a Scroller that re-posts
 * itself until the clock has moved on; the paused looper's clock stands still, so it would never end.
 */
@Implements(Scroller.class)
public class FrameScrollerShadow {
    @RealObject
    private Scroller real;

    @Implementation
    protected boolean computeScrollOffset() {
        // Each call moves the clock by 16 ms, about one 60 Hz frame. A 250 ms scroll thus ends
        // after 16 calls.
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        // @Direct runs Scroller's own method rather than this shadow again, which would recurse.
        return reflector(ScrollerReflector.class, real).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
