package com.calrero.bh.widget.ptr;

import android.view.View;

/**
 * 刷新更多，页脚回调
 */
public interface ILoadMoreUIHandler {
	/** 加载更多 */
	public void onPrePareLoadMore();

	/** 对用户点击“显示更多”再次加载 */
	public void onWaitToLoadMore();

	/** 正在加载 */
	public void onLoading();

	/**
	 * 加载结束
	 * 
	 * @param isSuccess
	 *            是否成功
	 * @param notLoadMore
	 *            是否已经是最后一个分页
	 */
	public void onLoadFinish(boolean isSuccess, boolean notLoadMore);

	/**
	 * 是否有更多数据
	 * 
	 * @param notLoadMore
	 *            是否有更多数据
	 */
	public void setHasMore(boolean notLoadMore);

	/** 是否有更多数据 */
	public boolean hasMore();

	/**
	 * 获得加载页脚View
	 */
	public View getLoadMoreView();

}
