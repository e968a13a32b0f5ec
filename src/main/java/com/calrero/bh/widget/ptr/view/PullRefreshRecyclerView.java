/*
 * Stacks a RecyclerView inside an ultra-ptr pull-to-refresh frame, and can lay an empty view over
 * both. Every adapter set on the list is wrapped by LoadMoreAdapter, which appends a footer row
 * after the caller's items. Scroll callbacks run checkLoadMore, which starts a load only when a
 * listener exists, more data remains, no load or refresh is running, and the last content item is
 * visible. startLoadMore sets mLoading and posts onLoadMore. The caller ends each load with
 * setLoadMoreCompleted or setHasMore, which update the flags and the bound footer's text.
 */
package com.calrero.bh.widget.ptr.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrero.bh.R;
import com.calrero.bh.widget.ptr.Constant;
import com.calrero.bh.widget.ptr.OnLoadMoreListener;
import com.calrero.bh.widget.ptr.OnRefreshListener;

import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 下拉刷新 + 上拉加载更多的 RecyclerView。
 * <p>
 * 下拉用 ultra-ptr 的 PtrClassicFrameLayout；加载更多的页脚是列表的最后一项：调用方给
 * getRecyclerView().setAdapter() 的 adapter 会被包一层，页脚排在它的所有项之后，所以各项的位置不变。
 * 最后一项露出来、还有更多、且不在加载中时回调 onLoadMore；加载失败后不再自动加载，点页脚或再次滑到底部重试。
 * <p>
 * 页脚显示方式（setLoadMoreType）：Constant.LOAD_SHOW_ALWAYS 总是显示，LOAD_SHOW_HIDE_ALWAYS 隐藏，
 * LOAD_SHOW_BY_CONTENT 列表有内容时才显示（默认）。
 */
public class PullRefreshRecyclerView extends FrameLayout {
    /**
     * View type for the footer row. The caller's adapter must not use this value, or its rows
     * would be created as footers.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private PtrLayout mPtrLayout;
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    /** 最近一次绑定的页脚 */
    private FooterView mFooter;

    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mRefreshEnable = true;
    private boolean mHasMore = true;
    /**
     * True from startLoadMore until setLoadMoreCompleted or setHasMore. While true, no further
     * load can start.
     */
    private boolean mLoading;
    /**
     * Set when a load fails. After that, only user-driven checks (scroll idle) or a footer tap
     * start another load, not plain scroll callbacks.
     */
    private boolean mLoadError;
    /** 只有一种页脚样式（Constant.LOAD_STYLE_OVER），这里只记下 */
    private int mLoadMoreStyle = Constant.LOAD_STYLE_OVER;
    /**
     * LOAD_SHOW_BY_CONTENT by default. Any value other than the two handled in isFooterShown
     * behaves the same way.
     */
    private int mLoadMoreType = Constant.LOAD_SHOW_BY_CONTENT;

