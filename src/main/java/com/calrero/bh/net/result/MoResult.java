/*
 * Response bean whose nested data carries a single isSentMo flag from the server.
 */
package com.calrero.bh.net.result;

import com.calrero.swift.httpclient.bean.result.BaseResult;

public class MoResult extends BaseResult{
    public Data data;

    public class Data{
        public boolean isSentMo;
    }
}
