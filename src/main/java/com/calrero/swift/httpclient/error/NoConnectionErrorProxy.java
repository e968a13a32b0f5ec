/*
 * Subtype of NetworkErrorProxy whose four constructors forward directly, so code that catches
 * NetworkErrorProxy or HttpErrorProxy also catches it.
 */
package com.calrero.swift.httpclient.error;

public class NoConnectionErrorProxy extends NetworkErrorProxy {

    public NoConnectionErrorProxy(){
        super();
    }

    public NoConnectionErrorProxy(String exceptionMessage, int msgcode) {
        super(exceptionMessage, msgcode);
    }

    public NoConnectionErrorProxy(int msgcode) {
        super(msgcode);
    }

    public NoConnectionErrorProxy(Throwable reason) {
        super(reason);
    }
}
