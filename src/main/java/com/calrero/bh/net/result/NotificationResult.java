/*
 * Response bean whose static nested data carries one isOpen flag from the server.
 */
package com.calrero.bh.net.result;

import com.calrero.swift.httpclient.bean.result.BaseResult;

public class NotificationResult extends BaseResult{

    public Data data;

    public static class Data{
        public boolean isOpen;
    }
}
