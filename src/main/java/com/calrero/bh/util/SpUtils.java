package com.calrero.bh.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrero.bh.MainApplication;

/**
 * 应用的简单键值存储
 */
public class SpUtils {

    private static final String FILE_NAME = "bh_sp";

    private static SharedPreferences sp() {
        return MainApplication.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getKeyString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putKeyString(String key, String value) {
        sp().edit().putString(key, value).commit();
    }

    public static void putKeyBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }
}
