package com.calrero.bh.widget.ptr;

/**
 * 刷新监听器
 */
public interface OnRefreshListener {
	/**
	 * 拉下刷新
	 */
	void onRefresh();
}
