/*
 * Performs one Volley request over HttpURLConnection and wraps the result as an Apache
 * HttpResponse for Volley's network layer. It merges the request headers with the additional
 * headers and sets the timeouts. It then writes the body from getBody in fixed-length mode and
 * reads the status, headers and body stream. For a GsonMultipartRequest with a positive connection
 * timeout, that value is used for connecting, while the request timeout stays the read timeout.
 * Error responses still supply a body through the error stream.
 */
package com.calrero.swift.util;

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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传队列使用的 HttpStack（HttpURLConnection）：请求体按固定长度流式写出，
 * GsonMultipartRequest 的连接超时单独设置
 */
public class MultiPartStack implements HttpStack {

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.putAll(request.getHeaders());
        // Added second, so on a key clash the additional headers override the request's own.
        headers.putAll(additionalHeaders);

        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        int timeoutMs = request.getTimeoutMs();
        // Both timeouts default to the request's current Volley timeout. For example, timeout
        // 10000 with a connection timeout of 3000 gives a 3s connect and a 10s read; a connection
        // timeout of 0 keeps 10s for both.
        int connectTimeout = timeoutMs;
        if (request instanceof GsonMultipartRequest && ((GsonMultipartRequest<?>) request).getConnectionTimeout() > 0) {
            connectTimeout = ((GsonMultipartRequest<?>) request).getConnectionTimeout();
        }
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }

        byte[] body = request.getBody();
        // The body is fetched before the method is set, because DEPRECATED_GET_OR_POST picks GET
        // or POST by whether a body exists.
        connection.setRequestMethod(methodName(request.getMethod(), body));
        if (body != null) {
            connection.setDoOutput(true);
            // Fixed-length mode with the exact byte count sends a Content-Length and streams the
            // body without the connection buffering it a second time.
            connection.setFixedLengthStreamingMode(body.length);
            connection.addRequestProperty("Content-Type", request.getBodyContentType());
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }

        // Reading the code completes the exchange; -1 means no valid status line came back.
        int responseCode = connection.getResponseCode();
        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), responseCode, connection.getResponseMessage()));
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream in;
        // getInputStream throws for error statuses, so the error stream is used and the body of an
        // error response still reaches Volley.
        try {
            in = connection.getInputStream();
        } catch (IOException e) {
            in = connection.getErrorStream();
        }
        entity.setContent(in);
        // getContentLength returns -1 when the length is unknown.
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        response.setEntity(entity);
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // The status line comes back under a null key and is skipped here. Only the first
            // value of each header is kept.
            if (header.getKey() != null) {
                response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
            }
        }
        return response;
    }

    private static String methodName(int method, byte[] body) {
        switch (method) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                return body == null ? "GET" : "POST";
            case Request.Method.GET:
                return "GET";
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.DELETE:
                return "DELETE";
            case Request.Method.HEAD:
                return "HEAD";
            case Request.Method.OPTIONS:
                return "OPTIONS";
            case Request.Method.TRACE:
                return "TRACE";
            default:
                // Method.POST and any code not listed above are sent as POST.
                return "POST";
        }
    }
}
