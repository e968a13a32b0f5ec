/*
 * Process-wide stack of live Activities. Callers push an Activity when it is created and remove it
 * when it is destroyed, and the top two entries can be read.
 */
package com.calrero.bh.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 页面栈：BaseActivity创建时压入，销毁时移除
 */
public class ScreenManager {

    private static ScreenManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ScreenManager() {
    }

    public static synchronized ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    public void popActivity(Activity activity) {
        // Uses remove rather than pop, so an Activity that closes out of order is taken from the
        // middle without disturbing the rest.
        activityStack.remove(activity);
    }

    /**
     * 栈顶页面，栈为空时为null
     */
    public Activity getCurrentActivity() {
        return activityStack.isEmpty() ? null : activityStack.peek();
    }

    /**
     * 栈顶下面的一个页面，没有时为null
     */
    public Activity getBeforeActivity() {
        int size = activityStack.size();
        // With activities [A, B, C], size 3 gives index 1, which is B.
        return size < 2 ? null : activityStack.get(size - 2);
    }
}
