/*
 * Response bean for checking the current phone number, returning an email and a login type string
 * where 2 means phone login.
 */
package com.calrero.bh.net.result;

import com.calrero.swift.httpclient.bean.result.BaseResult;

/**
 * description：检查当前手机号
 */
public class CheckPhoneResult extends BaseResult {
    public Data data;

    public class Data {
        public String email;
        /**
         * 手机登陆为2
         */
        public String userLoginType;
    }
}
