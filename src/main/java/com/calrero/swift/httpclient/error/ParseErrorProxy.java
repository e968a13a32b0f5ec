package com.calrero.swift.httpclient.error;

/**
 * <p> 数据解析错误代理
 */
public class ParseErrorProxy extends HttpErrorProxy {

    /**
     * Without arguments, msgcode is 0 and networkResponse is null.
     */
    public ParseErrorProxy(){
        super();
    }

    /**
     * Creates a new ParseErrorProxy with the given message and msgcode.
     */
    public ParseErrorProxy(String exceptionMessage, int msgcode) {
        super(exceptionMessage, msgcode);
    }

    public ParseErrorProxy(int msgcode){
        super(msgcode);
    }

    public ParseErrorProxy(String exceptionMessage){
        super(exceptionMessage);
    }

    /**
     * Constructs a new ParseErrorProxy with the given cause.
     */
    public ParseErrorProxy(Throwable cause){
        super(cause);
    }

    /**
     * Constructs a new ParseErrorProxy with a response.
     */
    public ParseErrorProxy(NetworkResponseProxy networkResponse){
        // Keeps the response so handlers can inspect what failed to parse.
        super(networkResponse);
    }
}
