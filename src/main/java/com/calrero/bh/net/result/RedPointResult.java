/*
 * Response bean whose data lists RedPointInfo entries, each pairing an integer redPointType with a
 * count.
 */
package com.calrero.bh.net.result;

import com.calrero.swift.httpclient.bean.result.BaseResult;

import java.util.List;

public class RedPointResult extends BaseResult{
    public Data data;
    public class Data{
        public List<RedPointInfo> list;
    }

    public class RedPointInfo{
        public int redPointType;
        public int count;
    }
}
