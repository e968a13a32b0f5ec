/*
 * Maps positions to view types and view types to item layouts.
 */
package com.calrero.bh.adapter;

/**
 * 针对多种type数据绑定
 */
public interface MultiItemTypeSupport<T> {
    int getLayoutId(int itemType);

    int getMultiItemViewType(int position);
}
