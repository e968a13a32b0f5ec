/*
 * Hands out the shared database helper and the helper for the current user, both built from the
 * application context.
 */
package com.calrero.bh.db;

import com.calrero.bh.Global;
import com.calrero.bh.MainApplication;
import com.calrero.swift.db.BaseDBHelper;

/**
 * 创建DBHelper
 */
public class DBHelperFactory {

    /**
     * 创建共用DBHelper
     */
    public static BaseDBHelper createCommonDBHelper() {
        return CommonDBHelper.getHelper(MainApplication.getApplication());
    }

    /**
     * 创建当前用户db
     */
    public static BaseDBHelper createUserDBHelper() {
        return UserDBHelper.getHelper(MainApplication.getApplication(), createDBName());
    }


    /**
     * 为每个用户创建数据库
     */
    private static String createDBName() {
        // The user id alone forms the per-user suffix, so each id gets its own database.
        return String.valueOf(Global.getUserId());
    }
}
