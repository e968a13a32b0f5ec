/*
 * Subtype of HttpErrorProxy whose constructors only forward to the matching superclass
 * constructor, taking a msgcode, a message with msgcode, a cause or a network response.
 */
package com.calrero.swift.httpclient.error;

/**
 * <p> 网络错误代理
 */
public class NetworkErrorProxy extends HttpErrorProxy{
    public NetworkErrorProxy(){
        super();
    }

    public NetworkErrorProxy(int msgcode){
        super(msgcode);
    }

    public NetworkErrorProxy(String message, int msgcode){
        super(message, msgcode);
    }

    public NetworkErrorProxy(Throwable cause){
        super(cause);
    }

    public  NetworkErrorProxy(NetworkResponseProxy networkResponse){
        super(networkResponse);
    }

}
