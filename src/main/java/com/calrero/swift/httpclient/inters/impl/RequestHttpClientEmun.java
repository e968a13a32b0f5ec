/*
 * Names two HTTP client kinds, each carrying an int code returned by getResource.
 */
package com.calrero.swift.httpclient.inters.impl;

public enum RequestHttpClientEmun {

    HTTPCLIENT(0),OKHTTP(1);

    private int value;

    private RequestHttpClientEmun(int value) {
        this.value = value;
    }

    public int getResource() {
        return value;
    }
}
