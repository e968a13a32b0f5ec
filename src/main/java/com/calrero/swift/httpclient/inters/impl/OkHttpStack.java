/*
 * Runs Volley requests over OkHttp. For each request it builds a client with the request's
 * timeout, copies over the headers, method and body, and runs the call synchronously. It then
 * turns the OkHttp response into an Apache HttpResponse with the status line, a streaming entity
 * and all headers, which is the form Volley's HttpStack contract expects.
 */
package com.calrero.swift.httpclient.inters.impl;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用 OkHttp 发送 volley 请求的 HttpStack（默认网络框架为 OKHTTP 时使用）
 */
public class OkHttpStack implements HttpStack {

    /**
     * Shared base client. Each request derives its own client from it.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeoutMs = request.getTimeoutMs();
        // newBuilder shares the base client's connection pool and dispatcher. Only the timeouts
        // differ: for example, a 5000 ms request timeout sets connect, read and write to 5 s each.
        OkHttpClient client = mClient.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        // Merged in order, so additionalHeaders replace request headers with the exact same key.
        Map<String, String> headers = new HashMap<String, String>();
        headers.putAll(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        setMethod(builder, request);

        // Blocks the calling Volley thread. Network failures propagate as IOException.
        Response okResponse = client.newCall(builder.build()).execute();
        // Any protocol other than HTTP/1.0, such as HTTP/2, is reported as HTTP/1.1.
        ProtocolVersion version = okResponse.protocol() == Protocol.HTTP_1_0
                ? new ProtocolVersion("HTTP", 1, 0) : new ProtocolVersion("HTTP", 1, 1);
        BasicHttpResponse response = new BasicHttpResponse(
                new BasicStatusLine(version, okResponse.code(), okResponse.message()));
        ResponseBody body = okResponse.body();
        BasicHttpEntity entity = new BasicHttpEntity();
        if (body != null) {
            // The body stream is handed over unread, so Volley reads and closes it later.
            // contentLength is -1 when unknown.
            entity.setContent(body.byteStream());
            entity.setContentLength(body.contentLength());
            MediaType type = body.contentType();
            if (type != null) {
                entity.setContentType(type.toString());
            }
        }
        // Content-Encoding may be null when the header is absent.
        entity.setContentEncoding(okResponse.header("Content-Encoding"));
        response.setEntity(entity);
        Headers responseHeaders = okResponse.headers();
        // Walks headers by index, so a repeated header such as Set-Cookie is copied once per
        // value.
        for (int i = 0; i < responseHeaders.size(); i++) {
            response.addHeader(new BasicHeader(responseHeaders.name(i), responseHeaders.value(i)));
        }
        return response;
    }

    private static void setMethod(okhttp3.Request.Builder builder, Request<?> request) throws AuthFailureError {
        switch (request.getMethod()) {
            // For this legacy method, no post body means GET; otherwise POST with the post-body
            // content type.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getPostBody();
                if (postBody == null) {
                    builder.get();
                } else {
                    builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                // DELETE, PUT and PATCH always send a body, empty when the request has none.
                builder.delete(createBody(request));
                break;
            case Request.Method.PUT:
                builder.put(createBody(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE are sent with no body.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(createBody(request));
                break;
            default:
                // Any other method value, including POST, is sent as POST.
                builder.post(createBody(request));
                break;
        }
    }

    private static RequestBody createBody(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        // A null body becomes an empty array, so the body-requiring methods above still get a
        // valid RequestBody.
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body == null ? new byte[0] : body);
    }
}
