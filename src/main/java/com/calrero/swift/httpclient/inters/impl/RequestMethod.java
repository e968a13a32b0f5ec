/*
 * Lists the HTTP methods a request can use, each paired with an int code from getResource.
 */
package com.calrero.swift.httpclient.inters.impl;

/**
 * 接口请求的请求方式
 */
public enum RequestMethod {
	METHOD_GET(0), METHOD_POST(1), METHOD_DELETE(2), METHOD_PUT(3);

	private int value;

	private RequestMethod(int value) {
		this.value = value;
	}

	public int getResource() {
		return value;
	}
}
