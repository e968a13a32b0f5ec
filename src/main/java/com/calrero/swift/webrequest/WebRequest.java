/*
 * Holds the measurements of one web request, set through the constructor and read field by field
 * when WebRequestCountManager formats records for upload.
 */
package com.calrero.swift.webrequest;

/**
 * Web请求指标
 * 
 */
public class WebRequest {
	/**
	 * web请求耗时 毫秒
	 */
	public long d;

	/**
	 * 当前版本号
	 */
	public int v;
	/**
	 * 记录时间戳
	 */
	public long ts;

	/**
	 * 请求地址；原始URL
	 */
	public String tu;

	/**
	 * Web请求的HTTP错误码
	 */
	public int hs;

	/**
	 * Web请求的错误码
	 */
	public int ec;

	/**
	 * 网络类型
	 */
	public int network;

	/**
	 * 上行流量
	 */
	public int requestbyte;

	/**
	 * 下行流量
	 */
	public int responsebyte;

	/**
	 * Argument order differs from field order: byte counts and network come first, then v, ts, tu,
	 * d, hs and ec.
	 */
	public WebRequest(int requestbyte, int responsebyte, int network, int v, long ts, String tu, long d, int hs,
                      int ec) {
		this.requestbyte = requestbyte;
		this.responsebyte = responsebyte;
		this.network = network;
		this.v = v;
		this.ts = ts;
		this.tu = tu;
		this.d = d;
		this.hs = hs;
		this.ec = ec;
	}

	@Override
	public String toString() {
		return "WebRequest [v=" + v + ", ts=" + ts + ", tu=" + tu + ", d=" + d
				+ ", hs=" + hs + ", ec=" + ec + ", network=" + network + ", requestbyte="
				+ requestbyte + ", responsebyte=" + responsebyte + "]";
	}

}
