/*
 * Static wrappers over the application's default SharedPreferences, looked up again on every call
 * from SwiftApplication's app context. Reads fall back to the given default, and every write opens
 * its own editor and commits it.
 */
package com.calrero.swift.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calrero.swift.application.SwiftApplication;

/**
 * 框架的键值存储，使用应用的默认 SharedPreferences 文件，context 取 SwiftApplication.getAppContext()
 */
public class SharedPreferencesManager {

    /**
     * 需要保留的 cookie 名称列表（json 数组）的键
     */
    public static final String NEED_COOKIE_LIST = "need_cookie_list";

    private SharedPreferencesManager() {
        throw new AssertionError();
    }

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(SwiftApplication.getAppContext());
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // commit, unlike apply, writes synchronously on the calling thread and returns a success
        // flag, which is not used here.
        getPreferences().edit().putString(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }
}
