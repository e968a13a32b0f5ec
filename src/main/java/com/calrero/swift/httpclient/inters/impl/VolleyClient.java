/*
 * Sends HTTP requests through Volley for a caller-supplied HttpCallback and turns Volley's replies
 * and errors into the app's own error proxy types. The overloads delegate to two workers. The
 * plain worker builds a string request or a Gson-parsed request, depending on the target class.
 * The multipart worker builds a GsonMultipartRequest from files, string fields or a prepared
 * entity, and adds a fixed query string. Both workers first check connectivity and the shared
 * in-flight flag, build the same kind of retry policy, take headers from handlerHeader and keep
 * the request in currentRequest so cancelRequest can reach it. Each outcome is also reported as a
 * WebLogBean through handlerCallBackExt when the callback is an HttpCallbackExt.
 */
package com.calrero.swift.httpclient.inters.impl;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.calrero.swift.application.SwiftApplication;
import com.calrero.swift.httpclient.bean.result.BaseResult;
import com.calrero.swift.httpclient.error.AuthFailureErrorProxy;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.error.NetworkErrorProxy;
import com.calrero.swift.httpclient.error.NetworkResponseProxy;
import com.calrero.swift.httpclient.error.NoConnectionErrorProxy;
import com.calrero.swift.httpclient.error.ParseErrorProxy;
import com.calrero.swift.httpclient.error.RepeatErrorProxy;
import com.calrero.swift.httpclient.error.ServerErrorProxy;
import com.calrero.swift.httpclient.error.TimeoutErrorProxy;
import com.calrero.swift.httpclient.inters.HttpClientParam;
import com.calrero.swift.httpclient.inters.ParamHandler;
import com.calrero.swift.httpclient.inters.WebLogBean;
import com.calrero.swift.util.GsonMultipartRequest;
import com.calrero.swift.util.GsonRequest;
import com.calrero.swift.util.MultipartEntity;
import com.calrero.swift.util.NetWorkUtils;
import com.calrero.swift.util.SharedPreferencesManager;
import com.calrero.swift.util.StringBodyRequest;
import com.calrero.swift.util.StringUtils;
import com.calrero.swift.util.UploadImgItem;
import com.calrero.swift.util.UserStoreUtil;
import com.calrero.swift.util.VolleyErrorHelper;
import com.calrero.swift.util.VolleyUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * volley网络访问框架
 */
public class VolleyClient<T> extends BaseHttpClient {


    /**
     * Sets only the callback; context, target class and headers stay as the base class leaves
     * them, so calls without an explicit class fall back to classzInit as inherited.
     */
    public VolleyClient(HttpCallback callback) {
        this.callback = callback;
    }

    /**
     * The header map given here becomes the per-request headers that handlerHeader returns or
     * merges into globalHeader; classzInit is the target type used by the overloads that take no
     * class.
     */
    public VolleyClient(Context context, HttpCallback callback, Class<T> classzInit, Map<String, String> header) {
        this.context = context;
        this.classzInit = classzInit;
        this.callback = callback;
        headers = header;
    }

    public VolleyClient() {
    }

    /**
     * Holds the last request this instance queued, from either worker; cancelRequest can only
     * reach that one, so an earlier request still in flight is no longer cancellable once a new
     * one is sent.
     */
    private Request currentRequest;


    /**
     * Plain and Gson requests share this queue, built from the application context through
     * VolleyUtils rather than from the per-instance context.
     */
    private final static RequestQueue getRequestQueue() {
        return VolleyUtils.getInstance(SwiftApplication.getAppContext()).getRequestQueue();
    }

    /**
     * Multipart uploads go to a separate queue, so large uploads are queued apart from the
     * ordinary requests added through getRequestQueue.
     */
    private final static RequestQueue getRequestQueueMulti() {
        return VolleyUtils.getInstance(SwiftApplication.getAppContext()).getMultiPartRequestQueue();
    }


    /**
     * 参数空异常
     */
    public String getStringParamsForAuthFailureError() {
        return "";
    }


