/*
 * Wraps an activity's content so that a drag from the left edge slides it right and may close the
 * activity. attachToActivity moves the decor view's first child under this layout; ViewDragHelper
 * then gets touches through onInterceptTouchEvent and onTouchEvent, and DragCallback stores the
 * offset in mContentLeft, which onLayout applies. On release the content settles either off-screen
 * or back at zero, with computeScroll driving the frames, and once the offset reaches the full
 * width onViewPositionChanged finishes the activity.
 */
package com.calrero.swift.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包住 activity 的内容：从左边缘向右拖动内容，松手时超过三分之一宽度（或向右快速滑动）就把内容滑出并关闭
 * activity，否则滑回原位。拖动由 ViewDragHelper 处理。
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * 松手时滑出的比例
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    private Activity mActivity;
    private View mContentView;
    private final ViewDragHelper mDragHelper;
    private boolean mEnable = true;
    /**
     * Horizontal content offset in pixels, kept between 0 and the content width; written by the
     * drag callback and read in onLayout so a relayout keeps the dragged position.
     */
    private int mContentLeft;
    /**
     * Offset as a fraction of the content width, 0 to 1; decides the release outcome and triggers
     * finishing at 1.
     */
    private float mScrollPercent;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only drags that start at the left edge are tracked; tryCaptureView checks the same edge
        // for each pointer.
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * 把 activity 的 decorView 的内容移到本布局中，再把本布局放进 decorView
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // The theme's windowBackground is read so the moved content carries that background with
        // it while it slides.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child holds the window's views; it is removed before addView because a
        // view that still has a parent cannot be added to another.
        View decorChild = decor.getChildAt(0);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        // This layout takes the child's place in the decor, so the content is drawn and touched
        // through it from now on.
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * 把内容滑出屏幕并关闭 activity
     */
    public void scrollToFinishActivity() {
        // Before attachToActivity there is no content to animate, so the activity is finished at
        // once.
        if (mContentView == null) {
            finishActivity();
            return;
        }
        // Slides the content to the layout's width, where onViewPositionChanged finishes the
        // activity; invalidate starts the computeScroll frames.
        mDragHelper.smoothSlideViewTo(mContentView, getWidth(), 0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            // 多指操作时 ViewDragHelper 可能越界
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        // Returning true keeps the rest of the gesture coming here once a drag has begun.
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mContentView != null) {
            // The content is placed at the drag offset instead of the FrameLayout position, with
            // top 0 and its measured size.
            mContentView.layout(mContentLeft, 0, mContentLeft + mContentView.getMeasuredWidth(),
                    mContentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) advances one frame of smoothSlideViewTo or settleCapturedViewAt
        // and returns true until the target is reached, so frames keep being posted until then.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void finishActivity() {
        // The isFinishing guard stops a second finish when full width is reached more than once.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            // Zero animations because the content has already slid away; a window exit animation
            // would otherwise play on top.
            mActivity.overridePendingTransition(0, 0);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Captures only the content view and only for a pointer that touched the left edge, so
            // drags starting elsewhere reach child views.
            return child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets ViewDragHelper treat the child as horizontally draggable when
            // it checks touch slop before intercepting.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the offset within 0 and the width: with width 1080, a requested left of 1200
            // gives 1080 and -50 gives 0.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Vertical motion is pinned at 0.
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            // Example: left 324 on a width of 1080 gives 0.3; a zero width gives 0 instead of
            // dividing by it.
            mScrollPercent = changedView.getWidth() == 0 ? 0 : Math.abs((float) left / changedView.getWidth());
            invalidate();
            // Reaching the full width, by dragging or by settling, ends the activity.
            if (mScrollPercent >= 1) {
                finishActivity();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling finishes and any leftward fling returns to 0; with no horizontal
            // velocity the distance decides. Example: width 1080, released at 400 with xvel 0
            // gives about 0.37, above 0.3, so the content settles at 1080.
            int left = xvel > 0 || (xvel == 0 && mScrollPercent > SCROLL_THRESHOLD) ? releasedChild.getWidth() : 0;
            // settleCapturedViewAt works only while a view is captured, which holds inside
            // onViewReleased; invalidate starts computeScroll.
            mDragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }
    }
}
