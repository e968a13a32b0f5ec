/*
 * A ViewPager subclass that keeps its ancestors from taking its touch events. It claims horizontal
 * drags once they move more than the touch slop. Exceptions thrown while dispatching a touch are
 * printed and the event is reported as unhandled. initialVelocity is a plain stored value that the
 * carousel adapter resets before each automatic step.
 */
package com.calrero.swift.widget.cycleviewpager;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.calrero.swift.widget.MViewPager;

public class CycleSlipViewPager extends MViewPager {
	private int mActivePointerId = INVALID_POINTER;
	private static final int INVALID_POINTER = -1;

	public CycleSlipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CycleSlipViewPager(Context context) {
		super(context);
		init(context);
	}

	private int initialVelocity;

	public int getInitialVelocity() {
		return initialVelocity;
	}

	public void setInitialVelocity(int initialVelocity) {
		this.initialVelocity = initialVelocity;
	}

	private float mInitialMotionX, mLastMotionX;
	private float mInitialMotionY, mLastMotionY;
	private int mTouchSlop;

	private void init(Context ctx) {
		final ViewConfiguration configuration = ViewConfiguration.get(ctx);
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Asked again on every event, so a parent such as a scrolling list never steals a drag
		// that began here.
		ViewParent parent = this.getParent();
		if (parent != null) {
			try {
				parent.requestDisallowInterceptTouchEvent(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		boolean result = false;
		try {
			result = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action & MotionEventCompat.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				mInitialMotionX = mLastMotionX = ev.getX();
				mInitialMotionY = mLastMotionY = ev.getY();
				mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
				break;
			}
		}
		// The distance is measured from the previous event's x, not from the down point. Example:
		// with a slop of 8, a drag arriving in steps of 5 px never intercepts here and is left to
		// the superclass.
		float xDiff = ev.getX() - mLastMotionX;
		final float absDiffX = Math.abs(xDiff);
		final ViewParent parent = this.getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		mLastMotionX = ev.getX();
		if (ev.getAction() == MotionEvent.ACTION_MOVE && absDiffX > mTouchSlop) {
			return true;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	/**
	 * Needs layout params to already exist, as they do once the view is inflated or added to a
	 * parent.
	 */
	public void setHeight(int height) {
		this.getLayoutParams().height = height;
		requestLayout();
		postInvalidate();
	}
}
