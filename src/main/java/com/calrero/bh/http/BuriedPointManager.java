/*
 * Lazily created singleton that reports the trace codes ("C" for clicks, "P" for pages) found by
 * an IEventViewFinder. The finder is built once with the instance, and EventViewFinder loads its
 * page code table at that point. Click lookups run on a new thread for each touch event, and page
 * lookups run on the calling thread.
 */
package com.calrero.bh.http;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

public class BuriedPointManager {
    private final static String TAG = BuriedPointManager.class.getName();

    public static BuriedPointManager mInstance;
    public IEventViewFinder mEventViewFinder;

    /**
     * Synchronized, so racing first calls still share one instance.
     */
    public static synchronized BuriedPointManager getInstance() {
        if (mInstance == null) {
            mInstance = new BuriedPointManager();
        }
        return mInstance;
    }

    private BuriedPointManager() {
        init();
    }

    private void init() {
        mEventViewFinder = new EventViewFinder();
    }

    /**
     * 在后台线程中查找点击的C码
     */
    public void sendCCode(final Context context, final View view, final MotionEvent event) {
        // A missing context, view or event drops the click without starting a thread.
        if (context == null || view == null || event == null) {
            return;
        }
        // Each call starts its own thread; the view and event are read from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String code = mEventViewFinder.findEventCode(view, event);
                if (!TextUtils.isEmpty(code)) {
                }
            }
        }).start();
    }

    /**
     * 查找当前页面的P码
     */
    public void sendPCode(Context context) {
        // This can be empty or null when the current activity has no mapping.
        String currentTraceCode = mEventViewFinder.findCurrentPageCode();
        if (!TextUtils.isEmpty(currentTraceCode)) {
        }
    }

    public void sendSCode(Context context) {
    }

}
