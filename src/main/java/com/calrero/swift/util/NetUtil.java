/*
 * Static helper whose one method reports connectivity by delegating to NetWorkUtils.hasNet, so
 * both always give the same answer.
 */
package com.calrero.swift.util;

import android.content.Context;

/**
 * 网络检查，与 NetWorkUtils.hasNet 是同一个检查
 */
public class NetUtil {

    private NetUtil() {
        throw new AssertionError();
    }

    public static boolean checkNet(Context context) {
        return NetWorkUtils.hasNet(context);
    }
}
