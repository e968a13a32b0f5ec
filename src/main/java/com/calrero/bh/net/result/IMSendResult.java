/*
 * Response bean whose nested data carries one sign string returned by the server.
 */
package com.calrero.bh.net.result;

import com.calrero.swift.httpclient.bean.result.BaseResult;

public class IMSendResult extends BaseResult {
    public Data data;

    public class Data{
        public String sign;
    }
}
