/*
 * Reads the Wi-Fi MAC address through the application context's WifiManager, and returns an empty
 * string when the service, the connection info or the address is null.
 */
package com.calrero.bh;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 设备信息
 */
public class LPInfo {

    /**
     * 无线网卡MAC地址，取不到时为""
     */
    public static String getMacAddress() {
        WifiManager wifiManager = (WifiManager) MainApplication.getApplication()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }
}
