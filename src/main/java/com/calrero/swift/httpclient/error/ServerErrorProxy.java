package com.calrero.swift.httpclient.error;

/**
 * 服务端错误
 */
public class ServerErrorProxy extends HttpErrorProxy{

    /**
     * Creates a new ServerErrorProxy.
     */
    public ServerErrorProxy(){
        // msgcode stays 0 and networkResponse null when built without arguments.
        super();
    }

    /**
     * Creates a new ServerErrorProxy with the given msgcode.
     */
    public ServerErrorProxy(int msgcode){
        super(msgcode);
    }

    /**
     * Creates a new ServerErrorProxy with the given msgcode and exception message.
     */
    public ServerErrorProxy(String exceptionMessage, int msgcode) {
        super(exceptionMessage,msgcode);
    }

    /**
     * Creates a new ServerErrorProxy from the given NetworkResponse.
     */
    public ServerErrorProxy(NetworkResponseProxy networkResponse) {
        // Keeps the server's response for inspection by handlers.
        super(networkResponse);
    }

}
