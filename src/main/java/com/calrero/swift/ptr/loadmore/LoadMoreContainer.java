package com.calrero.swift.ptr.loadmore;

/**
 * 加载更多的容器；加载结束后调用 loadMoreFinish 或 loadMoreError
 */
public interface LoadMoreContainer {

    /**
     * @param emptyResult 本次结果是否为空
     * @param hasMore     是否还有下一页
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    /**
     * Call this instead of loadMoreFinish when a load fails. errorMessage may be null.
     */
    void loadMoreError(int errorCode, String errorMessage);
}
