package com.calrero.bh.db;

import com.j256.ormlite.dao.Dao;
import com.calrero.swift.db.CommonBaseDao;

/**
 * One shared instance for the class that the most recent getInstance call passed in; each instance
 * keeps serving the class it was made for.
 */
public class CreateDao extends CommonBaseDao {
    private static CreateDao instance;
    private Class daoClass;

    public static synchronized CreateDao getInstance(Class clazz) {
        // A call with another class makes a new instance, so one obtained earlier keeps its class.
        if (clazz == null) {
            throw new NullPointerException("class must not be null");
        }
        if (instance == null || instance.daoClass != clazz) {
            instance = new CreateDao();
            instance.daoClass = clazz;
        }
        return instance;
    }

    @Override
    public Dao getDao() {
        return DBHelperFactory.createCommonDBHelper().getDao(daoClass);
    }

    @Override
    public void deleteTable(Class clazz) {
        DBHelperFactory.createCommonDBHelper().clearTable(clazz);
    }

    @Override
    public void closeDB() {
        DBHelperFactory.createCommonDBHelper().close();
    }
}
