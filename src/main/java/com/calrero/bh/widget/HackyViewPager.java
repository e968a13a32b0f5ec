/*
 * A ViewPager that ignores IllegalArgumentException thrown while it intercepts touches. It has a
 * lock flag that stops it from taking touches at all. While locked, it neither intercepts nor
 * handles touches, so children get every gesture and paging stops.
 */
package com.calrero.bh.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放 PhotoView 的 ViewPager：缩放手势会让 ViewPager 抛 IllegalArgumentException（pointerIndex out of
 * range），这里吞掉；锁定后不再翻页。
 */
public class HackyViewPager extends ViewPager {

	/**
	 * Starts false and changes only through toggleLock.
	 */
	private boolean isLocked;

	public HackyViewPager(Context context) {
		super(context);
		isLocked = false;
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		isLocked = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isLocked) {
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				// A swallowed exception counts as "not intercepted", so the touch goes on to the
				// child.
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Short-circuits, so while locked the ViewPager never sees the event and reports it
		// unhandled.
		return !isLocked && super.onTouchEvent(event);
	}

	public void toggleLock() {
		isLocked = !isLocked;
	}


	public boolean isLocked() {
		return isLocked;
	}
}
