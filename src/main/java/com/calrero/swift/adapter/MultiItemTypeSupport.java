package com.calrero.swift.adapter;

/**
 * listview多类型返回接口
 * 
 * @param <T>
 *            数据bean
 */
public interface MultiItemTypeSupport<T> {
	/**
	 * 返回type count
	 * 
	 * @return type count
	 */
	int getViewTypeCount();

	/**
	 * 返回各自type
	 * 
	 * @param position
	 *            position
	 * @param t
	 *            t
	 * @return type
	 */
	int getItemViewType(int position, T t);

	/**
	 * 布局id
	 * 
	 * @param position
	 *            position
	 * @param t
	 *            bean
	 * @return 布局id
	 */
	int getLayoutId(int position, T t);

}
