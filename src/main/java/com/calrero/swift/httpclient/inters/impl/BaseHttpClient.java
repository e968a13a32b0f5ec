/*
 * Abstract base for HTTP clients that holds each request's settings (callback, result class,
 * headers, entity, timeouts, retry, gzip and repeat-check flags) and process-wide static defaults
 * shared by every instance. Callers configure an instance through the init overloads and setters,
 * then subclasses carry out the requests and supply cancelRequest. The static defaults include the
 * framework choice, which HttpClientFactory reads through the synchronized accessors to decide
 * what to build, plus the timeout, backoff multiplier and global headers. A static gzip helper
 * compresses a string into bytes.
 */
package com.calrero.swift.httpclient.inters.impl;

import android.content.Context;
import android.os.Environment;

import com.calrero.swift.httpclient.inters.HttpInterface;
import com.calrero.swift.httpclient.inters.ParamsCovertInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;

/**
 * 封装异步业务接口，实现一些通用的处理。
 */
public abstract class BaseHttpClient<T> implements HttpInterface {

	/**
	 * 打开/相机 相片路径
	 */
	public static final String CAMERA_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/DCIM/TEMP";

	/**
	 * Set only by the Context constructor; stays null when the no-argument constructor is used.
	 */
	protected Context context;
	/**
	 * 默认的httpclient 框架：AQUERY和VOLLEY；
	 */
	protected static HttpClientEmun deafultHttpClientEmun = HttpClientEmun.VOLLEY;
	/**
	 * 默认的httpRequest
	 */
	protected static RequestHttpClientEmun deafultHttpClient = RequestHttpClientEmun.HTTPCLIENT;
	/**
	 * 默认请求时间
	 */
	protected static int TIMEOUT = 0;
	/**
	 * 默认请求时间倍数
	 */
	protected static float DEFAULT_BACKOFF_MULT = 0.5f;

	/**
	 * These tip strings are public static fields, so a change through any path is seen by all
	 * instances.
	 */
	public static String TIMEOUTTIP = "";
	public static String NETERRORTIP = "";
	public static String FILESERROR = "";

	/**
	 * 请求
	 */
	protected boolean isHttpEntity = true;
	/**
	 * gzip 请求
	 */
	protected boolean isGzip = true;
	
	// 对多参数进行Gzip
	protected boolean isGzipForMulti = false;
	

	// 实现自定义参数封装
	protected ParamsCovertInterface paramsCovertInter;
	// 异步提交回调结果
	protected HttpCallback<T> callback;
	// 实体对象类
	protected Class classzInit;
	// 头信息设置
	protected Map<String, String> headers;

	/**
	 * 设置请求超时时间
	 */
	protected int reqtimeout = -1;
	/**
	 * Starts at 30000 and can be changed by its setter, while reqtimeout starts at -1 until
	 * setReqtimeout is called.
	 */
	protected int connectiontimeout = 30000;

	// httpentity params
	private HttpEntity httpEntity;
	/**
	 * Package-private, and -1 until setRetry is called.
	 */
	int retry = -1;

	/**
	 * Starts true and is reachable only through the protected accessors below.
	 */
	private boolean isfinsh = true;

	/**
	 * 是否重复请求判断开关(默认打开)
	 */
	protected boolean repeatflag = true;

	public int getReqtimeout() {
		return reqtimeout;
	}

	public boolean isGzipForMulti() {
		return isGzipForMulti;
	}

	public void setGzipForMulti(boolean isGzipForMulti) {
		this.isGzipForMulti = isGzipForMulti;
	}

	public int getConnectiontimeout() {
		return connectiontimeout;
	}
	
	public void setConnectiontimeout(int connectiontimeout) {
		this.connectiontimeout = connectiontimeout;
	}

	public boolean isRepeatflag() {
		return repeatflag;
	}

	public void setRepeatflag(boolean repeatflag) {
		this.repeatflag = repeatflag;
	}

	public static RequestHttpClientEmun getDeafultHttpClient() {
		return deafultHttpClient;
	}

	public static void setDeafultHttpClient(
			RequestHttpClientEmun deafultHttpClient) {
		BaseHttpClient.deafultHttpClient = deafultHttpClient;
	}

	public void setReqtimeout(int reqtimeout) {
		this.reqtimeout = reqtimeout;
	}

	protected boolean isIsfinsh() {
		return isfinsh;
	}

