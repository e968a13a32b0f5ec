/*
 * Adds nothing to CommonRecyclerAdapter beyond a constructor that forwards the context and layout
 * id.
 */
package com.calrero.bh.adapter;

import android.content.Context;

/**
 * 可侧滑条目使用的基类，数据与点击处理同CommonRecyclerAdapter
 */
public abstract class CommonRecyclerSwipeAdapter<T> extends CommonRecyclerAdapter<T> {

    public CommonRecyclerSwipeAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }
}
