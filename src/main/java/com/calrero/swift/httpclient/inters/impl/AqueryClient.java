/*
 * Sends requests through AQuery and reports results to the inherited HttpCallback. The
 * five-argument httpRequest does the work and the shorter overloads delegate to it with POST,
 * cache time -1 and the class given at construction: it checks connectivity, picks a String
 * protocol when the result class is null or String and a typed one otherwise, fills it in
 * handlerProtocol, attaches an AjaxCallback that turns AjaxStatus codes into error proxies or
 * onResponse, creates the AQuery on first use and executes with the cache time. Without a network
 * the callback receives an HttpErrorProxy instead.
 */
package com.calrero.swift.httpclient.inters.impl;

import android.content.Context;

import com.calrero.swift.application.SwiftApplication;
import com.androidquery.AQuery;
import com.calrero.swift.aq.BaseProtocol;
import com.calrero.swift.aq.BaseProtocolImpl;
import com.calrero.swift.aq.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calrero.swift.httpclient.error.AuthFailureErrorProxy;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.error.NetworkErrorProxy;
import com.calrero.swift.httpclient.error.ParseErrorProxy;
import com.calrero.swift.httpclient.inters.HttpClientParam;
import com.calrero.swift.util.MultipartEntity;
import com.calrero.swift.util.NetWorkUtils;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

/**
 * HttpClient项目基础请求代理类
 * 
 * 不建议使用
 * 
 */
public class AqueryClient<T> extends BaseHttpClient {

    /**
     * 返回指定类型对象的请求用
     */
    protected BaseProtocol<T> protocol;

    /**
     * 返回String的请求用
     */
    protected BaseProtocol<String> protocolstr;

    /**
     * 
     * 自定义头部信息
     * 
     */
    protected Map<String, Object> headers;

    /**
     * 用于网络请求操作
     */
    protected AQuery aq;

    /**
     * Leaves every field unset: with no result class requests take the String path, and with no
     * callback results are dropped.
     */
    public AqueryClient() {

    }

    /**
     * @return the protocol
     */
    public BaseProtocol<T> getProtocol() {
        return protocol;
    }

    /**
     * @param protocol the protocol to set
     */
    public void setProtocol(BaseProtocol<T> protocol) {
        this.protocol = protocol;
    }

    /**
     * @return the protocolstr
     */
    public BaseProtocol<String> getProtocolstr() {
        return protocolstr;
    }

    /**
     * @param protocolstr the protocolstr to set
     */
    public void setProtocolstr(BaseProtocol<String> protocolstr) {
        this.protocolstr = protocolstr;
    }

    /**
     * @return the aq
     */
    public AQuery getAq() {
        return aq;
    }

    /**
     * @param aq the aq to set
     */
    public void setAq(AQuery aq) {
        this.aq = aq;
    }

    /**
     * Returns the inherited callback field, which setCallback and every non-default constructor
     * fill in.
     */
    @Override
    public HttpCallback getCallback() {
        return callback;
    }

    /**
     * Accepts only an AQueryCallback, though the constructors take any HttpCallback.
     */
    public void setCallback(AQueryCallback callback) {
        this.callback = callback;
    }

    /**
     * Only the first header map is kept; the protocol given here is reused for every typed request
     * and the AQuery for every execution.
     */
    public AqueryClient(BaseProtocol protocol, AQuery aq, HttpCallback callback, Class classz,
            Map<String, Object>... headers) {
        super();
        this.protocol = protocol;
        this.aq = aq;
        this.classzInit = classz;

        this.callback = callback;
        if (headers != null && headers.length > 0) {
            this.headers = headers[0];
        }
    }

    /**
     * With no context, the connectivity check and AQuery creation fall back to
     * SwiftApplication.getAppContext().
     */
    public AqueryClient(HttpCallback callback, Class classz, Map<String, Object>... headers) {
        super();
        this.callback = callback;
        this.classzInit = classz;
        if (headers != null && headers.length > 0) {
            this.headers = headers[0];
        }
    }

