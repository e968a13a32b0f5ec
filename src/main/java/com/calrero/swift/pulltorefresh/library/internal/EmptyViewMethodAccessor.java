package com.calrero.swift.pulltorefresh.library.internal;

import android.view.View;

/**
 * 空视图接口
 */
public interface EmptyViewMethodAccessor {

	/**
	 * 设置空视图
	 * 需要实现该接口，在父类中判断list为空的时候需要显示空视图。
	 *
	 * @param emptyView
	 */
	void setEmptyView(View emptyView);

	/**
	 * 设置空视图和下拉布局
	 *
	 * @param newEmptyView
	 */
	void setEmptyViewInternal(View newEmptyView);

}
