/*
 * Holds the status code, body bytes, headers and not-modified flag of a server response. It keeps
 * the given array and map as passed, in final fields.
 */
package com.calrero.swift.httpclient.error;

import java.util.Map;

/**
 * 服务端返回内容（与 volley NetworkResponse 字段相同）
 */
public class NetworkResponseProxy {

    public final int statusCode;

    public final byte[] data;

    public final Map<String, String> headers;

    public final boolean notModified;

    public NetworkResponseProxy(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
    }
}