	protected void setIsfinsh(boolean isfinsh) {
		this.isfinsh = isfinsh;
	}

	public static float getDEFAULT_BACKOFF_MULT() {
		return DEFAULT_BACKOFF_MULT;
	}

	public static void setDEFAULT_BACKOFF_MULT(float dEFAULT_BACKOFF_MULT) {
		DEFAULT_BACKOFF_MULT = dEFAULT_BACKOFF_MULT;
	}

	/**
	 * A single map shared by all instances, kept apart from the per-instance headers field.
	 */
	protected static Map<String, String> globalHeader;

	// 单独要给设置头信息
	public static void addGlobalHeader(Map<String, String> headers) {
		// Replaces the stored reference instead of merging, so a second call drops every header
		// from the first.
		globalHeader = headers;
	}

	public int getRetry() {
		return retry;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}

	public static int getTIMEOUT() {
		return TIMEOUT;
	}

	public static void setTIMEOUT(int tIMEOUT) {
		TIMEOUT = tIMEOUT;
	}

	public HttpCallback<T> getCallback() {
		return callback;
	}

	public void setCallback(HttpCallback<T> callback) {
		this.callback = callback;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public HttpEntity getHttpEntity() {
		return httpEntity;
	}

	public void setHttpEntity(HttpEntity httpEntity) {
		this.httpEntity = httpEntity;
	}

	// 提供设置和读取默认的httpClient方法
	synchronized static HttpClientEmun getHttpClientEmun() {
		// Both accessors lock on the class; the factory reads this value on every build, and the
		// setter accepts null.
		return deafultHttpClientEmun;
	}

	synchronized static void setHttpClientEmun(HttpClientEmun emun) {
		deafultHttpClientEmun = emun;
	}

	// 提供获取gzip 是否为true

	public boolean isGzip() {
		return isGzip;
	}

	public void setGzip(boolean isGzip) {
		this.isGzip = isGzip;
	}

	public boolean isHttpEntity() {
		return isHttpEntity;
	}

	/**
	 * Overloads setHttpEntity(HttpEntity) but only toggles the isHttpEntity flag; it leaves the
	 * stored entity untouched.
	 */
	public void setHttpEntity(boolean isHttpEntity) {
		this.isHttpEntity = isHttpEntity;
	}

	public ParamsCovertInterface getParamsCovertInter() {
		return paramsCovertInter;
	}

	public Class getClasszInit() {
		return classzInit;
	}

	public void setClasszInit(Class classzInit) {
		this.classzInit = classzInit;
	}

	public void setParamsCovertInter(ParamsCovertInterface paramsCovertInter) {
		this.paramsCovertInter = paramsCovertInter;
	}

	/**
	 * Encodes src as UTF-8 and deflates it into an in-memory buffer; a null src throws from
	 * getBytes, which the IOException handler does not catch.
	 */
	public static byte[] gzip(String src) {
		GZIPOutputStream gzip = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			gzip = new GZIPOutputStream(bos);
			gzip.write(src.getBytes("UTF-8"));
		} catch (IOException e) {
			// After an IOException the method still returns whatever reached the buffer, which may
			// be an incomplete gzip stream.
			e.printStackTrace();
		} finally {

			if (gzip != null) {
				try {
					// Closing finishes the deflate data and writes the gzip trailer into bos, so
					// the bytes are complete only after this runs.
					gzip.close();
				} catch (IOException e) {
				}

			}

		}
		// Read after the finally block so the output includes everything close wrote.
		return bos.toByteArray();
	}

	public abstract void cancelRequest();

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
	public void init(HttpCallback callback, Class classz,
			Map<String, String> headers) {
		// Each init overload sets only the fields it receives; the shorter ones leave classzInit
		// and headers as they were.
		this.callback = callback;
		this.classzInit = classz;
		this.headers = headers;
	}

	/**
	 * 请求实体对象类
	 * 
	 * @param callback
	 *            返回回调事务处理
	 * @param classz
	 *            实体对象类
	 */
	public void init(HttpCallback callback, Class classz) {
		this.callback = callback;
		this.classzInit = classz;
	}

	/**
	 * 设置回调
	 * 
	 * @param callback
	 *            回调处理
	 */
	public void init(HttpCallback callback) {
		this.callback = callback;
	}

	/**
	 * With this constructor the context field remains null.
	 */
	public BaseHttpClient() {
	}

	public BaseHttpClient(Context context) {
		this.context = context;
	}
}
