package com.calrero.bh.db;

import com.j256.ormlite.dao.Dao;
import com.calrero.swift.db.CommonBaseDao;

/**
 * One shared instance whose target class is whatever class the most recent getInstance call passed
 * in.
 */
public class CreateDao extends CommonBaseDao {
    private static CreateDao instance;
    private static Class daoClass;

    public static synchronized CreateDao getInstance(Class clazz) {
        // The static daoClass is set before the null check, so a null argument also clears it, and
        // each call changes which class getDao serves.
        daoClass = clazz;
        if (clazz == null) {
            throw new NullPointerException("class must not be null");
        }
        if (instance == null) {
            instance = new CreateDao();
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
