package com.calrero.bh.widget.ptr;

/**
 * 前置操作回调
 */
public interface IPrepareUIHandler {
	/**
	 * 回调事件
	 * 
	 * @return 是否回调到onLoading()
	 */
	public boolean onPrepare();
}
