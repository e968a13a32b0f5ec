/*
 * Response bean whose nested data carries a user_id and a success flag.
 */
package com.calrero.bh.net.result;

import com.calrero.swift.httpclient.bean.result.BaseResult;

public class UserSaveLoginResult extends BaseResult {
    public Data data;
    public class Data{
        public long user_id;
        public boolean success;
    }
}
