/*
 * Static network-state queries: hasNet asks the system ConnectivityManager about the active
 * network, while getNetworkType ignores its context and returns Utiles.getNetType.
 */
package com.calrero.swift.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calrero.bh.util.Utiles;

/**
 * 网络状态
 */
public class NetWorkUtils {

    private NetWorkUtils() {
        throw new AssertionError();
    }

    /**
     * 当前是否有已连接的网络
     */
    public static boolean hasNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both end as null here, which
        // hasNet reports as false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 网络类型：0 无网络，1 wifi，2/3/4 移动网络（见 Utiles.getNetType，context 不再使用）
     */
    public static int getNetworkType(Context context) {
        return Utiles.getNetType();
    }
}
