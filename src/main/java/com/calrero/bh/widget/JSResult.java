package com.calrero.bh.widget;

import com.calrero.swift.httpclient.bean.result.BaseResult;

/**
 * data.c is read as script text, data.v as its version.
 */
public class JSResult extends BaseResult {

    public Data data;

    // field names match the keys of the JSON response
    public static class Data{
        public String c;
        public String v;
    }

}
