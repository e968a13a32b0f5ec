package com.calrero.swift.pulltorefresh.library;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉/上拉刷新的基类：内容 View 由子类创建，前后各有一个加载布局。内容到顶（或到底）时继续拖动会把
 * 加载布局拉出来，拉出整个布局后松手进入刷新状态并回调 OnRefreshListener，onRefreshComplete 后收回。
 * 目前只处理垂直方向。
 *
 * @param <T> 可刷新的 View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 200;

    protected T mRefreshableView;

    private Mode mMode = Mode.PULL_FROM_START;
    private AnimationStyle mAnimationStyle = AnimationStyle.ROTATE;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private OnRefreshListener<T> mOnRefreshListener;

    private int mTouchSlop;
    private float mInitialMotionY;
    private float mLastMotionY;
    private boolean mIsBeingDragged;
    private boolean mPullFromStart;
    private boolean mReleaseToRefresh;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        mMode = mode;
        mAnimationStyle = animStyle;
        init(context, null);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullEnd();

    protected abstract boolean isReadyForPullStart();

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderLayout = new LoadingLayout(context, mAnimationStyle);
        mFooterLayout = new LoadingLayout(context, mAnimationStyle);
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * 刷新结束，收回加载布局
     */
    public void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderLayout.reset();
            mFooterLayout.reset();
            smoothScrollTo(0);
        }
    }

    /**
     * @param includeStart 包括顶部的加载布局
     * @param includeEnd   包括底部的加载布局
     */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();
        if (includeStart) {
            layouts.add(mHeaderLayout);
        }
        if (includeEnd) {
            layouts.add(mFooterLayout);
        }
        return new LoadingLayoutProxy(layouts);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 负的上下内边距把两个加载布局藏在可见区域之外
        final int headerHeight = mHeaderLayout.getHeight();
        final int footerHeight = mFooterLayout.getHeight();
        post(new Runnable() {
            @Override
            public void run() {
                setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), -footerHeight);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = mLastMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = event.getY() - mLastMotionY;
                if (Math.abs(diff) > mTouchSlop) {
                    if (diff > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mIsBeingDragged = true;
                        mPullFromStart = true;
                    } else if (diff < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mIsBeingDragged = true;
                        mPullFromStart = false;
                    }
                    mLastMotionY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = mLastMotionY = event.getY();
                return mMode != Mode.DISABLED;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        int value;
        int itemHeight;
        if (mPullFromStart) {
            value = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            itemHeight = mHeaderLayout.getHeight();
        } else {
            value = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            itemHeight = mFooterLayout.getHeight();
        }
        scrollTo(0, value);
        LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
        boolean release = itemHeight > 0 && Math.abs(value) >= itemHeight;
        if (release != mReleaseToRefresh) {
            mReleaseToRefresh = release;
            if (release) {
                layout.releaseToRefresh();
            } else {
                layout.pullToRefresh();
            }
        }
    }

    private void onRelease() {
        if (mReleaseToRefresh) {
            mReleaseToRefresh = false;
            mRefreshing = true;
            LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
            layout.refreshing();
            smoothScrollTo(mPullFromStart ? -mHeaderLayout.getHeight() : mFooterLayout.getHeight());
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            }
        } else {
            mHeaderLayout.reset();
            mFooterLayout.reset();
            smoothScrollTo(0);
        }
    }

    private void smoothScrollTo(int y) {
        ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y).setDuration(SCROLL_DURATION).start();
    }

    /**
     * 转发给一个或多个加载布局
     */
    private static class LoadingLayoutProxy implements ILoadingLayout {
        private final List<LoadingLayout> mLayouts;

        LoadingLayoutProxy(List<LoadingLayout> layouts) {
            mLayouts = layouts;
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            for (LoadingLayout layout : mLayouts) {
                layout.setPullLabel(pullLabel);
            }
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            for (LoadingLayout layout : mLayouts) {
                layout.setRefreshingLabel(refreshingLabel);
            }
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            for (LoadingLayout layout : mLayouts) {
                layout.setReleaseLabel(releaseLabel);
            }
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            for (LoadingLayout layout : mLayouts) {
                layout.setTextTypeface(tf);
            }
        }

        @Override
        public void setLoadingDrawable(Drawable imageDrawable) {
            for (LoadingLayout layout : mLayouts) {
                layout.setLoadingDrawable(imageDrawable);
            }
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            for (LoadingLayout layout : mLayouts) {
                layout.setLastUpdatedLabel(label);
            }
        }
    }

    /**
     * 一个加载布局：左边图标，右边提示文字和上次更新时间
     */
    private static class LoadingLayout extends LinearLayout implements ILoadingLayout {
        private final AnimationStyle mStyle;
        private final ImageView mImage;
        private final TextView mLabel;
        private final TextView mSubLabel;
        private CharSequence mPullLabel = "";
        private CharSequence mRefreshingLabel = "";
        private CharSequence mReleaseLabel = "";

        LoadingLayout(Context context, AnimationStyle style) {
            super(context);
            mStyle = style;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            mImage = new ImageView(context);
            addView(mImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            mLabel = new TextView(context);
            mSubLabel = new TextView(context);
            mSubLabel.setVisibility(GONE);
            texts.addView(mLabel);
            texts.addView(mSubLabel);
            addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        void pullToRefresh() {
            mLabel.setText(mPullLabel);
            mImage.clearAnimation();
        }

        void releaseToRefresh() {
            mLabel.setText(mReleaseLabel);
            if (mStyle == AnimationStyle.FLIP) {
                mImage.setRotation(180);
            }
        }

        void refreshing() {
            mLabel.setText(mRefreshingLabel);
            mImage.setRotation(0);
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setDuration(1200);
            rotate.setRepeatCount(Animation.INFINITE);
            mImage.startAnimation(rotate);
        }

        void reset() {
            mLabel.setText(mPullLabel);
            mImage.clearAnimation();
            mImage.setRotation(0);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            mPullLabel = pullLabel;
            mLabel.setText(pullLabel);
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mRefreshingLabel = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mReleaseLabel = releaseLabel;
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            mLabel.setTypeface(tf);
        }

        @Override
        public void setLoadingDrawable(Drawable imageDrawable) {
            mImage.setImageDrawable(imageDrawable);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mSubLabel.setText(label);
            mSubLabel.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
        }
    }
}
