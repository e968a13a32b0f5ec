/*
 * Response bean whose nested data carries a single uuid string from the server.
 */
package com.calrero.bh.net.result;

import com.calrero.swift.httpclient.bean.result.BaseResult;

public class GetUUIDResult extends BaseResult {
    public Data data;
    public class Data {
        public String uuid;
    }
}
