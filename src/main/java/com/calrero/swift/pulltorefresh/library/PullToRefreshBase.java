/*
 * Builds a vertical LinearLayout holding a header LoadingLayout, the subclass's refreshable view,
 * and a footer LoadingLayout. The refreshable view takes all height the other two leave.
 * Subclasses supply the view and the ready-for-pull checks, and every constructor runs the same
 * init. Callers style the header and footer together or separately through getLoadingLayoutProxy,
 * which returns a proxy that forwards each setter to the chosen layouts.
 */
package com.calrero.swift.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉/上拉刷新的基类：内容 View 由子类创建，前后各有一个加载布局，其文字和图标经
 * getLoadingLayoutProxy 设置。只处理垂直方向。
 *
 * @param <T> 可刷新的 View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * Set during init, which runs inside the superclass constructor. So createRefreshableView runs
     * before the subclass's own field initializers and constructor body.
     */
    protected T mRefreshableView;

    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;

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
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        init(context, null);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullEnd();

    protected abstract boolean isReadyForPullStart();

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // Called before the header and footer exist. The returned view must have no parent yet, or
        // addView would throw.
        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderLayout = new LoadingLayout(context);
        mFooterLayout = new LoadingLayout(context);
        // Calls super.addView directly, skipping any addView override in subclasses. Index -1
        // appends, which gives the order header, content, footer.
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the content fill whatever space the header and footer
        // leave.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param includeStart 包括顶部的加载布局
     * @param includeEnd   包括底部的加载布局
     */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // With both flags false the proxy forwards to nothing, so its setters have no effect.
        List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();
        if (includeStart) {
            layouts.add(mHeaderLayout);
        }
        if (includeEnd) {
            layouts.add(mFooterLayout);
        }
        return new LoadingLayoutProxy(layouts);
    }

    /**
     * 转发给一个或多个加载布局
     */
    private static class LoadingLayoutProxy implements ILoadingLayout {
        /**
         * Each proxy gets its own list, built by getLoadingLayoutProxy for that call.
         */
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
        private final ImageView mImage;
        private final TextView mLabel;
        private final TextView mSubLabel;
        private CharSequence mPullLabel = "";
        private CharSequence mRefreshingLabel = "";
        private CharSequence mReleaseLabel = "";

        LoadingLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // 12dp of vertical padding, also used as the gap between the icon and the texts; at
            // density 3.0 it is 36px.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            mImage = new ImageView(context);
            addView(mImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            mLabel = new TextView(context);
            mSubLabel = new TextView(context);
            // The sub-label starts hidden and appears only once setLastUpdatedLabel receives
            // non-empty text.
            mSubLabel.setVisibility(GONE);
            texts.addView(mLabel);
            texts.addView(mSubLabel);
            addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            mPullLabel = pullLabel;
            // Only the pull label is shown right away; the refreshing and release labels are just
            // stored here.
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
            // The typeface applies to the main label only, not to the last-updated line.
            mLabel.setTypeface(tf);
        }

        @Override
        public void setLoadingDrawable(Drawable imageDrawable) {
            mImage.setImageDrawable(imageDrawable);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mSubLabel.setText(label);
            // Null or empty text sets the line to GONE, so it takes no space.
            mSubLabel.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
        }
    }
}
