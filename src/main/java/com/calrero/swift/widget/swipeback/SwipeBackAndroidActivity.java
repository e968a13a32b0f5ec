/*
 * Same swipe-back wiring as SwipeBackActivity for a plain platform Activity: a lazily made
 * SwipeBackLayout is attached in onPostCreate and receives the gesture-enable and finish calls.
 */
package com.calrero.swift.widget.swipeback;

import android.app.Activity;
import android.os.Bundle;

/**
 * 可从左边缘右滑关闭的 Activity（非 support 版）
 */
public class SwipeBackAndroidActivity extends Activity implements SwipeBackActivityBase {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSwipeBackLayout().attachToActivity(this);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Created on the first call, whether that comes from onPostCreate or an earlier
        // setSwipeBackEnable, so each activity has one layout.
        if (mSwipeBackLayout == null) {
            mSwipeBackLayout = new SwipeBackLayout(this);
        }
        return mSwipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