    public PullRefreshRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Wraps every adapter passed to setAdapter, so getAdapter on this list returns the
        // LoadMoreAdapter, not the caller's adapter. A null adapter passes through unwrapped.
        mRecyclerView = new RecyclerView(context) {
            @Override
            public void setAdapter(Adapter adapter) {
                super.setAdapter(adapter == null ? null : new LoadMoreAdapter(adapter));
            }
        };
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 手指滑到底部停下，失败后也重试
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Passing true lets a stop at the bottom retry even after a failed load.
                    checkLoadMore(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 布局变化后也会回调到这里，所以首页不满一屏时会接着加载下一页
                checkLoadMore(false);
            }
        });

        // Uses the local subclass because the content view is supplied in code rather than
        // inflated.
        mPtrLayout = new PtrLayout(context);
        mPtrLayout.setContent(mRecyclerView);
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling starts only when refresh is enabled, a listener is set, and the list is
                // already scrolled to its top.
                return mRefreshEnable && mOnRefreshListener != null
                        && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header stays open until the caller calls setRefreshComplete. While it is
                // refreshing, checkLoadMore blocks load-more.
                mOnRefreshListener.onRefresh();
            }
        });
        // Added before any empty view, so an empty view added later draws above the list.
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * getAdapter on the returned list gives the wrapper. getContentCount reads the caller's
     * adapter through it.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * 重新设置是否还有更多；同时清掉加载中/失败的状态（用于列表重新开始加载时）。
     */
    public void setHasMore(boolean hasMore) {
        // Only refreshes the footer text. Whether the footer row exists is decided by syncFooter.
        mHasMore = hasMore;
        mLoading = false;
        mLoadError = false;
        updateFooter();
    }

    public void setLoadMoreStyle(int style) {
        mLoadMoreStyle = style;
    }

    public void setLoadMoreType(int type) {
        // The new type may change whether the footer row exists. syncFooter inserts or removes the
        // row, then updateFooter refreshes its text.
        mLoadMoreType = type;
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter instanceof LoadMoreAdapter) {
            ((LoadMoreAdapter) adapter).syncFooter();
        }
        updateFooter();
    }

    /**
     * 一次加载（首页、刷新或加载更多）结束。成功且列表为空时显示空视图。
     */
    public void setLoadMoreCompleted(boolean success, boolean hasMore) {
        mLoading = false;
        // For example, success=false sets the error flag, the footer shows the failed text, and
        // later onScrolled calls do not retry.
        mLoadError = !success;
        mHasMore = hasMore;
        updateFooter();
        // Only a successful load changes the empty view. After a failure it keeps its current
        // visibility. With no adapter set, the count is 0 and the empty view is shown.
        if (success && mEmptyView != null) {
            mEmptyView.setVisibility(getContentCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setRefreshComplete() {
        mPtrLayout.refreshComplete();
    }

    /**
     * Replaces any previous empty view. The new one starts hidden and fills this layout above the
     * list.
     */
    public void setEmptyView(View emptyView) {
        if (mEmptyView != null) {
            removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void showEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    public void setDefaultHeaderLastUpdateTimeKey(String key) {
        mPtrLayout.setLastUpdateTimeKey(key);
    }

    /** 调用方 adapter 的项数（不含页脚） */
    private int getContentCount() {
        // 0 when no adapter is set, so with no data no footer appears and no load starts.
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        return adapter instanceof LoadMoreAdapter ? ((LoadMoreAdapter) adapter).mInner.getItemCount() : 0;
    }

    /**
     * Examples: ALWAYS shows the footer even with 0 items. HIDE_ALWAYS never shows it. BY_CONTENT
     * shows it only when there is at least one item.
     */
    private boolean isFooterShown(int contentCount) {
        if (mLoadMoreType == Constant.LOAD_SHOW_ALWAYS) {
            return true;
        }
        return mLoadMoreType != Constant.LOAD_SHOW_HIDE_ALWAYS && contentCount > 0;
    }

    /**
     * byUser is true only from the scroll-idle callback. That is the only path here that ignores a
     * previous failure.
     */
    private void checkLoadMore(boolean byUser) {
        if (mOnLoadMoreListener == null || !mHasMore || mLoading || (mLoadError && !byUser)
                || mPtrLayout.isRefreshing() || !isLastItemVisible()) {
            return;
        }
        startLoadMore();
    }

    /**
     * Counts only the caller's items, so the footer itself is not needed on screen.
     */
    private boolean isLastItemVisible() {
        int count = getContentCount();
        if (count == 0) {
            return false;
        }
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            // For example, with 20 items, a last visible position of 19 (the last item) or 20 (the
            // footer) counts as visible.
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= count - 1;
        }
        // For other layout managers, "last item visible" means the list cannot scroll further
        // down.
        return !mRecyclerView.canScrollVertically(1);
    }

    private void startLoadMore() {
        // Set before posting, so scroll callbacks arriving before the runnable runs cannot start a
        // second load.
        mLoading = true;
        mLoadError = false;
        updateFooter();
        // 不在 RecyclerView 滚动/布局过程中直接回调，调用方会在回调里改 adapter
        post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the listener may be cleared between posting and running.
                if (mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    /**
     * Only the most recently bound footer is updated. A footer bound later gets the current state
     * from onBindViewHolder.
     */
    private void updateFooter() {
        if (mFooter != null) {
            mFooter.update();
        }
    }

    /**
     * 只把 header 和内容放进来；代码创建时没有 onFinishInflate，所以内容 view 在这里指定。
     */
    private static class PtrLayout extends PtrClassicFrameLayout {
        PtrLayout(Context context) {
            super(context);
        }

        /**
         * Fills the frame's content field and adds the view as a child. init calls it once, before
         * setting the handler.
         */
        void setContent(View content) {
            mContent = content;
            addView(content);
        }
    }

    /**
     * Inner class, so it reads the outer loading, error and has-more flags directly.
     */
    private class FooterView extends LinearLayout {
        private final ProgressBar mProgress;
        private final TextView mText;

        FooterView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // 48dp tall. For example, at density 3 this is 144px, and the text's left padding
            // (height/4) is 36px.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    getResources().getDisplayMetrics());
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(mProgress);
            mText = new TextView(context);
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mText.setTextColor(Color.parseColor("#999999"));
            mText.setPadding(height / 4, 0, 0, 0);
            addView(mText);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does not check the error flag, so tapping the footer after a failure retries
                    // the load.
                    if (mHasMore && !mLoading && mOnLoadMoreListener != null) {
                        startLoadMore();
                    }
                }
            });
        }

        /**
         * Text priority is loading, then failed, then no more, then load more. The spinner shows
         * only while loading.
         */
        void update() {
            mProgress.setVisibility(mLoading ? View.VISIBLE : View.GONE);
            int text;
            if (mLoading) {
                text = R.string.ptr_view_loading;
            } else if (mLoadError) {
                text = R.string.ptr_view_load_failed;
            } else if (!mHasMore) {
                text = R.string.ptr_view_no_more;
            } else {
                text = R.string.ptr_view_load_more;
            }
            mText.setText(text);
        }
    }

    /**
     * Marker type. The adapter's instanceof checks use it to keep footer holders away from the
     * caller's adapter.
     */
    private static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 在调用方 adapter 之后加一个页脚项，其余的创建、绑定、通知都原样转发。
     */
    @SuppressWarnings("unchecked")
    private class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final RecyclerView.Adapter mInner;
        /**
         * Whether the footer row currently exists. getItemCount depends on it, so it must change
         * only together with the matching notify call.
         */
        private boolean mFooterShown;

        /**
         * Forwards the caller's notifications with the same positions. This works because the
         * footer is last, so the caller's positions equal the outer ones.
         */
        private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Recomputed without a separate insert or remove notification, because the whole
                // list is redrawn anyway.
                mFooterShown = isFooterShown(mInner.getItemCount());
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
                // An insert can take the count from 0 to more than 0. With BY_CONTENT, this adds
                // the footer after the new items.
                syncFooter();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
                syncFooter();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        };

        LoadMoreAdapter(RecyclerView.Adapter inner) {
            mInner = inner;
            // Mirrors the caller's stable-ids setting. Calling this in the constructor works
            // because a new adapter has no observers yet.
            setHasStableIds(inner.hasStableIds());
            mFooterShown = isFooterShown(inner.getItemCount());
        }

        /** 页脚该显示/隐藏时插入或移除它（它总在最后） */
        void syncFooter() {
            // The footer position is the caller's item count. For example, if the count goes from
            // 0 to 3 under BY_CONTENT, the footer is inserted at position 3.
            boolean shown = isFooterShown(mInner.getItemCount());
            if (shown != mFooterShown) {
                mFooterShown = shown;
                if (shown) {
                    notifyItemInserted(mInner.getItemCount());
                } else {
                    notifyItemRemoved(mInner.getItemCount());
                }
            }
        }

        private boolean isFooter(int position) {
            return mFooterShown && position == mInner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return mInner.getItemCount() + (mFooterShown ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return isFooter(position) ? TYPE_FOOTER : mInner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            // Long.MIN_VALUE is the footer's id. With stable ids, the caller's ids must avoid it.
            return isFooter(position) ? Long.MIN_VALUE : mInner.getItemId(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new FooterHolder(new FooterView(parent.getContext()));
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FooterHolder) {
                // Records the bound footer so later state changes can reach it through
                // updateFooter.
                mFooter = (FooterView) holder.itemView;
                mFooter.update();
            } else {
                mInner.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (holder instanceof FooterHolder) {
                // The footer ignores payloads and always does a full update.
                onBindViewHolder(holder, position);
            } else {
                mInner.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // The caller's adapter never created footer holders, so footer lifecycle callbacks are
            // not forwarded to it.
            if (!(holder instanceof FooterHolder)) {
                mInner.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
            return !(holder instanceof FooterHolder) && mInner.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (!(holder instanceof FooterHolder)) {
                mInner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (!(holder instanceof FooterHolder)) {
                mInner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Follows the caller's changes only while attached to a RecyclerView. The observer is
            // registered before the caller's own attach callback runs.
            mInner.registerAdapterDataObserver(mObserver);
            mInner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            mInner.unregisterAdapterDataObserver(mObserver);
            mInner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
