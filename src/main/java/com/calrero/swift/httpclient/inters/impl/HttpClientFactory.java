package com.calrero.swift.httpclient.inters.impl;

import com.calrero.swift.application.SwiftApplication;

import java.util.Map;

/**
 * Singleton factory that builds BaseHttpClient instances from the application context. The four
 * shorter buildHttpClient overloads pass null for the callback, class or headers they lack and
 * delegate to the three-argument form.
 */
public class HttpClientFactory implements BuildClientInterface {

	/**
	 * Created eagerly when the class loads, so the null branch in getInstance does not normally
	 * run, and that method is unsynchronized.
	 */
	private static HttpClientFactory clientfactory = new HttpClientFactory();

	private HttpClientFactory() {

	}

	public static HttpClientFactory getInstance() {
		if (clientfactory == null) {
			clientfactory = new HttpClientFactory();
		}
		return clientfactory;
	}

	@Override
	public BaseHttpClient buildHttpClient(HttpCallback<?> callback,
			Class<?> classz, Map<String, String> headers) {
		BaseHttpClient client = null;
		// Both VOLLEY and AQUERY produce a VolleyClient; if the default was set to null, neither
		// branch matches and null is returned.
		if (BaseHttpClient.getHttpClientEmun() == HttpClientEmun.VOLLEY) {
			client = new VolleyClient(SwiftApplication.getAppContext(),
					callback, classz, headers);
		} else if (BaseHttpClient.getHttpClientEmun() == HttpClientEmun.AQUERY) {
			// AQUERY 同样使用 VolleyClient
			client = new VolleyClient(SwiftApplication.getAppContext(),callback, classz, headers);
		}

		return client;
	}

	@Override
	public BaseHttpClient buildHttpClient(HttpCallback<?> callback, Map<String, String> headers) {

		return buildHttpClient(callback, null, headers);
	}

	@Override
	public BaseHttpClient buildHttpClient(HttpCallback<?> callback, Class<?> classz) {
		return buildHttpClient(callback, classz, null);
	}

	@Override
	public BaseHttpClient buildHttpClient(HttpCallback<?> callback) {
		return buildHttpClient(callback, null, null);
	}

	public BaseHttpClient buildAqueryHttpClient(HttpCallback<?> callback,
			Class<?> classz, Map<String, String> headers) {
		return new VolleyClient(SwiftApplication.getAppContext(),
				callback, classz, headers);
	}

	@Override
	public BaseHttpClient buildHttpClient() {
		// All three arguments are null, so the client starts with no callback, result class or
		// headers until init or the setters are used.
		return buildHttpClient(null, null, null);
	}
}
