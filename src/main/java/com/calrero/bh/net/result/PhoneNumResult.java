/*
 * Response bean returning a phone string and an isNotMineMessage string documented as Y or N.
 */
package com.calrero.bh.net.result;

import com.calrero.swift.httpclient.bean.result.BaseResult;

public class PhoneNumResult extends BaseResult {
    public Data data;

    public class Data{
        /** 是否是本公司联系人  Y 是   N 否**/
        public String  isNotMineMessage;
        public String phone;
    }
}
