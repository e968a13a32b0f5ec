/*
 * Finds trace codes for a touched view, the current page and the previous page.
 */
package com.calrero.bh.http;

import android.view.MotionEvent;
import android.view.View;

public interface IEventViewFinder {
    public String findEventCode(View view, MotionEvent event);
    public String findCurrentPageCode();
    public String findBeforePageCode();
}
