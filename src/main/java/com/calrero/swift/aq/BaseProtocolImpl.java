/*
 * Adds a JSON content-type header to every request and reports each parsed response to an optional
 * listener. The superclass does the parsing; the listener is held only weakly, so it must stay
 * referenced elsewhere to keep receiving results.
 */
package com.calrero.swift.aq;

import com.androidquery.callback.AjaxStatus;

import java.lang.ref.WeakReference;

public class BaseProtocolImpl<T> extends BaseProtocol<T> {
    private static int limit = 0;


    /**
     * Null until setTransformCallback is called; once the listener is garbage-collected, get()
     * returns null and transform skips the notification.
     */
    private WeakReference<TransformCallback> transformCallback;

    public BaseProtocolImpl(Class<T> clz, int... type) {
        super(clz, type);
        this.headers("Content-Type", "application/json; charset=UTF-8");
    }

    @Override
    protected String getRootUrl() {
        return "";
    }


    @Override
    public <T> T transform(String url, Class<T> type, String encoding, byte[] data, AjaxStatus status) {
        TransformCallback callbacks = null;
        if (transformCallback != null) {
            callbacks = transformCallback.get();
        }

        T t;
        // The listener sees the parsed result before the caller gets it, including a null result.
        if (null != callbacks) {
            T result = super.transform(url, type, encoding, data, status);
            callbacks.transformCallBack(result);
            t = result;
        } else {
            t = super.transform(url, type, encoding, data, status);
        }
        return t;
    }


    public void setTransformCallback(TransformCallback callback) {
        // Each call replaces the earlier listener; passing null turns notifications off.
        transformCallback = new WeakReference<>(callback);
    }


    public interface TransformCallback {
        void transformCallBack(Object result);
    }
}
