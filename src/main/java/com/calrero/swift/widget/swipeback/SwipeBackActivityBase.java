package com.calrero.swift.widget.swipeback;

/**
 * 继承该接口的Activity可实现右滑退出，底层可继承SwipeBackActivity,也可自行实现
 *
 */
public interface SwipeBackActivityBase {
    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    SwipeBackLayout getSwipeBackLayout();

    /**
     * Turns the right-swipe exit on or off for this activity.
     */
    void setSwipeBackEnable(boolean enable);

    /**
     * Scroll out contentView and finish the activity
     */
    void scrollToFinishActivity();

}
