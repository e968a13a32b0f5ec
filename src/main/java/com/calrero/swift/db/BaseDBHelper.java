/*
 * Base class for ORMLite open helpers that adds a ".db" suffix to the database name. It also turns
 * checked SQLException from DAO creation into an unchecked error, and only logs failures when
 * clearing a table.
 */
package com.calrero.swift.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite 数据库帮助类的基类：库文件名为 dbName + ".db"，getDao 不抛受检异常
 */
public abstract class BaseDBHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = BaseDBHelper.class.getName();

    private static final String DB_SUFFIX = ".db";

    public BaseDBHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        // The name is built in a static method because it must be ready before the superclass
        // constructor runs.
        super(context, getCompleteDBName(dbName), factory, databaseVersion);
    }

    /**
     * 实际打开的库文件名，例如 "user_12" 得到 "user_12.db"
     */
    public static String getCompleteDBName(String dbName) {
        return dbName + DB_SUFFIX;
    }

    /**
     * 创建 DAO 失败（例如实体类注解有误）时抛出 IllegalStateException
     */
    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) {
        try {
            // Returns the superclass's DAO. Only SQLException is wrapped; the original exception
            // is kept as the cause.
            return super.getDao(clazz);
        } catch (SQLException e) {
            throw new IllegalStateException("getDao " + clazz.getName(), e);
        }
    }

    /**
     * 删除表中所有数据，失败时只记录日志
     */
    public void clearTable(Class<?> clazz) {
        try {
            // Deletes rows but keeps the table itself. Errors are logged and not rethrown.
            TableUtils.clearTable(getConnectionSource(), clazz);
        } catch (SQLException e) {
            Log.e(TAG, "clearTable " + clazz.getName() + ": " + e.getMessage());
        }
    }
}
