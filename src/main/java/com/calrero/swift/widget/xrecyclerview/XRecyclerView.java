/*
 * RecyclerView subclass with no behavior of its own; its constructors cover creation in code and
 * inflation from XML.
 */
package com.calrero.swift.widget.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 框架的 RecyclerView
 */
public class XRecyclerView extends RecyclerView {

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
