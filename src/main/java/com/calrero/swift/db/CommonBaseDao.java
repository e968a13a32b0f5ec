/*
 * Wraps an ORMLite Dao, which subclasses supply through getDao, with shortcuts for inserts,
 * lookups, deletes, refresh and update. Most methods catch SQLException, print its stack trace and
 * return a fallback instead of throwing: null for lookups and -1 for counts. isTableExsit and
 * countOf are the exceptions and let SQLException reach the caller. Every method calls getDao
 * again rather than caching it, so the subclass decides which Dao instance is used.
 */
package com.calrero.swift.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 普通的dao
 * @param <T> model对象
 * @param <ID> id type
 */
public abstract class CommonBaseDao<T, ID> {

    /**
     * 获取table对象
     * @return Dao<T,ID>
     */
    public abstract Dao<T, ID> getDao();

    /**
     * 关闭数据库连接
     */
    public abstract void closeDB();

    /**
     * 添加存储多个model数据
     * @param list 需要存储的model数据对象
     */
    public void addAll(final List<T> list){
        try {
            // Every create runs inside one ORMLite batch task. An exception from any create ends
            // the loop and is only printed by the outer catch, so the caller gets no sign of a
            // partial insert.
            getDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (T t : list) {
                        getDao().create(t);
                    }
                    return null;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 添加单个model对象数据到表中
     */
    public void addSingle(T model){
        try {
            getDao().create(model);
        }catch (SQLException e){
            e.printStackTrace();
        }
    }


    /**
     * 根据id获取表中model对象信息，出错时返回null
     */
    public T queryForId(ID id){
        // Stays null both when no row has this id and when the query fails, so a null result does
        // not say which case happened.
        T t = null;
        try {
            t = getDao().queryForId(id);
        }catch (SQLException e){
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 获取表中的所有信息，出错时返回null
     */
    public List<T> queryForAll(){

        // Null here means the query failed. An empty table gives an empty list instead.
        List<T> list = null;
        try {
            list = getDao().queryForAll();
        }catch (SQLException e){
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 按某一条件进行查找，返回第一条结果
     */
    private T queryForCondition(PreparedQuery<T> query){
        T t = null;
        try {
            // queryForFirst returns only the first matching row, or null when no row matches.
            t = getDao().queryForFirst(query);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return t;
    }

    /**
     * 返回满足某一条件的所有model对象
     */
    private List<T> queryForConditions(PreparedQuery<T> query){

        List<T> list = null;
        try {
            list = getDao().query(query);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 返回满足条件的所有model信息 模糊匹配
     * @param columnsName 列名
     * @param value 列名值
     * @param returnColumns 返回值列名
     */
    public  List<T> querys(String columnsName,String value,String ...returnColumns){

       List<T> list = null;

       QueryBuilder<T,ID> query = getDao().queryBuilder();
       try {
           // The value is wrapped in wildcards, so "ab" becomes LIKE '%ab%' and matches both "cab"
           // and "abc". Any % or _ inside value also acts as a SQL wildcard.
           query.selectColumns(returnColumns).where().like(columnsName, "%"+value+"%");
           PreparedQuery<T> preparedQuery = query.prepare();
           list =  queryForConditions(preparedQuery);
       } catch (SQLException e) {
           e.printStackTrace();
       }

       return list;
   }

    /**
     * 按某一条件进行查找，返回指定的列值(精确匹配)
     * @param returnColumns 需要返回的列值
     */
    public T query(String columnsName,String value,String... returnColumns){

        T t = null;

        QueryBuilder<T,ID> query = getDao().queryBuilder();
        try {
            // An exact eq match, unlike the LIKE in querys. If several rows match,
            // queryForCondition keeps only the first one.
            query.selectColumns(returnColumns).where().eq(columnsName, value);
            PreparedQuery<T> preparedQuery = query.prepare();
            t =  queryForCondition(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return t;
    }

    /**
     * 删除某一model的信息，出错时返回-1
     */
    public int delete(T t){
        // Starts at -1 so a failure can be told apart from a successful delete that removed 0
        // rows.
        int result = -1;
        try {
            result = getDao().delete(t);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除list.size()条model，出错时返回-1
     */
    public int delete(List<T> list){
        int result = -1;
        try {
            // Returns the number of rows actually removed, which can be less than list.size() when
            // some items are no longer stored.
            result = getDao().delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 删除符合条件的所有model信息，出错时返回-1
     */
    public int deleteForCondition(PreparedDelete<T> deleteBuilder){
       int result = -1;
        try {
            result = getDao().delete(deleteBuilder);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 从数据库刷新model对象，出错时返回-1
     */
    public int refresh(T t){
        int result = -1;
        try {
            result = getDao().refresh(t);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 更新model对象，出错时返回-1
     */
    public int update(T t){
        int result = -1;
        try {
            result = getDao().update(t);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除个table
     */
    public abstract void deleteTable(Class clz);


    /**
     * 判断是否存在表
     */
    public boolean isTableExsit()throws SQLException{
        // Unlike the methods above, this one lets SQLException propagate to the caller.
        return getDao().isTableExists();
    }

    /**
     * 表中数量
     */
    public long countOf()throws SQLException{
        return getDao().countOf();
    }

}
