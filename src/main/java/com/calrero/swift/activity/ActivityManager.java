/*
 * A process-wide singleton that tracks live activities in a list and counts how many are resumed.
 * Callers feed it lifecycle events; the list's last entry is the top activity. All state access is
 * synchronized, except finishAllActivities, which works on a copy.
 */
package com.calrero.swift.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录所有存活的 activity（按创建顺序，最近 resume 的排在最后）以及 resume 中的个数，
 * 由 SwiftActivity / SwiftAndroidActivity 的生命周期回调维护
 */
public class ActivityManager {

    /**
     * Created eagerly when the class loads.
     */
    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> mActivities = new ArrayList<Activity>();

    private int mResumedCount;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return 最顶部的activity，没有时为 null
     */
    public synchronized Activity getTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /**
     * @return 活动的activities（副本）
     */
    public synchronized List<Activity> getActivities() {
        // Returned as a copy, so callers can finish activities while iterating, even though
        // onDestroy changes the list.
        return new ArrayList<Activity>(mActivities);
    }

    public void finishAllActivities() {
        for (Activity activity : getActivities()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * @return 没有 activity 处于 resume 状态时为 "true"，否则 "false"
     */
    public synchronized String getAplicationInBackgroundFlag() {
        // For example, with two resumed activities the count is 2 and this returns "false".
        return String.valueOf(mResumedCount <= 0);
    }

    public synchronized void onCreate(Activity activity) {
        // Removing first keeps each activity in the list at most once.
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    public synchronized void onResume(Activity activity) {
        mResumedCount++;
        // resume 的 activity 成为最顶部的
        if (mActivities.remove(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void onPause(Activity activity) {
        // Kept from going below zero when pauses outnumber resumes.
        if (mResumedCount > 0) {
            mResumedCount--;
        }
    }

    public synchronized void onDestroy(Activity activity) {
        mActivities.remove(activity);
    }
}
