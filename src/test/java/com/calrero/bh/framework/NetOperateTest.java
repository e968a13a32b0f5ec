/*
 * Tests the HTTP layer end to end against a JDK HttpServer bound to a free loopback port. The
 * server records each request it receives as method, path, Cookie header, Content-Type and body.
 * Its reply comes from fields the test sets before sending: the status, an optional Set-Cookie and
 * the body. Requests go through NetOperate, through a presenter built on it, or through the
 * AqueryClient, and the send helper blocks until the callback holds a result or an error. The
 * tests cover the JSON envelope, storing and replaying cookies, parameter field checks, cancelling
 * on presenter destroy, error proxy types and the offline path.
 */
package com.calrero.bh.framework;

import android.app.Application;

import com.calrero.bh.inter.presenter.ICommonPresenter;
import com.calrero.bh.testutil.BhTest;
import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.ParamFieldCheck;
import com.calrero.swift.httpclient.bean.param.Parma;
import com.calrero.swift.httpclient.bean.result.BaseResult;
import com.calrero.swift.httpclient.error.AuthFailureErrorProxy;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.error.NoConnectionErrorProxy;
import com.calrero.swift.httpclient.error.ServerErrorProxy;
import com.calrero.swift.httpclient.inters.HttpClientParam;
import com.calrero.swift.httpclient.inters.ParamHandler;
import com.calrero.swift.httpclient.inters.impl.AqueryClient;
import com.calrero.swift.httpclient.inters.impl.HttpCallback;
import com.calrero.swift.httpclient.inters.impl.NetOperate;
import com.calrero.swift.httpclient.inters.impl.RequestMethod;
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
import static org.junit.Assert.assertNotNull;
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

    /**
     * Target type the answer JSON is parsed into; the tests read flag and msg from BaseResult and
     * name and count from data.
     */
    public static class Result extends BaseResult {
        public Data data;

        public static class Data {
            public String name;
            public int count;
        }
    }

    /**
     * With field checking on, an empty "must" fails before anything is sent; "free" has no check
     * and is sent even when empty.
     */
    static class Checked extends BaseParamBean {
        @Parma
        @ParamFieldCheck
        String must = "";
        @Parma
        String free = "";
    }

    static class Presenter extends ICommonPresenter {
        /**
         * Registers the client with the presenter under its key before starting it, so onDestroy
         * can reach the request.
         */
        void request(String url, Callback cb) {
            initClient(key, null, url, cb, Result.class, null);
            getClient(key, null).doRequest();
        }
    }

    /**
     * Keeps whichever callback arrives; the test polls until one of the two is set.
     */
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
    /**
     * The server's handler thread adds entries under this list's monitor.
     */
    private final List<String[]> got = new ArrayList<>(); // method, path, Cookie, Content-Type, body
    /**
     * volatile so values set on the test thread are seen by the server's handler thread.
     */
    private volatile int status = 200;
    private volatile String setCookie;
    private volatile String answer = "{}";

    @Before
    public void startServer() throws Exception {
        SwiftCookieStore.getInstance().clear();
        // Port 0 lets the system pick any free port; url() reads the chosen one back.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request is recorded, with its body read in full, before the reply is sent.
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
            // The length passed is the byte count of the UTF-8 encoding, matching what is written.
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
        // The store is a shared singleton that keeps cookies, so it is cleared both before and
        // after each test.
        SwiftCookieStore.getInstance().clear();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    private static Callback send(String url, BaseParamBean param, Map<String, String> header) {
        Callback cb = new Callback();
        new NetOperate<Result>(RuntimeEnvironment.getApplication()).url(url).param(param).header(header)
                .callBack(cb, Result.class).doRequest();
        // Waits for the asynchronous callback, whichever way it ends.
        waitFor("answer from " + url, () -> cb.result != null || cb.error != null);
        return cb;
    }

    @Test
    public void requestSendsTheEnvelopeParsesTheAnswerAndCarriesItsCookieToTheNextRequest() {
        Application app = RuntimeEnvironment.getApplication();
        // These values show up in the envelope as user_token "tok", view_id "77" and device_uuid
        // "uuid-1".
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
        // The first request carries no Cookie header because the store was cleared before the
        // test.
        assertNull(req[2]);
        assertEquals("application/json; charset=utf-8", req[3]);
        // Expected envelope: fixed client fields plus the param's fields under "data"; comparing
        // parsed JSON ignores key order and spacing.
        JsonObject expected = new JsonParser().parse("{\"client_id\":\"1\",\"app_type\":\"\",\"version\":\"1.0.1\","
                + "\"signinfo\":\"\",\"version_code\":101,\"dev_type\":4,\"app_guid\":\"" + ParamHandler.IMSI + "\","
                + "\"user_token\":\"tok\",\"device_uuid\":\"uuid-1\",\"channel_code\":\"baidu\",\"view_id\":\"77\","
                + "\"data\":{\"title\":\"a\\\"b\",\"count\":5,\"on\":true,\"tags\":[\"x\",\"y\"],\"base\":\"b\"}}")
                .getAsJsonObject();
        assertEquals(expected, new JsonParser().parse(req[4]));
        // Looking up "SID" finds the cookie sent as "sid", so names match regardless of case.
        assertEquals("abc123", SwiftCookieStore.getInstance().getCookieValue("SID"));

        // the stored cookie goes out with the next request; a caller's own Cookie header is appended
        setCookie = null;
        Map<String, String> own = new HashMap<>();
        own.put("Cookie", "k=v");
        send(url("/b.json"), null, own);
        // The stored cookie goes out as "sid=abc123;path=/", with the caller's "k=v" appended
        // after a semicolon.
        assertEquals("sid=abc123;path=/;k=v", got.get(1)[2]);
        // A null param is sent as an empty data object.
        assertTrue(got.get(1)[4].endsWith("\"data\":{}}"));
        // the caller's map keeps its Cookie, so a repeated request carries it again
        send(url("/b.json"), null, own);
        assertEquals("sid=abc123;path=/;k=v", got.get(2)[2]);

        // once the stored user is cleared, requests no longer carry its token and id
        UserStoreUtil.clear(app);
        send(url("/c.json"), null, null);
        JsonObject cleared = new JsonParser().parse(got.get(3)[4]).getAsJsonObject();
        assertEquals("", cleared.get("user_token").getAsString());
        // After the clear, the token is empty and view_id falls back to "0".
        assertEquals("0", cleared.get("view_id").getAsString());
    }

    @Test
    public void aParamThatFailsItsCheckSendsNothingAndAnUncheckedEmptyOneIsSent() {
        answer = "{\"flag\":1}";
        Checked param = new Checked();
        Callback failed = new Callback();
        new NetOperate<Result>(RuntimeEnvironment.getApplication()).url(url("/c.json")).param(param)
                .checkParamField(true).callBack(failed, Result.class).doRequest();
        // The failed check is reported before doRequest returns, with a message that starts with
        // the field name.
        assertTrue(failed.error.getMessage(), failed.error.getMessage().startsWith("must"));
        // Lets any in-flight request finish, so an empty record proves nothing reached the server.
        requestsFinished();
        assertNull(failed.result);
        assertEquals(0, got.size());

        param.must = "m";
        Callback sent = new Callback();
        new NetOperate<Result>(RuntimeEnvironment.getApplication()).url(url("/c.json")).param(param)
                .checkParamField(true).callBack(sent, Result.class).doRequest();
        waitFor("answer", () -> sent.result != null || sent.error != null);
        assertNull(sent.error);
        // Only the data object is compared; "free" is sent as an empty string.
        assertEquals(new JsonParser().parse("{\"must\":\"m\",\"free\":\"\"}"),
                new JsonParser().parse(got.get(0)[4]).getAsJsonObject().get("data"));
    }

    @Test
    public void aPresenterDestroyedWhileItsRequestIsInFlightGetsNoAnswer() {
        answer = "{\"flag\":1}";
        Presenter presenter = new Presenter();
        Callback cb = new Callback();
        presenter.request(url("/p.json"), cb);
        // The presenter is destroyed right after issuing the request; the server still receives
        // it, but neither callback is called.
        presenter.onDestroy();
        requestsFinished();
        assertEquals(1, got.size());
        assertNull(cb.result);
        assertNull(cb.error);
    }

    @Test
    public void httpErrorsComeAsTheirErrorProxies() throws Exception {
        // A 500 arrives as a ServerErrorProxy carrying the status and the raw body bytes; a 401
        // arrives as an AuthFailureErrorProxy.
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
        // The port of a socket that was opened and then closed has no listener, so connecting to
        // it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        HttpErrorProxy refused = send("http://127.0.0.1:" + closed + "/x.json", null, null).error;
        assertTrue(refused instanceof NoConnectionErrorProxy);

        // Once offline, the error carries NO_WORKNET and the server records no new request.
        offline();
        int before = got.size();
        HttpErrorProxy offline = send(url("/o.json"), null, null).error;
        assertEquals(HttpCallback.NO_WORKNET, offline.msgcode);
        assertEquals("请连接网络！", offline.getMessage());
        assertEquals(before, got.size());
    }

    @Test
    public void theAqueryClientSendsEachRequestWithItsOwnUrlParamsAndResultType() {
        answer = "{\"flag\":1,\"msg\":\"ok\"}";
        List<Object> answers = new ArrayList<>();
        // One client is reused for three requests, each passing its own URL, params and result
        // type.
        AqueryClient<Result> client = new AqueryClient<Result>(RuntimeEnvironment.getApplication(), new HttpCallback<Object>() {
            @Override
            public void onResponse(Object rtn, int rescode, HttpClientParam... params) {
                answers.add(rtn);
            }

            @Override
            public void onErrorResponse(HttpErrorProxy error, HttpClientParam... params) {
                answers.add(error);
            }
        }, Result.class);
        String[] paths = {"/1.json", "/2.json", "/3.json"};
        // The third request asks for String, so the raw answer text is delivered unparsed.
        Class<?>[] types = {Result.class, Result.class, String.class};
        for (int i = 0; i < 3; i++) {
            final int n = i + 1;
            client.httpRequest(url(paths[i]), new HttpClientParam().addParam("n", n), RequestMethod.METHOD_POST, -1, types[i]);
            waitFor("answer " + n, () -> answers.size() == n);
            assertEquals(paths[i], got.get(i)[1]);
            // Params given through HttpClientParam go out as a form-style "n=1" body, not as JSON.
            assertEquals("n=" + n, got.get(i)[4]);
        }
        assertEquals("ok", ((Result) answers.get(1)).msg);
        assertEquals(answer, answers.get(2));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at end of stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
