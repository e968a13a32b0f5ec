/*
 * Holds one process-wide helper for the shared database named common, created lazily under the
 * class lock from the given context.
 */
package com.calrero.bh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.calrero.swift.db.BaseDBHelper;

/**
 * 存放固定表
 */
public class CommonDBHelper extends BaseDBHelper {
    private static final String DB_NAME = "common";
    private static final String TAG = CommonDBHelper.class.getName();
    /**
     * Raising this triggers onUpgrade, which is empty.
     */
    private static final int DB_VERSION = 2;
    private static CommonDBHelper mInstance;

    public static synchronized CommonDBHelper getHelper(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }
        if (mInstance == null) {
            mInstance = new CommonDBHelper(context);
        }
        return mInstance;
    }

    private CommonDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The helper itself creates no tables here and runs no migration when the version changes.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
