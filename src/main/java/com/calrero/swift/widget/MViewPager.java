/*
 * ViewPager subclass with no behavior of its own; its two constructors cover creation in code and
 * inflation from XML with attributes.
 */
package com.calrero.swift.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 框架的 ViewPager 基类
 */
public class MViewPager extends ViewPager {

    public MViewPager(Context context) {
        super(context);
    }

    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
