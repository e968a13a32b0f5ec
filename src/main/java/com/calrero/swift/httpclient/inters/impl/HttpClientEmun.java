/*
 * Lists the two framework choices, each with an integer code from getResource.
 */
package com.calrero.swift.httpclient.inters.impl;

public enum HttpClientEmun {
	AQUERY(0), VOLLEY(1);
	private int value;

	private HttpClientEmun(int value) {
		this.value = value;
	}

	public int getResource() {
		return this.value;
	}

}
