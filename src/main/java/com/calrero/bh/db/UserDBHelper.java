/*
 * Keeps one helper at a time for a single user's database, named tongdao, an underscore and the
 * user id. Asking for another user's name closes and drops the current helper before a new one is
 * built, so callers that held the old helper find it closed. The schema is the UserSimpleInfo
 * table. It is created on first open and rebuilt on each version upgrade, which loses its rows.
 */
package com.calrero.bh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.calrero.bh.net.result.UserSimpleInfo;
import com.calrero.swift.db.BaseDBHelper;

/**
 * 存放每个用户的资料信息
 */
public class UserDBHelper extends BaseDBHelper {
    private static final String DB_NAME = "tongdao";
    private static final String TAG = UserDBHelper.class.getName();
    private static final int DB_VERSION = 5;
    private static UserDBHelper mInstance;

    public static synchronized UserDBHelper getHelper(Context context, String dbName) {
        String completeDBName = getCompleteDBName(DB_NAME + "_" + dbName);
        // Runs before the context check, so even a call with a null context switches away from
        // another user's database.
        closeCurDB(completeDBName);
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }
        if (mInstance == null) {
            mInstance = new UserDBHelper(context, DB_NAME + "_" + dbName, DB_VERSION);
        }
        return mInstance;
    }

    private static void closeCurDB(String completeDBName) {
        if (mInstance != null && !mInstance.getDatabaseName().equals(completeDBName)) {
            // Only an open helper is closed, but the reference is dropped either way so the lines
            // below build a fresh one.
            if (mInstance.isOpen()) {
                mInstance.close();
            }
            mInstance = null;
        }
    }

    private UserDBHelper(Context context, String dbName, int dbVersion) {
        super(context, dbName, null, dbVersion);

    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // IfNotExists keeps a repeat call from failing when the table is already there.
            TableUtils.createTableIfNotExists(connectionSource, UserSimpleInfo.class);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The last argument ignores drop errors, such as a missing table.
            TableUtils.dropTable(connectionSource, UserSimpleInfo.class, true);
            // after dropping the old table, create it again
            onCreate(database, connectionSource);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
