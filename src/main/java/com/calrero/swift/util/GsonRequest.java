/*
 * Sends an optional JSON string body as UTF-8 and turns the response into the requested class.
 * parse, shared with the multipart request, optionally ungzips the bytes and decodes them with the
 * response charset. It returns the text itself for String or a null class, and runs Gson
 * otherwise. It then copies headers onto BaseResult objects and attaches Volley cache headers, and
 * any failure on that path becomes a ParseError.
 */
package com.calrero.swift.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.calrero.swift.httpclient.bean.result.BaseResult;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

/**
 * 以 json 字符串为请求体的请求，返回内容用 Gson 解析成 clazz；结果是 BaseResult 时把响应头放进
 * responseHeader（cookie 从这里保存）
 *
 * @param <T> 返回对象类型
 */
public class GsonRequest<T> extends Request<T> {

    static final String PROTOCOL_CHARSET = "utf-8";

    static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=" + PROTOCOL_CHARSET;

    private final Class<T> mClazz;

    private final Response.Listener<T> mListener;

    private boolean mGzipPrase;

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClazz = clazz;
        mListener = listener;
    }

    /**
     * 整个请求体（json 字符串），null 表示不带请求体
     */
    protected String getStringParams() throws AuthFailureError {
        return null;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        String params = getStringParams();
        // Subclasses override getStringParams; a null result sends no body bytes.
        return params == null ? null : params.getBytes(Charset.forName(PROTOCOL_CHARSET));
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    /**
     * 为 true 时 gzip 压缩过的返回内容先解压再解析
     */
    public void setGzipPrase(boolean gzipPrase) {
        mGzipPrase = gzipPrase;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return parse(response, mClazz, mGzipPrase);
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    /**
     * String 类型直接返回文本，其他类型用 Gson 解析；解析失败得到 ParseError
     */
    @SuppressWarnings("unchecked")
    static <T> Response<T> parse(NetworkResponse response, Class<T> clazz, boolean gzipPrase) {
        try {
            // Decompression runs only when the flag is set. Even then, unGzip passes non-gzip data
            // through unchanged, so an uncompressed answer still parses.
            byte[] data = gzipPrase ? unGzip(response.data) : response.data;
            // The charset comes from the Content-Type header and falls back to utf-8 when none is
            // given.
            String json = new String(data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            T result;
            // A null class is treated like String and returns the raw text; the unchecked cast
            // holds only when T is String.
            if (clazz == null || clazz == String.class) {
                result = (T) json;
            } else {
                result = new Gson().fromJson(json, clazz);
            }
            // Only BaseResult instances get the response headers attached.
            if (result instanceof BaseResult) {
                ((BaseResult) result).responseHeader = response.headers;
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(response));
        }
    }

    /**
     * 以 gzip 头（0x1f 0x8b）开始的数据解压，其他数据原样返回
     */
    static byte[] unGzip(byte[] data) throws IOException {
        // Masking with 0xff turns the signed bytes into 0..255 before comparing them with the
        // magic values. Data shorter than 2 bytes is returned unchanged.
        if (data == null || data.length < 2 || (data[0] & 0xff) != 0x1f || (data[1] & 0xff) != 0x8b) {
            return data;
        }
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } finally {
            // Closing in finally also closes the wrapped array stream, even when a corrupt stream
            // throws mid-read.
            in.close();
        }
    }
}
