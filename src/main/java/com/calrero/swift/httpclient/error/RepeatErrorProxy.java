package com.calrero.swift.httpclient.error;

/**
 * <p> 重复请求错误
 */
public class RepeatErrorProxy extends HttpErrorProxy{
    /**
     * Every constructor delegates unchanged; only the type distinguishes a repeated request.
     */
    public RepeatErrorProxy(){
        super();
    }

    /**
     * Creates a new RepeatErrorProxy with the given message and msgcode.
     */
    public RepeatErrorProxy(String exceptionMessage, int msgcode) {
        super(exceptionMessage, msgcode);

    }

    public RepeatErrorProxy(int msgcode){
        super(msgcode);
    }
    /**
     * Creates a new RepeatErrorProxy with the given message.
     */
    public RepeatErrorProxy(String exceptionMessage) {
        super(exceptionMessage);

    }

    /**
     * Creates a new RepeatErrorProxy from the given NetworkResponse.
     */
    public RepeatErrorProxy(NetworkResponseProxy networkResponse) {
        // The only form that keeps a server response; message forms leave networkResponse null.
        super(networkResponse);
    }

    /**
     * Creates a new RepeatErrorProxy with the given cause.
     */
    public RepeatErrorProxy(Throwable cause) {
        super(cause);

    }
}
