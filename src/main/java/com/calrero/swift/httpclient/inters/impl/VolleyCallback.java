package com.calrero.swift.httpclient.inters.impl;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.calrero.swift.httpclient.inters.HttpClientParam;

/**
 * Volley-specific callback shape: success hands over the raw String request along with the parsed
 * result, and failure carries Volley's own error type instead of HttpErrorProxy.
 */
public abstract class VolleyCallback<T> extends HttpCallback {

	/**
	 * Called when the response is received.
	 *
	 * @param response
	 *            The parsed response.
	 * @param webCallRequest
	 *            The request that requested the response
	 */
	public abstract void onResponse(T response, final Request<String> webCallRequest,
                                    HttpClientParam... params);
	public abstract void onErrorResponse(VolleyError error, HttpClientParam... params);

}
