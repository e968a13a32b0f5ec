/*
 * A Volley POST request whose body and content type both come from a MultipartEntity. The entity
 * is built up with addStringUpload and addFileUpload, or replaced whole by setMultipartEntity. The
 * response is parsed by the static GsonRequest.parse, so gzip handling and header copying match
 * the JSON request. A separate connect timeout is kept here for MultiPartStack to read.
 */
package com.calrero.swift.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;
import java.io.IOException;

/**
 * multipart/form-data 上传请求，请求体是 MultipartEntity；返回内容同 GsonRequest 一样解析
 *
 * @param <T> 返回对象类型
 */
public class GsonMultipartRequest<T> extends Request<T> {

    private static final String FILE_MIME_TYPE = "application/octet-stream";

    private final Class<T> mClazz;

    private final Response.Listener<T> mListener;

    /**
     * Not final, because setMultipartEntity swaps it. This keeps the boundary in
     * getBodyContentType matching the entity that getBody serializes.
     */
    private MultipartEntity mEntity = new MultipartEntity();

    private boolean mGzipPrase;

    /**
     * 建立连接的超时（毫秒），0 表示与读超时相同；由 MultiPartStack 使用
     */
    private int mConnectionTimeout;

    public GsonMultipartRequest(String url, Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mClazz = clazz;
        mListener = listener;
    }

    /**
     * json 参数串；multipart 请求体只由 MultipartEntity 组成，这里的值不写入请求体
     */
    protected String getStringParams() throws AuthFailureError {
        return null;
    }

    public void addStringUpload(String key, String value) {
        mEntity.addPart(key, value);
    }

    public void addFileUpload(String key, File file) {
        // Files are sent with the generic binary type and are read from disk only when the body is
        // built.
        mEntity.addPart(key, file, FILE_MIME_TYPE);
    }

    /**
     * 替换整个请求体，之前 add 的内容不再发送
     */
    public void setMultipartEntity(MultipartEntity entity) {
        mEntity = entity;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        mConnectionTimeout = connectionTimeout;
    }

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public void setGzipPrase(boolean gzipPrase) {
        mGzipPrase = gzipPrase;
    }

    @Override
    public String getBodyContentType() {
        return mEntity.getContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // The whole body, file contents included, is built in memory as one byte array.
            return mEntity.toByteArray();
        } catch (IOException e) {
            // The IOException is rethrown as AuthFailureError because Volley's getBody may only
            // throw that checked type.
            throw new AuthFailureError("multipart body: " + e.getMessage());
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return GsonRequest.parse(response, mClazz, mGzipPrase);
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
