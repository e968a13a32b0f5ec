/*
 * HttpErrorProxy subtype that is built either empty or with a message, both forwarded unchanged.
 */
package com.calrero.swift.httpclient.error;

/**
 * 请求返回超时错误
 */
public class TimeoutErrorProxy extends HttpErrorProxy {

    public TimeoutErrorProxy(){
        super();
    }

    public TimeoutErrorProxy(String exceptionMessage) {
        super(exceptionMessage);
    }
}