    @Override
    public HttpCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    /**
     * @param url     请求地址
     * @param param   参数实体
     */
    @Override
    public void httpRequest(String url, HttpClientParam param, RequestMethod reqmethod, long cacheTime) {
        // Uses classzInit as the target type, so a null or String classzInit yields a raw string
        // reply, and any other class yields a Gson-parsed object.
        httpRequest(url, param, reqmethod, cacheTime, classzInit);
    }

    @Override
    public void httpRequest(String url, HttpClientParam param) {
        // Shortcut that defaults to POST, a cacheTime of -1 and classzInit as the result type.
        httpRequest(url, param, RequestMethod.METHOD_POST, -1L, classzInit);
    }

    @Override
    public void httpRequest(String url, HttpClientParam param, Class clazz) {

    }

    /**
     * @param url          请求地址
     * @param param        参数实体
     * @param requestFiles 上传的文件
     * @param stringparams 字符串参数
     */
    @Override
    public void httpRequest(String url, HttpClientParam param, Map requestFiles, Map stringparams, MultipartEntity... multipartEntity) {
        // Forwards to the multipart worker with classzInit as the result type; the files and
        // string maps are only used when no usable entity is passed.
        httpRequest(url, param, requestFiles, stringparams, classzInit, multipartEntity);
    }


    /**
     * Does nothing unless the callback is an HttpCallbackExt. The request size is the gzipped
     * length of the parameter string, and the elapsed time is now minus ts, so ts must be the
     * moment the request started.
     */
    private void handlerCallBackExt(final HttpCallback call, Object res, HttpClientParam param, String url, int resultsize, long ts, HttpErrorProxy error, int status) {
        if (call != null && (call instanceof HttpCallbackExt)) {
            // A null param or a blank parameter string counts as a zero-byte request, so gzip is
            // never called on empty input.
            int weblength=0;
            if(param == null)
            {
                weblength =0;
            }else if(StringUtils.isBlank(param.getParam())){
                weblength=0;
            }else {
                byte[] b=gzip(param.getParam());
                weblength= b.length;
            }
            final WebLogBean bean = new WebLogBean(
                    weblength,
                    resultsize,
                    NetWorkUtils.getNetworkType(context != null ? context : SwiftApplication.getAppContext()),
                    ParamHandler.VERSIONCODE,
                    ts,
                    url,
                    System.currentTimeMillis() - ts,
                    status);
            ((HttpCallbackExt) call).handlerWebLog(bean, res, error);
        }
    }

    /**
     * 通过解析异常返回错误码
     *
     * @param error
     * @return
     */
    public int getHttpStatusByError(VolleyError error) {
        // A null error maps to status 0, which is also the status the success paths pass; any
        // other error gets its code from VolleyErrorHelper.
        int status = 0;
        if (error != null)
            status = VolleyErrorHelper.getErrorCode(error);
        return status;
    }

