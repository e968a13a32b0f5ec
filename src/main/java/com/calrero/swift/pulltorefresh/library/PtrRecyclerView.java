/*
 * Wraps a RecyclerView as the vertical-only refreshable child of PullToRefreshBase. Each
 * constructor runs init after the base constructor. init fetches two loading-layout proxies into
 * header and footer and fills them with default labels and a flip drawable. isReadyForPullStart
 * and isReadyForPullEnd inspect the attached children to report whether the list rests at its top
 * or bottom edge. setHeader and setFooter later overwrite texts through the same setContent path,
 * which skips blank values.
 */
package com.calrero.swift.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.calrero.swift.R;

/**
 * PtrRecyclerView
 *
 */
public class PtrRecyclerView extends PullToRefreshBase<RecyclerView>{
	
	 /**
	  * Public and writable, so setHeader and setFooter fetch a new proxy if either field has been
	  * set to null.
	  */
	 public ILoadingLayout header;
     public ILoadingLayout footer;
	
	public PtrRecyclerView(Context context) {
		super(context);
		init();
	}

    public PtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PtrRecyclerView(Context context, Mode mode) {
        super(context, mode);
        init();
    }

    public PtrRecyclerView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        init();
    }

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		// 仅支持垂直布局
		return Orientation.VERTICAL;
	}

	/**
	 * The widget's AttributeSet is passed on to the inner RecyclerView, and every instance gets
	 * the same fixed id R.id.recyclerview.
	 */
	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		RecyclerView recyclerview = new RecyclerView(context, attrs);
		// 给一个主键
		recyclerview.setId(R.id.recyclerview);
		return recyclerview;
	}

    /**
     * 设置适配器
     *
     * @param adapter
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    /**
     * Without a layout manager the RecyclerView lays out no children, so both ready checks then
     * see an empty list and report ready.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        mRefreshableView.setLayoutManager(layout);
    }

	/**
	 * With no children (no adapter or no items) the list counts as at the end, as it counts as at
	 * the top. Otherwise ready only when the last attached child is the final adapter item and its
	 * bottom edge is at or above the RecyclerView's bottom.
	 */
	@Override
	protected boolean isReadyForPullEnd() {
		// 滚动到底部
		if (mRefreshableView.getChildCount() == 0) {
			return true;
		}
		// Example: with 20 items, the last attached child must be adapter position 19, because 19
		// >= 20 - 1.
		int lastVisiblePostion = mRefreshableView.getChildAdapterPosition(mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1));
		if (lastVisiblePostion >= mRefreshableView.getAdapter().getItemCount() -1 ) {
			// A last item that is only partly shown fails this comparison, so pulling up waits
			// until it is fully scrolled in.
			if (mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1).getBottom() <= mRefreshableView.getBottom()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// 滚动到顶部
		boolean childatTop = true;
		// Example: with paddingTop 8, a first child at position 0 with top 8 is ready, while top 0
		// after scrolling 8 pixels is not.
		if(mRefreshableView.getChildCount() > 0 ){
			int firstVisiblePostion = mRefreshableView.getChildAdapterPosition(mRefreshableView.getChildAt(0));
			if (firstVisiblePostion == 0) {
				if (mRefreshableView.getChildAt(0).getTop() != mRefreshableView.getPaddingTop()) {
                    childatTop = false;
				}
			}else{
                childatTop = false;
            }
		}
		return childatTop;
	}

    public void init() {
        header = getLoadingLayoutProxy(true, false);
        footer = getLoadingLayoutProxy(false, true);
        // Header and footer differ only in the pull prompt; the refreshing label, release label
        // and drawable are the same for both.
        setContent(header,"下拉刷新…","正在加载…","松开刷新…",getResources().getDrawable(R.drawable.default_ptr_flip));
        setContent(footer,"上拉刷新…","正在加载…","松开刷新…",getResources().getDrawable(R.drawable.default_ptr_flip));
    }

    /**
     * 设置头部
     * @param pulllable
     * @param refreshingLabel
     * @param releaseLabel
     */
    public void setHeader(String pulllable, String refreshingLabel, String releaseLabel, Drawable drawable){
        if(header == null){
            header = getLoadingLayoutProxy(true, false);
        }
        setContent(header, pulllable, refreshingLabel, releaseLabel, drawable);
    }

    /**
     * 设置尾部
     * @param pulllable
     * @param refreshingLabel
     * @param releaseLabel
     */
    public void setFooter(String pulllable, String refreshingLabel, String releaseLabel, Drawable drawable){
        if(footer == null){
            footer = getLoadingLayoutProxy(false, true);
        }
        setContent(footer, pulllable, refreshingLabel, releaseLabel, drawable);
    }

    /**
     * 设置文字
     * @param content
     * @param pulllable
     * @param refreshingLabel
     * @param releaseLabel
     */
    private void setContent(ILoadingLayout content,
                            String pulllable, String refreshingLabel, String releaseLabel, Drawable drawable) {
        // Null or empty arguments keep the current value, so setHeader(null, "x", "", null)
        // changes only the refreshing label.
        if(content == null){
            return;
        }
        if(pulllable != null && pulllable.length()>0){
            content.setPullLabel(pulllable);
        }
        if(refreshingLabel != null && refreshingLabel.length()>0){
            content.setRefreshingLabel(refreshingLabel);
        }
        if(releaseLabel != null && releaseLabel.length()>0){
            content.setReleaseLabel(releaseLabel);
        }
        if(drawable != null){
            content.setLoadingDrawable(drawable);
        }
    }

}
