/*
 * ORMLite-mapped row of the usersimple table holding a user's id, name, kind, sex, résumé id,
 * photo, emName and profile URL. emPassword has no @DatabaseField, so ORMLite never stores it.
 */
package com.calrero.bh.net.result;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "usersimple")
public class UserSimpleInfo {
    /**
     * id is the local key generated by the database and is separate from the server's userId.
     */
    @DatabaseField(generatedId = true)
    public long id;
    /**
     * 用户id
     **/
    @DatabaseField
    public long userId;
    /**
     * 用户名
     **/
    @DatabaseField
    public String name;

    @DatabaseField
    public String userKind;

    @DatabaseField
    public String sex;

    @DatabaseField
    public String resId;

    @DatabaseField
    public String photo;

    /** emName **/
    @DatabaseField
    public String emName;

    /*个人主页地址*/
    @DatabaseField
    public String url;

    /** emPassword **/
    public String emPassword;
}