    /**
     * Counts bytes in GBK, where ASCII characters take one byte and Chinese characters two, so
     * "ab中" gives 4. Null or empty input gives 0, and if the JVM lacks GBK the stack trace is
     * printed and 0 is returned.
     */
    public static int getBytesLen(String DATA) {
        int retLength = 0;
        if (TextUtils.isEmpty(DATA)) {
            retLength = 0;
        } else {
            try {
                retLength = DATA.getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return retLength;
    }

    /**
     * volley网络请求接口实现
     */
    @Override
    public void httpRequest(final String url, final HttpClientParam param, RequestMethod reqmethod, long cacheTime, Class clazz) {
        //统计开始htttp请求毫秒数
        final long ts = System.currentTimeMillis();

        // The offline check comes before the repeat guard and queues nothing. The callback gets a
        // NO_WORKNET error carrying NETERRORTIP, or a default prompt when that tip is blank. The
        // web-log status is taken from a fresh NetworkError.
        if (!NetWorkUtils.hasNet(context != null ? context : SwiftApplication.getAppContext())) {
            if (callback != null) {
                HttpErrorProxy error = new HttpErrorProxy(StringUtils.isBlank(NETERRORTIP) ? "请连接网络！" : NETERRORTIP, HttpCallback.NO_WORKNET);
                callback.onErrorResponse(error, param);
                handlerCallBackExt(callback, null, param, url, 0, ts, error, getHttpStatusByError(new NetworkError()));
            }
            return;
        }
        // In-flight guard: while the flag is false a previous request has not yet answered, so
        // this call is rejected with REPEAT_REQUEST. This rejection is not reported to the web
        // log.
        if (!isIsfinsh()) {

            if (callback != null) {

                callback.onErrorResponse(new RepeatErrorProxy("重复提交请求！", HttpCallback.REPEAT_REQUEST));
            }
            return;
        }
        RetryPolicy retryPolicy;
        {
            // Timeout is reqtimeout when positive, else TIMEOUT, else 10000 ms when TIMEOUT is 0.
            // With reqtimeout 0 and TIMEOUT 0, each try waits 10000 ms. A negative getRetry()
            // becomes 1 retry.
            retryPolicy = new DefaultRetryPolicy(
                    reqtimeout > 0 ? reqtimeout : (TIMEOUT == 0 ? 10000 : TIMEOUT),
                    getRetry() < 0 ? 1 : getRetry(),
                    DEFAULT_BACKOFF_MULT);
            // A non-String class declared by the callback overrides the class argument, so the
            // callback decides whether the reply is parsed as JSON.
            if (callback != null && callback.getMclazz() != null && callback.getMclazz() != String.class) {
                clazz = callback.getMclazz();
            }
            // No class, or String, selects a raw string request; any other class is handed to
            // GsonRequest for parsing into T.
            if (clazz == null || clazz == String.class) {
                StringBodyRequest request = new StringBodyRequest(reqmethod.getResource(), url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        // The flag is reset before the callback runs, so a callback that starts a
                        // new request from onResponse is not rejected as a repeat.
                        setIsfinsh(true);
                        if (callback != null)
                            if (result == null) {
                                // A null body is reported as a parse error without the param
                                // argument and without a web-log entry.
                                callback.onErrorResponse(new ParseErrorProxy("数据异常", HttpCallback.BUILE_OBJ_CLASSPARAM));
                            } else {
                                callback.onResponse(result, 0, param);
                                // Response size for the log is the GBK byte count of the body, and
                                // status 0 marks success.
                                handlerCallBackExt(callback, result, param, url, getBytesLen(result), ts, null, 0);
                            }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        setIsfinsh(true);
                        if (callback != null) {
                            HttpErrorProxy error = null;
                            // NoConnectionError is a subclass of Volley's NetworkError, so it must
                            // be tested before the NetworkError branch or it would be reported as
                            // a generic network error.
                            if (volleyError instanceof TimeoutError) {
                                callback.onErrorResponse(error = new TimeoutErrorProxy(StringUtils.isBlank(TIMEOUTTIP) ? "" : TIMEOUTTIP), param);
                            } else if (volleyError instanceof ServerError) {
                                // When Volley kept the HTTP response, its status code, body,
                                // headers and notModified flag are copied into the proxy so the
                                // callback can inspect the server's reply.
                                if (volleyError.networkResponse != null) {
                                    NetworkResponse response = volleyError.networkResponse;
                                    callback.onErrorResponse(error = new ServerErrorProxy(new NetworkResponseProxy(response.statusCode, response.data, response.headers, response.notModified)), param);
                                } else {
                                    callback.onErrorResponse(error = new ServerErrorProxy(), param);
                                }
                            } else if (volleyError instanceof NoConnectionError) {
                                callback.onErrorResponse(error = new NoConnectionErrorProxy(), param);
                            } else if (volleyError instanceof NetworkError) {
                                if (volleyError.networkResponse != null) {
                                    NetworkResponse response = volleyError.networkResponse;
                                    callback.onErrorResponse(error = new NetworkErrorProxy(new NetworkResponseProxy(response.statusCode, response.data, response.headers, response.notModified)), param);
                                } else {
                                    callback.onErrorResponse(error = new NetworkErrorProxy(), param);
                                }

                            } else if (volleyError instanceof AuthFailureError) {
                                // Authentication failures have three outcomes: the response is
                                // wrapped if present; otherwise the message is passed on when
                                // there is no cause; otherwise a bare HttpErrorProxy is sent.
                                if (volleyError.networkResponse != null) {
                                    NetworkResponse response = volleyError.networkResponse;
                                    callback.onErrorResponse(error = new AuthFailureErrorProxy(new NetworkResponseProxy(response.statusCode, response.data, response.headers, response.notModified)), param);
                                } else if (volleyError.getCause() == null) {
                                    callback.onErrorResponse(error = new AuthFailureErrorProxy(volleyError.getMessage()), param);
                                } else {
                                    callback.onErrorResponse(error = new HttpErrorProxy(), param);
                                }

                            } else if (volleyError instanceof VolleyError) {
                                // Catch-all for any other non-null VolleyError. A null volleyError
                                // matches no branch, so error stays null and no callback method
                                // runs for it.
                                if (volleyError.networkResponse != null) {
                                    NetworkResponse response = volleyError.networkResponse;
                                    callback.onErrorResponse(error = new HttpErrorProxy(new NetworkResponseProxy(response.statusCode, response.data, response.headers, response.notModified)), param);
                                } else {
                                    callback.onErrorResponse(error = new HttpErrorProxy(), param);
                                }

                            }
                            // Every error outcome is logged with a zero response size, the proxy
                            // built above (possibly null) and the status that VolleyErrorHelper
                            // derives.
                            handlerCallBackExt(callback, null, param, url, 0, ts, error, getHttpStatusByError(volleyError));
                        }
                    }
                }) {
                    @Override
                    protected String getStringParams() throws AuthFailureError {
                        // The request body is the parameter string, or an empty string when no
                        // param was given.
                        return param != null ? param.getParam() : "";
                    }


                    @Override
                    public RetryPolicy getRetryPolicy() {
                        // Returns the same policy object the worker built, so Volley's retries use
                        // the timeout and retry count computed above.
                        return retryPolicy;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Falls back to Volley's default headers only when neither a global nor a
                        // per-client header map is available.
                        Map<String, String> headers2 = handlerHeader();
                        return headers2 == null ? super.getHeaders() : headers2;
                    }
                };
                // Setting the policy as well as overriding getRetryPolicy keeps both routes Volley
                // may use pointing at the same object.
                request.setRetryPolicy(retryPolicy);
                request.setGzipPrase(isGzip);
                currentRequest = request;
                // The flag is cleared just before queueing, so a second call before this one
                // answers is rejected. With the repeat flag on, the flag stays true and parallel
                // requests are allowed.
                if (!isRepeatflag()) {
                    setIsfinsh(false);//保证用户只提交一次httprequest
                } else {
                    setIsfinsh(true);
                }
                getRequestQueue().add(request);
            } else {
                // The Gson path parses the body into clazz; the anonymous subclass supplies the
                // same body, retry policy and headers as the string path.
                GsonRequest<T> gsonRequest = new GsonRequest<T>(
                        reqmethod.getResource(),
                        url,
                        clazz,
                        new Response.Listener<T>() {

                            @Override
                            public void onResponse(T result) {
                                // Reset first, as in the string path, so the callback may issue a
                                // new request.
                                setIsfinsh(true);
                                if (callback != null) {
                                    if (result == null) {
                                        callback.onErrorResponse(new ParseErrorProxy("数据异常", HttpCallback.BUILE_OBJ_CLASSPARAM));
                                    } else {
                                        try {
                                            // The callback itself runs inside the try, so an
                                            // exception thrown by the caller's onResponse is also
                                            // reported as a parse error.
                                            callback.onResponse(result, 0, param);
                                            if (callback instanceof HttpCallbackExt) {
                                                int status = 0;
                                                try {
                                                    // Status comes from the result's code field: a
                                                    // BaseResult with code "200" logs 200. A result of
                                                    // another type, or a non-numeric code, throws inside
                                                    // this try and leaves the status at 0.
                                                    BaseResult r = (BaseResult) result;
                                                    status = Integer.parseInt(r.code);
                                                } catch (Exception e) {

                                                }
                                                // Response size is measured by serialising the
                                                // parsed object back to JSON with Gson, not from the
                                                // raw bytes received.
                                                handlerCallBackExt(callback, result, param, url, getBytesLen(new Gson().toJson(result)), ts, null, status);
                                            }

                                        } catch (Exception e) {
                                            // Failures during delivery become a
                                            // BUILE_OBJ_CLASSPARAM parse error, sent through the
                                            // one-argument onErrorResponse, which does not carry
                                            // param.
                                            HttpErrorProxy error = new ParseErrorProxy("数据异常", HttpCallback.BUILE_OBJ_CLASSPARAM);
                                            callback.onErrorResponse(error);
                                            if (callback instanceof HttpCallbackExt) {
                                                try {
                                                    // Logging in this fallback is wrapped so that a
                                                    // second failure, such as the result failing to
                                                    // serialise, cannot escape the listener.
                                                    handlerCallBackExt(callback, result, param, url, getBytesLen(new Gson().toJson(result)), ts, error, getHttpStatusByError(new ParseError()));
                                                } catch (Exception ee) {
                                                }

                                            }

                                        }
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                setIsfinsh(true);
                                if (callback != null) {
                                    HttpErrorProxy error = null;
                                    if (volleyError instanceof TimeoutError) {
                                        callback.onErrorResponse(error = new TimeoutErrorProxy(StringUtils.isBlank(TIMEOUTTIP) ? "" : TIMEOUTTIP), param);
                                    } else if (volleyError instanceof ServerError) {
                                        if (volleyError.networkResponse != null) {
                                            NetworkResponse response = volleyError.networkResponse;
                                            callback.onErrorResponse(error = new ServerErrorProxy(new NetworkResponseProxy(response.statusCode, response.data, response.headers, response.notModified)), param);
                                        } else {
                                            callback.onErrorResponse(error = new ServerErrorProxy(), param);
                                        }
                                    } else if (volleyError instanceof NoConnectionError) {
                                        // Unlike the string path, a lost connection here carries
                                        // TIMEOUTTIP and the code 100 in the proxy.
                                        callback.onErrorResponse(error = new NoConnectionErrorProxy(StringUtils.isBlank(TIMEOUTTIP) ? "" : TIMEOUTTIP, 100), param);
                                    } else if (volleyError instanceof NetworkError) {
                                        if (volleyError.networkResponse != null) {
                                            NetworkResponse response = volleyError.networkResponse;
                                            callback.onErrorResponse(error = new NetworkErrorProxy(new NetworkResponseProxy(response.statusCode, response.data, response.headers, response.notModified)), param);
                                        } else {
                                            callback.onErrorResponse(error = new NetworkErrorProxy(), param);

                                        }

                                    } else if (volleyError instanceof AuthFailureError) {
                                        if (volleyError.networkResponse != null) {
                                            NetworkResponse response = volleyError.networkResponse;
                                            callback.onErrorResponse(error = new AuthFailureErrorProxy(new NetworkResponseProxy(response.statusCode, response.data, response.headers, response.notModified)), param);
                                        } else if (volleyError.getCause() == null) {
                                            callback.onErrorResponse(error = new AuthFailureErrorProxy(volleyError.getMessage()), param);
                                        } else {
                                            callback.onErrorResponse(error = new HttpErrorProxy(), param);
                                        }

                                    } else if (volleyError instanceof ParseError) {

                                        // Only the Gson path has a ParseError branch; it wraps the
                                        // response when present, else the message when there is no
                                        // cause, else a bare HttpErrorProxy.
                                        if (volleyError.networkResponse != null) {
                                            NetworkResponse response = volleyError.networkResponse;
                                            callback.onErrorResponse(error = new ParseErrorProxy(new NetworkResponseProxy(response.statusCode, response.data, response.headers, response.notModified)), param);
                                        } else if (volleyError.getCause() == null) {
                                            callback.onErrorResponse(error = new ParseErrorProxy(volleyError.getMessage()), param);
                                        } else {
                                            callback.onErrorResponse(error = new HttpErrorProxy(), param);
                                        }

                                    } else if (volleyError instanceof VolleyError) {
                                        // Remaining VolleyError types follow the same pattern as
                                        // the string path's catch-all.
                                        if (volleyError.networkResponse != null) {
                                            NetworkResponse response = volleyError.networkResponse;
                                            callback.onErrorResponse(error = new HttpErrorProxy(new NetworkResponseProxy(response.statusCode, response.data, response.headers, response.notModified)), param);
                                        } else {
                                            callback.onErrorResponse(error = new HttpErrorProxy(), param);
                                        }
                                    }
                                    // Error logging uses a zero response size and the status that
                                    // VolleyErrorHelper derives from the Volley error.
                                    handlerCallBackExt(callback, null, param, url, 0, ts, error, getHttpStatusByError(volleyError));
                                }
                            }
                        }) {

                    @Override
                    protected String getStringParams() throws AuthFailureError {
                        return param != null ? param.getParam() : "";
                    }

                    @Override
                    public RetryPolicy getRetryPolicy() {
                        return retryPolicy;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers2 = handlerHeader();
                        return headers2 == null ? super.getHeaders() : headers2;
                    }
                };

                gsonRequest.setRetryPolicy(retryPolicy);
                gsonRequest.setGzipPrase(isGzip);
                currentRequest = gsonRequest;
                if (!isRepeatflag()) {
                    setIsfinsh(false);//保证用户只提交一次httprequest
                } else {
                    setIsfinsh(true);
                }
                getRequestQueue().add(gsonRequest);
            }
        }
    }

    /**
     * A non-empty globalHeader wins, with this client's headers merged over it so that its keys
     * replace global ones. Otherwise the client headers are used, and null means no custom
     * headers.
     */
    private Map<String, String> handlerHeader() throws AuthFailureError {
        if (globalHeader != null && globalHeader.size() > 0) {
            if (headers != null && headers.size() > 0) {
                // putAll writes into globalHeader itself, so this client's header entries remain
                // in that map for any later request that reads it.
                globalHeader.putAll(headers);
            }
            return globalHeader;
        }
        if (headers != null) {
            return headers;
        }
        return null;
    }

    @Override
    public void httpRequest(final String url, final HttpClientParam param, Map requestFiles, Map stringparams, Class classz, MultipartEntity... multipartEntity) {
        // Plain multipart upload: no source files are deleted afterwards, because isuploadfile is
        // false and the delete list is null.
        httpRequest(url, param, requestFiles, stringparams, classz, false, null, multipartEntity);
    }

    /**
     * 上传文件接口实现
     */
    @Override
    public void httpRequest(final String url, final HttpClientParam param, Map requestFiles, Map stringparams, Class classz, final boolean isuploadfile, final List delImgs, MultipartEntity... multipartEntity) {
        // Start time for the web log; the offline and repeat checks below match the plain
        // worker's.
        final long ts = System.currentTimeMillis();

        if (!NetWorkUtils.hasNet(context != null ? context : SwiftApplication.getAppContext())) {
            if (callback != null) {
                HttpErrorProxy error = new HttpErrorProxy(StringUtils.isBlank(NETERRORTIP) ? "请连接网络！" : NETERRORTIP, HttpCallback.NO_WORKNET);
                callback.onErrorResponse(error, param);
                handlerCallBackExt(callback, null, param, url, 0, ts, error, getHttpStatusByError(new NetworkError()));
            }
            return;
        }
        if (!isIsfinsh()) {
            if (callback != null) {
                callback.onErrorResponse(new RepeatErrorProxy("重复提交请求！", HttpCallback.REPEAT_REQUEST));
            }
            return;
        }
        // A prepared entity that already reports an error stops the upload with FILES_ERROR, or a
        // default message when FILESERROR is blank, before anything is queued.
        if (multipartEntity != null && multipartEntity.length > 0 && multipartEntity[0] != null && multipartEntity[0].isError()) {
            if (callback != null) {
                callback.onErrorResponse(new HttpErrorProxy(StringUtils.isBlank(FILESERROR) ? "文件上传失败！" : FILESERROR, HttpCallback.FILES_ERROR), param);
            }
            return;
        }
        // Same override as the plain worker, after which a missing class defaults to String.
        if (callback != null && callback.getMclazz() != null && callback.getMclazz() != String.class) {
            classz = callback.getMclazz();
        }
        //未指定类型时默认按String解析
        classz = classz == null ? String.class : classz;
        RetryPolicy retryPolicy;
        {
            retryPolicy = new DefaultRetryPolicy(
                    reqtimeout > 0 ? reqtimeout : (TIMEOUT == 0 ? 10000 : TIMEOUT),
                    getRetry() < 0 ? 1 : getRetry(),
                    DEFAULT_BACKOFF_MULT);

            String aurl = url;
            // Client identity fields are appended as a query string. Only user_token goes through
            // URLEncoder.encode; the other values are appended as they are, and dev_type is fixed
            // at 2.
            String getParameters = "?client_id=" + ParamHandler.CLIENT_ID +
                    "&version=" + ParamHandler.getVersion(SwiftApplication.getAppContext()) +
                    "&version_code=" + ParamHandler.getVersionCode(SwiftApplication.getAppContext()) +
                    "&dev_type=2" +
                    "&app_guid=" + ParamHandler.getsIMSI() +
                    "&user_token=" + URLEncoder.encode(UserStoreUtil.getSessionKey(SwiftApplication.getAppContext())) +
                    "&device_uuid=" + SharedPreferencesManager.getString(ParamHandler.DEVICE_UUID, "") +
                    "&channel_code=" + ParamHandler.CHANNEL_CODE +
                    "&app_type=" + ParamHandler.APP_TYPE;
            aurl = aurl + getParameters;
            // Spaces anywhere in the final URL, including those from unencoded values, become %20.
            aurl = aurl.replaceAll(" ", "%20");
            // The request is sent to aurl, but the web log below records the original url without
            // the query string.
            GsonMultipartRequest<T> multipartRequest = new GsonMultipartRequest<T>(aurl, classz, new Response.Listener<T>() {

                @Override
                public void onResponse(T result) {
                    // Unlike the plain worker, success does not check for a null result and does
                    // not touch the in-flight flag.
                    if (callback != null) {
                        callback.onResponse(result, 0, param);
                        handlerCallBackExt(callback, result, param, url, getBytesLen(new Gson().toJson(result)), ts, null, 0);
                    }
                    // When asked, the listed local files are deleted on a background thread so
                    // file I/O stays off the listener's thread.
                    if (isuploadfile) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The null check in the loop condition makes a null list a no-op.
                                // Each element is cast to String, so the list must hold path
                                // strings; paths that are not regular files are skipped.
                                for (int i = 0; delImgs != null && i < delImgs.size(); i++) {
                                    File file = new File((String) delImgs.get(i));
                                    if (file.isFile()) {
                                        file.delete();
                                    }
                                }
                            }
                        }).start();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (callback != null) {
                        HttpErrorProxy error = null;
                        if (volleyError instanceof TimeoutError) {
                            // Timeouts here use a TimeoutErrorProxy built without TIMEOUTTIP.
                            callback.onErrorResponse(error = new TimeoutErrorProxy(), param);
                        } else if (volleyError instanceof ServerError) {
                            if (volleyError.networkResponse != null) {
                                NetworkResponse response = volleyError.networkResponse;
                                callback.onErrorResponse(error = new ServerErrorProxy(new NetworkResponseProxy(response.statusCode, response.data, response.headers, response.notModified)), param);
                            } else {
                                callback.onErrorResponse(error = new ServerErrorProxy(), param);
                            }
                        } else if (volleyError instanceof NoConnectionError) {
                            callback.onErrorResponse(error = new NoConnectionErrorProxy(), param);
                        } else if (volleyError instanceof NetworkError) {
                            if (volleyError.networkResponse != null) {
                                NetworkResponse response = volleyError.networkResponse;
                                callback.onErrorResponse(error = new NetworkErrorProxy(new NetworkResponseProxy(response.statusCode, response.data, response.headers, response.notModified)), param);
                            } else {
                                callback.onErrorResponse(error = new NetworkErrorProxy(), param);
                            }
                        } else if (volleyError instanceof AuthFailureError) {
                            if (volleyError.networkResponse != null) {
                                NetworkResponse response = volleyError.networkResponse;
                                callback.onErrorResponse(error = new AuthFailureErrorProxy(new NetworkResponseProxy(response.statusCode, response.data, response.headers, response.notModified)), param);
                            } else if (volleyError.getCause() == null) {
                                callback.onErrorResponse(error = new AuthFailureErrorProxy(volleyError.getMessage()), param);
                            } else {
                                callback.onErrorResponse(error = new HttpErrorProxy(), param);
                            }
                        } else if (volleyError instanceof VolleyError) {
                            // Any other error reaches the callback as a plain HttpErrorProxy.
                            if (volleyError.networkResponse != null) {
                                NetworkResponse response = volleyError.networkResponse;
                                callback.onErrorResponse(error = new HttpErrorProxy(new NetworkResponseProxy(response.statusCode, response.data, response.headers, response.notModified)), param);
                            } else {
                                // With no response, the catch-all keeps Volley's message instead
                                // of sending an empty proxy.
                                callback.onErrorResponse(error = new HttpErrorProxy(volleyError.getMessage()), param);
                            }
                        }
                        handlerCallBackExt(callback, null, param, url, 0, ts, error, getHttpStatusByError(volleyError));
                    }
                    // Cleanup also runs on failure, so the listed files are removed whether or not
                    // the upload succeeded.
                    if (isuploadfile) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; delImgs != null && i < delImgs.size(); i++) {
                                    File file = new File((String) delImgs.get(i));
                                    if (file.isFile()) {
                                        file.delete();
                                    }
                                }
                            }
                        }).start();
                    }
                }
            }) {

                @Override
                protected String getStringParams() throws AuthFailureError {
                    return param != null ? param.getParam() : "";
                }

                @Override
                public RetryPolicy getRetryPolicy() {
                    return retryPolicy;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers2 = handlerHeader();
                    return headers2 == null ? super.getHeaders() : headers2;
                }
            };

            // Without a usable entity the maps are used; when an entity is given, only the first
            // entity is sent and both maps are ignored.
            if (multipartEntity == null || multipartEntity.length == 0 || multipartEntity[0] == null) {
                // 直接传入map，上传文件
                if (stringparams != null && stringparams.size() > 0) {
                    // The raw maps are cast without checks, so string fields must map String to
                    // String and file fields String to File, or iteration throws
                    // ClassCastException.
                    for (Map.Entry<String, String> s : ((Map<String, String>) stringparams).entrySet()) {
                        multipartRequest.addStringUpload(s.getKey(), s.getValue());
                    }
                }
                if (requestFiles != null && requestFiles.size() > 0) {
                    for (Map.Entry<String, File> f : ((Map<String, File>) requestFiles).entrySet()) {
                        multipartRequest.addFileUpload(f.getKey(), f.getValue());
                    }
                }
            } else {
                multipartRequest.setMultipartEntity(multipartEntity[0]);
            }

            // 请求失败重发设置
            multipartRequest.setRetryPolicy(retryPolicy);

            //设置volley网络连接超时时间
            multipartRequest.setConnectionTimeout(getConnectiontimeout());

            // Remembered for cancelRequest; the gzip option comes from isGzipForMulti, which is
            // separate from the plain worker's isGzip.
            currentRequest = multipartRequest;
            multipartRequest.setGzipPrase(isGzipForMulti);
            getRequestQueueMulti().add(multipartRequest);
        }
    }

    @Override
    public void cancelRequest() {
        // Cancels only the most recently queued request, and only once; null or already-cancelled
        // requests are left alone.
        if (currentRequest != null && !currentRequest.isCanceled()) {
            currentRequest.cancel();
        }
    }

    @Override
    public void httpRequest(String url, HttpClientParam param, String[] uploadpic, boolean isdeluploadfiles) {
        // UploadImgItem turns the picture paths into a multipart entity and a list of files to
        // delete. Both go to the multipart worker with classzInit as the result type, and deletion
        // only happens when isdeluploadfiles is true.
        UploadImgItem work = new UploadImgItem(uploadpic);
        MultipartEntity entity = work.getReqEntity();
        httpRequest(url, param, null, null, classzInit, isdeluploadfiles, work.getDelImgs(), entity);
    }

}
