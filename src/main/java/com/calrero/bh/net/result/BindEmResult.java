/*
 * Response bean whose Data gives one user's id, name and photo, a sex string documented as 0 male
 * and 1 female, and the emName and emPassword pair.
 */
package com.calrero.bh.net.result;

import com.calrero.swift.httpclient.bean.result.BaseResult;

public class BindEmResult extends BaseResult {
    public Data data;
    public class Data{

        /** 用户id **/
        public long userId;

        /** 用户名 **/
        public String name;

        /** 用户性别 0：男
         1：女 **/
        public String sex;

        /** emName **/
        public String emName;

        /** emPassword **/
        public String emPassword;

        /** 用户头像 **/
        public String photo;
    }
}
