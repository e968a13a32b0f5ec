package com.calrero.bh.listener;

/**
 * On success it reports a url, a title and an id; on failure it reports nothing.
 */
public interface SafeJSCallback {

    void onSuccess(String url, String title, String id);

    void onFailed();
}
