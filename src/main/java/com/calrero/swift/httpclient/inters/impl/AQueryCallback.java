/*
 * Adds to HttpCallback an abstract AQuery-style callback with URL, result, AjaxStatus and optional
 * header maps.
 */
package com.calrero.swift.httpclient.inters.impl;

import com.androidquery.callback.AjaxStatus;

import java.util.Map;

public abstract class AQueryCallback<T> extends HttpCallback<T> {

    public abstract void callback(String url, T object, AjaxStatus status, Map<String, Object>... headers);

}
