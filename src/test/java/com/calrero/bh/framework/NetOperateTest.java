package com.calrero.bh.framework;

import android.app.Application;

import com.calrero.bh.testutil.BhTest;
import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;
import com.calrero.swift.httpclient.bean.result.BaseResult;
import com.calrero.swift.httpclient.error.AuthFailureErrorProxy;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.error.NoConnectionErrorProxy;
import com.calrero.swift.httpclient.error.ServerErrorProxy;
import com.calrero.swift.httpclient.inters.ParamHandler;
import com.calrero.swift.httpclient.inters.impl.HttpCallback;
import com.calrero.swift.httpclient.inters.impl.NetOperate;
import com.calrero.swift.httpclient.inters.impl.cookiemanager.SwiftCookieStore;
import com.calrero.swift.util.SharedPreferencesManager;
import com.calrero.swift.util.UserStoreUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A request through NetOperate and VolleyClient to a tiny local server that records what it gets. */
public class NetOperateTest extends BhTest {

    static class BaseParam extends BaseParamBean {
        @Parma
        String base = "b";
    }

    static class Param extends BaseParam {
        @Parma
        String title = "a\"b";
        @Parma
        int count = 5;
        @Parma
        boolean on = true;
        @Parma
        List<String> tags = Arrays.asList("x", "y");
        String notSent = "z";
    }

    public static class Result extends BaseResult {
        public Data data;

        public static class Data {
            public String name;
            public int count;
        }
    }

    static class Callback implements NetOperate.SimpleRequestCallBack<Result> {
        Result result;
        HttpErrorProxy error;

        @Override
        public void onResponse(Result response) {
            result = response;
        }

        @Override
        public void onErrorResponse(HttpErrorProxy e) {
            error = e;
        }
    }

    private HttpServer http;
    private final List<String[]> got = new ArrayList<>(); // method, path, Cookie, Content-Type, body
    private volatile int status = 200;
    private volatile String setCookie;
    private volatile String answer = "{}";

    @Before
    public void startServer() throws Exception {
        SwiftCookieStore.getInstance().clear();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            synchronized (got) {
                got.add(new String[]{ex.getRequestMethod(), ex.getRequestURI().getPath(),
                        ex.getRequestHeaders().getFirst("Cookie"), ex.getRequestHeaders().getFirst("Content-Type"),
                        new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)});
            }
            if (setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", setCookie);
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        http.start();
    }

    @After
    public void stopServer() {
        http.stop(0);
        SwiftCookieStore.getInstance().clear();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    private static Callback send(String url, BaseParamBean param, Map<String, String> header) {
        Callback cb = new Callback();
        new NetOperate<Result>(RuntimeEnvironment.getApplication()).url(url).param(param).header(header)
                .callBack(cb, Result.class).doRequest();
        waitFor("answer from " + url, () -> cb.result != null || cb.error != null);
        return cb;
    }

    @Test
    public void requestSendsTheEnvelopeParsesTheAnswerAndCarriesItsCookieToTheNextRequest() {
        Application app = RuntimeEnvironment.getApplication();
        UserStoreUtil.setSessionKey(app, "tok");
        UserStoreUtil.setUserId(app, 77);
        SharedPreferencesManager.putString(ParamHandler.DEVICE_UUID, "uuid-1");
        setCookie = "sid=abc123; path=/";
        answer = "{\"flag\":1,\"code\":\"\",\"msg\":\"ok\",\"data\":{\"name\":\"n\",\"count\":3}}";

        Callback first = send(url("/a.json"), new Param(), null);

        assertNull(first.error);
        assertEquals(1, first.result.flag);
        assertEquals("n", first.result.data.name);
        assertEquals(3, first.result.data.count);
        String[] req = got.get(0);
        assertEquals("POST", req[0]);
        assertEquals("/a.json", req[1]);
        assertNull(req[2]);
        assertEquals("application/json; charset=utf-8", req[3]);
        JsonObject expected = new JsonParser().parse("{\"client_id\":\"1\",\"app_type\":\"\",\"version\":\"1.0.1\","
                + "\"signinfo\":\"\",\"version_code\":101,\"dev_type\":4,\"app_guid\":\"" + ParamHandler.IMSI + "\","
                + "\"user_token\":\"tok\",\"device_uuid\":\"uuid-1\",\"channel_code\":\"baidu\",\"view_id\":\"77\","
                + "\"data\":{\"title\":\"a\\\"b\",\"count\":5,\"on\":true,\"tags\":[\"x\",\"y\"],\"base\":\"b\"}}")
                .getAsJsonObject();
        assertEquals(expected, new JsonParser().parse(req[4]));
        assertEquals("abc123", SwiftCookieStore.getInstance().getCookieValue("SID"));

        // the stored cookie goes out with the next request; a caller's own Cookie header is appended
        setCookie = null;
        Map<String, String> own = new HashMap<>();
        own.put("Cookie", "k=v");
        send(url("/b.json"), null, own);
        assertEquals("sid=abc123;path=/;k=v", got.get(1)[2]);
        assertTrue(got.get(1)[4].endsWith("\"data\":{}}"));
    }

    @Test
    public void httpErrorsComeAsTheirErrorProxies() throws Exception {
        status = 500;
        answer = "{\"flag\":0}";
        HttpErrorProxy server = send(url("/s.json"), null, null).error;
        assertTrue(server instanceof ServerErrorProxy);
        assertEquals(500, server.networkResponse.statusCode);
        assertArrayEquals(answer.getBytes(StandardCharsets.UTF_8), server.networkResponse.data);

        status = 401;
        HttpErrorProxy auth = send(url("/u.json"), null, null).error;
        assertTrue(auth instanceof AuthFailureErrorProxy);
        assertEquals(401, auth.networkResponse.statusCode);

        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        HttpErrorProxy refused = send("http://127.0.0.1:" + closed + "/x.json", null, null).error;
        assertTrue(refused instanceof NoConnectionErrorProxy);

        offline();
        int before = got.size();
        HttpErrorProxy offline = send(url("/o.json"), null, null).error;
        assertEquals(HttpCallback.NO_WORKNET, offline.msgcode);
        assertEquals("请连接网络！", offline.getMessage());
        assertEquals(before, got.size());
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
