package com.calrero.bh.widget.ptr;

import android.view.View;

/**
 * 刷新更多布局接口
 */
public interface ILoadMoreContainer {
	/**
	 * 加载完成，刷新状态
	 * 
	 * @param hasMore
	 *            是否还有更多数据，如果是，页脚显示为“Show More”，否则隐藏。
	 * @param success
	 *            加载是否成功. 加载成功，页脚显示为“Content”， 否则为“Show More”
	 */
	public void setLoadMoreCompleted(boolean hasMore, boolean success);

	/**
	 * Replaces the footer view used to show the load-more state.
	 */
	public void setLoadMoreView(View loadMoreView);

	public void setLoadMoreUIHandler(ILoadMoreUIHandler loadMoreUIHandler);

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener);
}
