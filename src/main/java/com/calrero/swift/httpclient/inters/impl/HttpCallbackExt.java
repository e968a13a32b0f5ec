/*
 * Callback variant that adds a handlerWebLog hook, which gets a WebLogBean with the result and the
 * error.
 */
package com.calrero.swift.httpclient.inters.impl;

import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.WebLogBean;

/**
 * 扩展日志录入
 * 
 * @param <T>
 *            实体类型
 */
public abstract class HttpCallbackExt<T> extends HttpCallback<T> {

	public abstract void handlerWebLog(WebLogBean log, T result,
			HttpErrorProxy error);
}
