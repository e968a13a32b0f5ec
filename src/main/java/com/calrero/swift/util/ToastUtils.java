/*
 * Shows a toast by passing straight to LPAlert.showToast, so both callers share that one toast.
 */
package com.calrero.swift.util;

import android.content.Context;

import com.calrero.bh.util.LPAlert;

/**
 * Toast，使用 LPAlert.showToast 的同一个 Toast
 */
public class ToastUtils {

    private ToastUtils() {
        throw new AssertionError();
    }

    public static void show(Context context, String content) {
        LPAlert.showToast(context, content);
    }
}
