/*
 * Collects a request's URL, method, params, raw body and headers through chained setters. execute
 * copies these onto an AjaxCallback and starts the call asynchronously. The class also serves as
 * the callback's transformer: response bytes become a String or, for any other type, a Gson-parsed
 * object. Subclasses supply only the root URL.
 */
package com.calrero.swift.aq;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;
import com.androidquery.util.Constants;
import com.calrero.swift.aq.callback.AjaxCallback;
import com.google.gson.Gson;

import org.apache.http.entity.ByteArrayEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个 aquery 请求的描述：地址、方法、参数、请求体和头信息，execute 时交给回调发出；
 * 返回的字节由 transform 按类型转换（String 原样，其他类型用 Gson 解析）
 *
 * @param <T> 返回数据类型
 */
public abstract class BaseProtocol<T> implements Transformer {

    /**
     * Response type passed to the callback and later given back to transform as the target type.
     */
    private final Class<T> clz;
    /**
     * 请求方法（Constants.METHOD_*）；构造时 type 的第一个值，默认 POST
     */
    private int method = Constants.METHOD_POST;
    private String url;
    private byte[] postBytes;
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private AjaxCallback<T> callback;

    public BaseProtocol(Class<T> clz, int... type) {
        this.clz = clz;
        if (type != null && type.length > 0) {
            // Only the first extra value is used. For example, new SubProtocol(Foo.class,
            // Constants.METHOD_GET) sends a GET.
            method = type[0];
        }
    }

    /**
     * 地址前缀，url() 给出的地址拼在它后面
     */
    protected abstract String getRootUrl();

    public BaseProtocol<T> headers(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public BaseProtocol<T> method(int method) {
        this.method = method;
        return this;
    }

    /**
     * 整个请求体，设置后 params 不再发送
     */
    public BaseProtocol<T> postBytes(byte[] data) {
        this.postBytes = data;
        return this;
    }

    public BaseProtocol<T> params(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public BaseProtocol<T> url(String url) {
        this.url = url;
        return this;
    }

    public BaseProtocol<T> callback(AjaxCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 发出请求；cacheTime 大于 0 时该时间内的结果从缓存取
     */
    public void execute(AQuery aq, long cacheTime) {
        if (callback == null) {
            // A default callback is created when none was set, and it is kept for later execute
            // calls.
            callback = new AjaxCallback<T>();
        }
        String root = getRootUrl();
        // A null root is treated as an empty prefix, so url() alone is used.
        callback.url((root == null ? "" : root) + url).type(clz).method(method).transformer(this);
        if (cacheTime > 0) {
            // Enables the file cache with the given expiry. For 0 or negative values this is
            // skipped.
            callback.fileCache(true).expire(cacheTime);
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            callback.header(header.getKey(), header.getValue());
        }
        if (postBytes != null) {
            // A raw body takes priority, and the params map is not sent at all.
            callback.param(Constants.POST_ENTITY, new ByteArrayEntity(postBytes));
        } else {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                callback.param(param.getKey(), param.getValue());
            }
        }
        callback.async(aq.getContext());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <X> X transform(String url, Class<X> type, String encoding, byte[] data, AjaxStatus status) {
        // No body gives null, which aquery reports as a transform failure.
        if (data == null) {
            return null;
        }
        try {
            // Falls back to UTF-8 when the response does not give an encoding.
            String json = new String(data, encoding == null ? "UTF-8" : encoding);
            if (type == String.class) {
                return (X) json;
            }
            // A new Gson is used for each response. A parse error reaches the catch below.
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            // null 让 aquery 按转换失败（TRANSFORM_ERROR）回调
            return null;
        }
    }
}
