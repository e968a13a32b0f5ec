/*
 * Watches connectivity broadcasts and reports only Wi-Fi transitions. setup releases any earlier
 * registration, stores the application context and callback, records the current Wi-Fi state as
 * the baseline and registers a receiver for CONNECTIVITY_ACTION; each broadcast recomputes the
 * state and calls the callback only when it differs from the stored value. All state is static, so
 * only one callback is active at a time, and deliveries continue until release or the next setup.
 * The class also answers whether Wi-Fi is connected and reads the system HTTP proxy properties.
 */
package com.calrero.swift.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.calrero.swift.application.SwiftApplication;

import org.apache.http.HttpHost;

/**
 * 监听网络变化：setup 注册连接变化广播，Wi-Fi 连上或断开时回调；同时提供 Wi-Fi 和系统代理的查询
 */
public class NetworkWatcher {

    public interface NetworkWatcherCallback {
        void onWifiDisconnected();

        void onWifiConnected();
    }

    private static Context sContext;
    private static NetworkWatcherCallback sCallback;
    private static BroadcastReceiver sReceiver;
    /**
     * Last Wi-Fi state seen; fresh readings are compared with it so repeated broadcasts without a
     * Wi-Fi change are ignored.
     */
    private static boolean sWifiConnected;

    private NetworkWatcher() {
    }

    /**
     * 注册监听，之前的监听先被释放；回调只在 Wi-Fi 状态真正变化时触发
     */
    public static synchronized void setup(Context context, NetworkWatcherCallback callback) {
        release();
        // The application context is kept so the static field never holds an activity;
        // isWifiConnected also prefers it.
        sContext = context.getApplicationContext();
        sCallback = callback;
        // The baseline is read after sContext is set so isWifiConnected uses that context;
        // broadcasts then fire the callback only when the Wi-Fi state differs from this value.
        sWifiConnected = isWifiConnected();
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onConnectivityChanged();
            }
        };
        sContext.registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Unregistering a receiver twice throws IllegalArgumentException, which is swallowed; sContext
     * and sWifiConnected are kept, so isWifiConnected still uses the stored context after release.
     */
    public static synchronized void release() {
        if (sContext != null && sReceiver != null) {
            try {
                sContext.unregisterReceiver(sReceiver);
            } catch (IllegalArgumentException e) {
                // 已经注销
            }
        }
        sReceiver = null;
        sCallback = null;
    }

    private static void onConnectivityChanged() {
        NetworkWatcherCallback callback;
        // The system query runs outside the lock and only the compare, update and callback read
        // are synchronized; the callback runs after the lock is released, so a slow callback does
        // not block setup or release on other threads.
        boolean connected = isWifiConnected();
        synchronized (NetworkWatcher.class) {
            if (connected == sWifiConnected) {
                return;
            }
            sWifiConnected = connected;
            callback = sCallback;
        }
        if (callback != null) {
            if (connected) {
                callback.onWifiConnected();
            } else {
                callback.onWifiDisconnected();
            }
        }
    }

    /**
     * 当前活动网络是否为已连接的 Wi-Fi
     */
    public static boolean isWifiConnected() {
        // Falls back to the app-wide context when setup has not run, and reports false when
        // neither context exists.
        Context context = sContext != null ? sContext : SwiftApplication.getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // An active mobile or other non-Wi-Fi network counts as false even when it is connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 系统是否设置了 http 代理
     */
    public static boolean hasProxy() {
        // Only the host property is checked; a port set without a host does not count as a proxy.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    /**
     * 系统 http 代理，没有时为 null（端口未设置时用 80）
     */
    public static HttpHost getProxy() {
        String host = System.getProperty("http.proxyHost");
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        // Example: with a host set and http.proxyPort missing, parseInt receives null and throws
        // NumberFormatException, so the port stays 80; a value of "8080" is used as is.
        int port = 80;
        try {
            port = Integer.parseInt(System.getProperty("http.proxyPort"));
        } catch (NumberFormatException e) {
            // 保持 80
        }
        return new HttpHost(host, port);
    }
}
