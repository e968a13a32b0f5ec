/*
 * Callback invoked when the container needs the next page loaded.
 */
package com.calrero.swift.ptr.loadmore;

/**
 * 需要加载下一页时由 LoadMoreContainer 回调
 */
public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
