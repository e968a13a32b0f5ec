package com.calrero.swift.httpclient.inters.impl;

import java.util.Map;

/**
 * All overloads return a BaseHttpClient built from the current default engine; missing arguments
 * are passed as null.
 */
public interface BuildClientInterface {

	/**
	 * 请求实体对象类
	 * 
	 * @param callback
	 *            返回回调事务处理
	 * @param classz
	 *            实体对象类
	 * @param headers
	 *            自定义头信息
	 */
	public BaseHttpClient buildHttpClient(HttpCallback<?> callback,
			Class<?> classz, Map<String, String> headers) throws Exception;

	/**
	 * 请求实体对象类
	 * 
	 * @param callback
	 *            返回回调事务处理
	 * @param headers
	 *            自定义头信息
	 */
	public BaseHttpClient buildHttpClient(HttpCallback<?> callback,
			Map<String, String> headers) throws Exception;

	/**
	 * 请求实体对象类
	 * 
	 * @param callback
	 *            返回回调事务处理
	 * @param classz
	 *            实体对象类
	 */
	public BaseHttpClient buildHttpClient(HttpCallback<?> callback,
			Class<?> classz) throws Exception;

	/**
	 * 请求实体类
	 * 
	 * @param callback
	 */
	public BaseHttpClient buildHttpClient(HttpCallback<?> callback)
			throws Exception;

	/**
	 * 请求实体类
	 */
	public BaseHttpClient buildHttpClient() throws Exception;
}
