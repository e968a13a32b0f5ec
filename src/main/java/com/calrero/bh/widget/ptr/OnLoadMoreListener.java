package com.calrero.bh.widget.ptr;

/**
 * 分页请求监听器
 */
public interface OnLoadMoreListener {
	/**
	 * 加载更多
	 */
	public void onLoadMore();
}
