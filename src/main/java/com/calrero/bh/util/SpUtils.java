/*
 * Static pass-throughs that read and write string values, and write boolean values, through the
 * framework's SharedPreferencesManager.
 */
package com.calrero.bh.util;

import com.calrero.swift.util.SharedPreferencesManager;

/**
 * 应用的简单键值存储，存在框架的 SharedPreferencesManager 里
 */
public class SpUtils {

    public static String getKeyString(String key, String defValue) {
        return SharedPreferencesManager.getString(key, defValue);
    }

    public static void putKeyString(String key, String value) {
        SharedPreferencesManager.putString(key, value);
    }

    public static void putKeyBoolean(String key, boolean value) {
        SharedPreferencesManager.putBoolean(key, value);
    }
}
