/*
 * Finds the first ListView child after inflation and installs its own scroll listener, which
 * forwards to any listener given through setOnScrollListener. When scrolling stops near the end,
 * or when the footer is clicked, tryLoadMore marks the container as loading and calls the
 * LoadMoreHandler. The handler must later answer with loadMoreFinish or loadMoreError. The
 * loading, has-more, error, empty, auto-load and first-page flags are shared by all these paths,
 * and updateFooter turns them into the footer's visibility and, for a TextView footer, its text.
 */
package com.calrero.swift.ptr.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 包着一个 ListView 的容器：列表滚到最后一项时（或点击页脚时）通过 LoadMoreHandler 加载下一页，
 * 页脚显示加载中、出错、没有更多等状态
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

    private ListView mListView;
    private AbsListView.OnScrollListener mOnScrollListener;
    private LoadMoreHandler mLoadMoreHandler;

    /**
     * 页脚：外层始终挂在 ListView 上，隐藏时只隐藏里面的内容
     */
    private LinearLayout mFooterLayout;
    private View mFooterView;
    /**
     * Tracks whether mFooterLayout is attached, so that showLoadMoreView and removeFootView never
     * add or remove it twice.
     */
    private boolean mFooterAdded;

    private boolean mIsLoading;
    private boolean mHasMore = true;
    private boolean mAutoLoadMore = true;
    private boolean mLoadError;
    private boolean mShowLoadingForFirstPage;
    /**
     * Starts true, so the footer stays hidden before the first page unless
     * setShowLoadingForFirstPage(true) is called.
     */
    private boolean mListEmpty = true;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                mListView = (ListView) getChildAt(i);
                break;
            }
        }
        // Without a ListView child nothing is wired: no scroll listener is set, and the footer can
        // never be attached.
        if (mListView == null) {
            return;
        }
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean mIsEnd;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
                // Loading is triggered only when scrolling comes to rest, using the end flag from
                // the latest onScroll call.
                if (scrollState == SCROLL_STATE_IDLE && mIsEnd) {
                    onReachBottom();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // True when the last visible position reaches the last or second-to-last item. For
                // example, first 10, visible 9 and total 20 gives 19 >= 19. An empty list never
                // counts as the end.
                mIsEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        });
    }

    /**
     * 使用默认的文字页脚
     */
    public void useDefaultFooter() {
        TextView footer = new TextView(getContext());
        // 12dp converted to pixels; at density 2.0 the padding is 24px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, padding, 0, padding);
        footer.setGravity(Gravity.CENTER);
        setLoadMoreView(footer);
    }

    public void setLoadMoreView(View view) {
        if (mFooterLayout == null) {
            mFooterLayout = new LinearLayout(getContext());
            mFooterLayout.setOrientation(VERTICAL);
        }
        // The wrapper layout is reused across calls and only its content is replaced, so it never
        // has to be re-added to the ListView.
        mFooterLayout.removeAllViews();
        mFooterView = view;
        mFooterLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A footer click calls tryLoadMore directly and skips the auto-load and error checks of
        // onReachBottom, which is what lets a tap retry after an error.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryLoadMore();
            }
        });
        showLoadMoreView();
        // Runs after showLoadMoreView so the new view reflects the current flags at once.
        updateFooter();
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    /**
     * 为 false 时第一页（还没有结果时）不显示页脚
     */
    public void setShowLoadingForFirstPage(boolean showLoading) {
        mShowLoadingForFirstPage = showLoading;
        updateFooter();
    }

    public void setIsLoading(boolean isLoading) {
        mIsLoading = isLoading;
        updateFooter();
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
        updateFooter();
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        mLoadError = false;
        mListEmpty = emptyResult;
        mIsLoading = false;
        mHasMore = hasMore;
        updateFooter();
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        mIsLoading = false;
        mLoadError = true;
        updateFooter();
        // The message replaces the error text that updateFooter just set, but only for a TextView
        // footer. With a null message the default text stays.
        if (mFooterView instanceof TextView && errorMessage != null) {
            ((TextView) mFooterView).setText(errorMessage);
        }
    }

    /**
     * 把页脚从 ListView 上拿掉
     */
    public void removeFootView() {
        if (mListView != null && mFooterLayout != null && mFooterAdded) {
            mListView.removeFooterView(mFooterLayout);
            mFooterAdded = false;
        }
    }

    /**
     * 把页脚加回 ListView（已加上时不变）
     */
    public void showLoadMoreView() {
        if (mListView != null && mFooterLayout != null && !mFooterAdded) {
            // Added with isSelectable false, so the footer is not a selectable list row; clicks
            // reach the inner view's listener instead.
            mListView.addFooterView(mFooterLayout, null, false);
            mFooterAdded = true;
        }
    }

    public void hideFootView() {
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
    }

    public void showFootView() {
        if (mFooterView != null) {
            mFooterView.setVisibility(VISIBLE);
        }
    }

    private void onReachBottom() {
        // Auto-loading pauses after an error until a footer click or a successful loadMoreFinish
        // clears mLoadError.
        if (mAutoLoadMore && !mLoadError) {
            tryLoadMore();
        }
    }

    private void tryLoadMore() {
        // Blocks a second request while one is in flight, after the last page, or when no handler
        // is set.
        if (mIsLoading || !mHasMore || mLoadMoreHandler == null) {
            return;
        }
        mIsLoading = true;
        mLoadError = false;
        // The loading state is shown before the handler runs, because the handler may call
        // loadMoreFinish synchronously.
        updateFooter();
        mLoadMoreHandler.onLoadMore(this);
    }

    private void updateFooter() {
        if (mFooterView == null) {
            return;
        }
        // While the list is empty, the footer stays hidden unless first-page loading is wanted or
        // an error must be shown.
        if (mListEmpty && !mShowLoadingForFirstPage && !mLoadError) {
            mFooterView.setVisibility(GONE);
            return;
        }
        mFooterView.setVisibility(VISIBLE);
        if (mFooterView instanceof TextView) {
            TextView text = (TextView) mFooterView;
            if (mIsLoading) {
                text.setText("正在加载…");
            } else if (mLoadError) {
                text.setText("加载失败，点击重试");
            } else if (!mHasMore) {
                // With no more pages, an empty result shows the no-data text instead of the
                // no-more text.
                text.setText(mListEmpty ? "暂无数据" : "没有更多了");
            } else {
                // When more pages exist and auto-load is on, the idle text already says loading,
                // because reaching the bottom will start the load.
                text.setText(mAutoLoadMore ? "正在加载…" : "点击加载更多");
            }
        }
    }
}