    public AqueryClient(Context context, HttpCallback callback, Class classz, Map<String, Object>... headers) {
        super();
        this.context = context;
        this.classzInit = classz;
        this.callback = callback;
        if (headers != null && headers.length > 0) {
            this.headers = headers[0];
        }
    }

    /**
     * 处理自定义请求参数
     * 
     * @param protocol
     * @param url
     * @param param
     * @param method
     */
    private void handlerProtocol(BaseProtocol protocol, String url, HttpClientParam param,
            RequestMethod method) {
        protocol.method(method.getResource());
        if (param != null) {
            // In string mode the raw string from getParam is compressed by the inherited gzip and
            // posted as bytes; in map mode each entry is sent as a separate parameter, so
            // ParamHandler's JSON envelope is never built on this path.
            if (param.isStr()) {
                byte[] p = gzip(param.getParam());
                protocol.postBytes(p);
            } else {
                if (param.getMapParam() != null) {
                    for (Map.Entry<String, Object> p : param.getMapParam().entrySet()) {
                        // Entries with null values are skipped rather than sent empty.
                        if (p.getValue() != null) {
                            protocol.params(p.getKey(), p.getValue());
                        }
                    }
                }
            }
        }

        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, Object> head : headers.entrySet()) {
                // Header values are turned into strings by concatenation, so a null value is sent
                // as the text null.
                protocol.headers(head.getKey(), head.getValue() + "");
            }
        }

        protocol.url(url);
    }

    @Override
    public void httpRequest(String url, HttpClientParam param) {
        // Equivalent to POST with cache time -1 and the constructor's result class.
        this.httpRequest(url, param, RequestMethod.METHOD_POST, -1);
    }

    /**
     * @param url
     * @param param
     * @param method 默认是RequestMethod.METHOD_POST
     * @param cacheTime 默认是-1
     */
    @Override
    public void httpRequest(String url, HttpClientParam param, RequestMethod method, long cacheTime) {
        // Passes classzInit, so the result class chosen at construction decides between the String
        // and typed paths.
        this.httpRequest(url, param, method, cacheTime, classzInit);
    }

    /**
     * 使用构造时传入的返回对象类型，classz 不参与请求
     *
     * @param url
     * @param param
     * @param classz
     */
    @Override
    public void httpRequest(String url, HttpClientParam param, Class classz) {
        this.httpRequest(url, param, RequestMethod.METHOD_POST, -1, classzInit);
    }

    /**
     * @param url
     * @param param
     * @param method 默认是RequestMethod.METHOD_POST
     * @param cacheTime 默认是-1
     * @param classz 返回对象的类型 ，如果是String的时候，返回的是String类型的json
     */
    @Override
    public void httpRequest(String url, HttpClientParam param, RequestMethod method, long cacheTime, Class classz) {
        // Uses the constructor's context when present, otherwise the application context.
        if (NetWorkUtils.hasNet(context != null ? context : SwiftApplication.getAppContext())) {
            // Each call builds its protocol with its own URL and params; a typed protocol passed in
            // through the constructor or setProtocol is used instead and gets them too.
            BaseProtocol<T> typed = protocol;
            if (classz == null || classz == String.class) {
                // A new String protocol is built on each call, replacing any set through
                // setProtocolstr.
                protocolstr = new BaseProtocolImpl<String>(String.class);
                handlerProtocol(protocolstr, url, param, method);
            } else {
                if (typed == null) {
                    // Created only for this call and not stored in the protocol field, so the next
                    // call builds its own.
                    typed = new BaseProtocolImpl<T>(classz);
                }
                handlerProtocol(typed, url, param, method);
            }
            if (classz == null || classz == String.class) {
                AjaxCallback<String> callbackH = new AjaxCallback<String>() {

                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        if (AqueryClient.this.callback != null) {
                            // Three AjaxStatus codes become error proxies; any other code, such as
                            // an HTTP status, reaches onResponse together with the raw string, so
                            // the callback sees that code.
                            switch (status.getCode()) {
                                case AjaxStatus.NETWORK_ERROR:
                                    AqueryClient.this.callback.onErrorResponse(new NetworkErrorProxy(status.getMessage(), status.getCode()));
                                    break;
                                case AjaxStatus.AUTH_ERROR:
                                    AqueryClient.this.callback.onErrorResponse(new AuthFailureErrorProxy(status.getMessage(), status
                                            .getCode()));
                                    break;
                                case AjaxStatus.TRANSFORM_ERROR:
                                    AqueryClient.this.callback.onErrorResponse(new ParseErrorProxy(status.getMessage(), status.getCode()));
                                    break;
                                default:
                                    AqueryClient.this.callback.onResponse(object, status.getCode());
                                    break;
                            }
                        }
                    }
                };
                // Called on the AjaxCallback class rather than this instance, so the inherited
                // isGzip flag is applied as a class-level setting just before the callback is
                // attached.
                AjaxCallback.setGZip(isGzip);
                protocolstr.callback(callbackH);
            } else {
                AjaxCallback<T> callbackH = new AjaxCallback<T>() {

                    @Override
                    public void callback(String url, T object, AjaxStatus status) {
                        if (AqueryClient.this.callback != null) {
                            switch (status.getCode()) {
                                case AjaxStatus.TRANSFORM_ERROR:

                                    AqueryClient.this.callback.onErrorResponse(new ParseErrorProxy(status.getMessage(), status.getCode()));

                                    break;
                                case AjaxStatus.AUTH_ERROR:

                                    AqueryClient.this.callback.onErrorResponse(new AuthFailureErrorProxy(status.getMessage(), status
                                            .getCode()));

                                    break;
                                case AjaxStatus.NETWORK_ERROR:

                                    AqueryClient.this.callback.onErrorResponse(new NetworkErrorProxy(status.getMessage(), status.getCode()));

                                    break;
                                default:
                                    // Any exception thrown by onResponse is reported as a
                                    // ParseErrorProxy carrying HttpCallback.BUILE_OBJ_CLASSPARAM
                                    // instead of propagating out of this callback.
                                    try {
                                        AqueryClient.this.callback.onResponse(object, status.getCode());
                                    } catch (Exception e) {
                                        AqueryClient.this.callback.onErrorResponse(new ParseErrorProxy(HttpCallback.BUILE_OBJ_CLASSPARAM));
                                    }
                                    break;
                            }
                        }
                    }
                };
                AjaxCallback.setGZip(isGzip);
                typed.callback(callbackH);
            }

            //------------------不建议这样子使用---------------------//
            if (aq == null) {
                if (context != null) {
                    aq = new AQuery(context);
                } else {
                    Class<AQuery> aqc = AQuery.class;
                    try {
                        Constructor<AQuery> constructor = aqc.getConstructor(new Class[] { Context.class });
                        aq = constructor.newInstance(new Object[] { SwiftApplication.getAppContext() });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The call's own result class picks the protocol that is sent.
            if (classz == null || classz == String.class) {
                // Executes the same protocol that handlerProtocol filled above, with the caller's
                // cache time.
                protocolstr.execute(aq, cacheTime);
            } else {
                typed.execute(aq, cacheTime);
            }
        } else {
            if (callback != null) {
                // This overload of onErrorResponse also hands back the request's parameters.
                callback.onErrorResponse(new HttpErrorProxy("请连接网络！"), param);
            }
        }

    }

    @Override
    public void httpRequest(String url, HttpClientParam param, Map fs, Map strs, Class classz, boolean isuploadfile, List delImgs,
                            MultipartEntity... entity) {

    }

    @Override
    public void cancelRequest() {

    }

    @Override
    public void httpRequest(String url, HttpClientParam param, Map fs, Map strs, Class classz, MultipartEntity... entity) {

    }

    @Override
    public void httpRequest(String url, HttpClientParam param, Map fs, Map strs, MultipartEntity... entity) {

    }

    @Override
    public void httpRequest(String url, HttpClientParam param, String[] imgpaths, boolean isdelfile) {

    }

}
