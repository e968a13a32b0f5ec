package com.calrero.swift.httpclient.inters.impl;

import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.HttpClientParam;

/**
 * 异步回调实体类型
 * 
 * @param <T>
 *            实体类型
 */
public abstract class HttpCallback<T> {

	/**
	 * 实体对象封装异常
	 */
	public static int BUILE_OBJ_CLASSPARAM = -196;

	/**
	 * 无网络工作
	 */
	public static int NO_WORKNET = -195;
	/**
	 * 请求文件错误
	 */
	public static int FILES_ERROR = -197;
	// 重复请求
	public static int REPEAT_REQUEST = -194;

	/**
	 * 响应成功执行回调处理方法
	 * 
	 * @param rtn
	 *            对应实体对象值
	 * @param rescode
	 *            响应码
	 * @param params
	 *            可变参数，使用时注意做好非空判断。
	 */
	public abstract void onResponse(T rtn, int rescode,
			HttpClientParam... params);

	/**
	 * 服务器响应失败处理方法错误
	 * 
	 * @param error
	 *            错误封装类
	 * @param params
	 *            可变参数
	 */
	public abstract void onErrorResponse(HttpErrorProxy error,
			HttpClientParam... params);

	/**
	 * Entity type for parsing; stays null when the no-argument constructor is used.
	 */
	protected Class<T> mclazz;

	public Class<T> getMclazz() {
		return mclazz;
	}

	public void setMclazz(Class<T> mclazz) {
		this.mclazz = mclazz;
	}

	public HttpCallback(Class<T> mclazz) {
		this.mclazz = mclazz;
	}

	public HttpCallback() {
	}

}
