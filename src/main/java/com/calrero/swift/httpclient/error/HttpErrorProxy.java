package com.calrero.swift.httpclient.error;

/*******************************
 *                        请求返回信息错误提示
 *********************************/

public class HttpErrorProxy extends Exception{

    /**
     * Stays 0 unless a constructor taking msgcode is used; it is public and mutable.
     */
    public int msgcode;

    //服务端返回结果
    public final NetworkResponseProxy networkResponse;
    /**
     * Creates a new HttpErrorProxy.
     */
    public HttpErrorProxy(){
        // networkResponse is final, so every constructor must assign it, null when no response
        // exists.
        networkResponse = null;
    }

    /**
     * Creates a new HttpErrorProxy with msgcode.
     */
    public  HttpErrorProxy(int msgcode){
        networkResponse = null;
        this.msgcode = msgcode;
    }

    /**
     * Creates a new HttpErrorProxy with the given message.
     */
    public HttpErrorProxy(String exceptionMessage){
        super(exceptionMessage);
        networkResponse = null;
    }

    public HttpErrorProxy(String exceptionMessage, int msgcode){
        super(exceptionMessage);
        this.msgcode = msgcode;
        networkResponse = null;
    }
    /**
     * Creates a new HttpErrorProxy with the given message and reason.
     */
    public HttpErrorProxy(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    /**
     * Creates a new HttpErrorProxy with the given cause.
     */
    public HttpErrorProxy(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    /**
     * Creates a new HttpErrorProxy from the given NetworkResponse.
     */
    public HttpErrorProxy(NetworkResponseProxy response) {
        // Only this constructor keeps a response; message and cause stay unset here.
        networkResponse = response;
    }

}
