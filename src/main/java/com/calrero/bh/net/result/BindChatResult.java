/*
 * Response bean whose data wraps a list of UserSimpleInfo records.
 */
package com.calrero.bh.net.result;

import com.calrero.swift.httpclient.bean.result.BaseResult;

import java.util.List;

public class BindChatResult extends BaseResult {
    public Data data;

    public class Data{
        public List<UserSimpleInfo> list;
    }
}
