/*
 * Reads and writes UserSimpleInfo rows in the current user's database through one shared instance.
 * Each getDao call asks the factory again, so every operation goes to the user database that the
 * current user id selects at that moment. Failures in the query and write methods are caught and
 * logged or printed instead of reaching the caller, except in query(PreparedQuery), which passes
 * them on.
 */
package com.calrero.bh.db;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.calrero.bh.net.result.UserSimpleInfo;
import com.calrero.swift.db.CommonBaseDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UserSimpleInfoDao extends CommonBaseDao {
    private static final String TAG = UserSimpleInfoDao.class.getName();
    private static UserSimpleInfoDao mInstance;

    public static synchronized UserSimpleInfoDao getInstance() {
        if (mInstance == null) {
            mInstance = new UserSimpleInfoDao();
        }
        return mInstance;
    }

    private UserSimpleInfoDao() {
    }

    @Override
    public Dao<UserSimpleInfo, Integer> getDao() {
        // Going through the factory each time means a user switch may close the helper the
        // previous call used.
        return DBHelperFactory.createUserDBHelper().getDao(UserSimpleInfo.class);
    }

    public List<UserSimpleInfo> query(PreparedQuery<UserSimpleInfo> preparedQuery) throws SQLException {
        return getDao().query(preparedQuery);
    }

    /**
     * 查询所有用户信息
     */
    @Override
    public List<UserSimpleInfo> queryForAll() {
        List<UserSimpleInfo> list = new ArrayList<UserSimpleInfo>();
        try {
            // On failure the empty list made above is returned.
            list = getDao().queryForAll();
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
        }
        return list;
    }

    public List<UserSimpleInfo> query(String attributeName, Object userId) {
        // Stays null if the query fails, unlike queryForAll, which returns an empty list.
        List<UserSimpleInfo> list = null;
        try {
            QueryBuilder<UserSimpleInfo, Integer> queryBuilder = getDao().queryBuilder();
            // Matches rows whose column attributeName equals the given value.
            queryBuilder.where().eq(attributeName, userId);
            PreparedQuery<UserSimpleInfo> preparedQuery = queryBuilder.prepare();
            list = query(preparedQuery);
        } catch (SQLException e) {
            e.getSQLState();
        }
        return list;
    }

    public void createOrUpdate(UserSimpleInfo userInfo) {
        try {

            getDao().createOrUpdate(userInfo);
        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    public void createOrUpdate(final List list) {
        try {
            // callBatchTasks runs the loop as one batch; an item that is not a UserSimpleInfo
            // throws a ClassCastException, which ends the loop and is printed below.
            getDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Object item : list) {
                        getDao().createOrUpdate((UserSimpleInfo) item);
                    }
                    return null;
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void addAll(final List list) {
        try {
            getDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Object item : list) {
                        // create always inserts, rather than updating a matching row as
                        // createOrUpdate does.
                        getDao().create((UserSimpleInfo) item);
                    }
                    return null;
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void deleteTable(Class clazz) {
        // Acts on the current user's database, as named by the user id at call time.
        DBHelperFactory.createUserDBHelper().clearTable(clazz);
    }

    public void closeDB() {
        DBHelperFactory.createUserDBHelper().close();
    }
}
