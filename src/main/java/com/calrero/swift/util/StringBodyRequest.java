/*
 * Volley string request whose body is one JSON string that a subclass supplies through
 * getStringParams, encoded with GsonRequest's protocol charset and sent with its content type. The
 * response goes to GsonRequest.parse with String as the target type and the gzip flag from
 * setGzipPrase, so decoding matches GsonRequest.
 */
package com.calrero.swift.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;

/**
 * 请求体为 getStringParams() 整个 json 字符串的 StringRequest；setGzipPrase 为 true 时先解压返回内容，
 * 与 GsonRequest 相同
 */
public class StringBodyRequest extends StringRequest {

    /**
     * Read only when the response is parsed and false by default, so setGzipPrase must be called
     * before the response arrives to take effect.
     */
    private boolean gzipPrase;

    public StringBodyRequest(int method, String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * 整个请求体（json 字符串），null 表示不带请求体
     */
    protected String getStringParams() throws AuthFailureError {
        // The default null makes getBody send no body; subclasses override this to supply the
        // whole JSON string.
        return null;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        String params = getStringParams();
        return params == null ? null : params.getBytes(Charset.forName(GsonRequest.PROTOCOL_CHARSET));
    }

    @Override
    public String getBodyContentType() {
        return GsonRequest.PROTOCOL_CONTENT_TYPE;
    }

    public void setGzipPrase(boolean gzipPrase) {
        this.gzipPrase = gzipPrase;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return GsonRequest.parse(response, String.class, gzipPrase);
    }
}
