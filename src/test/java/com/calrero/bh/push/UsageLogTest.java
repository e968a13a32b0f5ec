/*
 * Tests the app's usage log without any real network by swapping the static request queue in
 * VolleyTools for a Recorder. The Recorder keeps each posted URL and parsed JSON body, then hands
 * the request to a network that throws NoConnectionError or answers "{}", depending on the shared
 * ok flag. Each test drives the log through screens and clicks, or by calling TLogManager
 * directly. It checks the recorded batches line by line and reads the failed lines kept in SpUtils
 * under "TLOC_C", which wait for the next upload. Setup ends open activities, drops the
 * TLogManager singleton and installs the recorder; teardown stops it and restores the old queue.
 */
package com.calrero.bh.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calrero.bh.R;
import com.calrero.bh.TabHomeFragmentActivity;
import com.calrero.bh.activity.LoginActivity;
import com.calrero.bh.testutil.BhTest;
import com.calrero.bh.tlog.TLogManager;
import com.calrero.bh.tlog.VolleyTools;
import com.calrero.bh.util.ScreenManager;
import com.calrero.bh.util.SpUtils;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.activity.ActivityManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The usage log: page and click codes queued as lines and sent in batches. Its address is fixed in
 * the code and no server here, so the log's own queue is swapped for one that records each batch
 * and fails it (or answers it) without reaching out.
 */
public class UsageLogTest extends BhTest {

    /** The log's queue: records each body as it is added; its network fails unless okRef[0]. */
    static class Recorder extends RequestQueue {
        /**
         * Both lists grow together in add, so entry i of urls and entry i of bodies belong to the
         * i-th request handed to the queue.
         */
        final List<String> urls = Collections.synchronizedList(new ArrayList<String>());
        final List<JsonObject> bodies = Collections.synchronizedList(new ArrayList<JsonObject>());

        /**
         * okRef is read again on each request, so a test can flip the flag after construction; a
         * NoConnectionError makes Volley deliver an error instead of the 200 answer.
         */
        Recorder(final boolean[] okRef) {
            super(new NoCache(), request -> {
                if (!okRef[0]) {
                    throw new NoConnectionError();
                }
                return new NetworkResponse(200, "{}".getBytes(), Collections.<String, String>emptyMap(), false);
            });
        }

        /**
         * Records before super.add, so a request shows up here even if the queue holds it back or
         * it later fails; a body that is not a JSON object turns into an AssertionError in the
         * caller.
         */
        @Override
        public <T> Request<T> add(Request<T> request) {
            try {
                urls.add(request.getUrl());
                bodies.add(new JsonParser().parse(new String(request.getBody(), StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return super.add(request);
        }

        /**
         * Returns the strings in the "c" array of body i's "data" object, which are the log lines
         * of that batch; an i past the recorded bodies throws.
         */
        List<String> lines(int i) {
            List<String> out = new ArrayList<>();
            for (com.google.gson.JsonElement e : bodies.get(i).getAsJsonObject("data").getAsJsonArray("c")) {
                out.add(e.getAsString());
            }
            return out;
        }
    }

    /**
     * Shared with rec and false by default, so every batch fails until a test sets ok[0] to true.
     */
    private final boolean[] ok = {false};
    private Recorder rec;
    /**
     * Put back in restoreQueue so later tests send through the queue VolleyTools had before.
     */
    private Object oldQueue;

    /**
     * Reaches private static fields; setAccessible is needed before get or set on them.
     */
    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Before
    public void recordTheLog() throws Exception {
        // Ends each activity ActivityManager still lists and pops it from ScreenManager, so
        // screens from an earlier test don't carry over into the pages this test logs.
        for (Activity a : ActivityManager.getInstance().getActivities()) {
            ActivityManager.getInstance().onDestroy(a);
            ScreenManager.getScreenManager().popActivity(a);
        }
        // a fresh log manager: the one an earlier test made holds its events and a timer on a looper since reset
        field(TLogManager.class, "singleton").set(null, null);
        // Started before it is installed, so its dispatcher threads are running when the first
        // batch arrives.
        rec = new Recorder(ok);
        rec.start();
        Field q = field(VolleyTools.class, "requestQueue");
        oldQueue = q.get(null);
        q.set(null, rec);
    }

    @After
    public void restoreQueue() throws Exception {
        // Stopped first so no dispatcher keeps running against the old queue once it is back in
        // place.
        rec.stop();
        field(VolleyTools.class, "requestQueue").set(null, oldQueue);
    }

    private static String tloc() {
        return SpUtils.getKeyString("TLOC_C", "");
    }

    /**
     * A null result from Gson becomes an empty list, so callers can test size and contents without
     * a null check.
     */
    private static List<String> kept() {
        List<String> l = new Gson().fromJson(tloc(), new com.google.gson.reflect.TypeToken<List<String>>() {
        }.getType());
        return l == null ? new ArrayList<String>() : l;
    }

    /** A line without its timestamp. */
    private static String fields(String line) {
        // Drops everything up to and including the first tab, e.g. "1234567890123\tp\tP1" gives
        // "p\tP1"; a line without a tab comes back whole, since indexOf returns -1.
        return line.substring(line.indexOf('\t') + 1);
    }

    @Test
    public void pageAndClickCodesAreQueuedAndSentAsABatchThatIsKeptWhenItFails() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.tv_forget_pwd).performClick();
        // The page and click events are queued but nothing is sent until the upload timer fires.
        assertEquals(0, rec.bodies.size());

        // Running 15 seconds of main-looper time lets the timer fire once, sending both queued
        // lines as one batch.
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        assertEquals(1, rec.bodies.size());
        assertEquals("https://stats.example/statisticPlatfsorm/appTLog.json", rec.urls.get(0));
        JsonObject body = rec.bodies.get(0);
        assertEquals("1", body.get("client_id").getAsString());
        assertEquals(4, body.get("dev_type").getAsInt());
        JsonObject data = body.getAsJsonObject("data");
        assertEquals("10", data.get("v").getAsString());
        assertEquals("YOUR_APP_CODE", data.get("b").getAsString());
        // The limit of -1 keeps trailing empty fields, so the count of six holds even when the
        // last fields are blank.
        String[] h = data.get("h").getAsString().split("\t", -1);
        assertEquals(6, h.length);
        assertEquals("ANDROID" + Build.VERSION.RELEASE, h[3]);
        assertEquals("1.0.1", h[5]);
        String net = String.valueOf(Utiles.getNetType());
        List<String> lines = rec.lines(0);
        assertEquals(2, lines.size());
        // Both lines share every field after the code, so the click is logged with the page it
        // happened on.
        assertEquals("p\tP000010094\t\t" + net + "\t0\t-1\tP000010094\tnull", fields(lines.get(0)));
        assertEquals("c\tC000010055\t\t" + net + "\t0\t-1\tP000010094\tnull", fields(lines.get(1)));
        // The first field is a 13-digit millisecond timestamp, which is why fields() strips it
        // before comparing.
        assertTrue(lines.get(0).split("\t")[0].matches("\\d{13}"));

        // A failed batch is kept only once its error is delivered, so the test polls instead of
        // asserting at once.
        waitFor("failed batch kept", () -> !tloc().isEmpty());
        assertEquals(lines, kept());

        // the next upload resends them after a new click and fails again: each line is kept once
        login.findViewById(R.id.tv_forget_pwd).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        assertEquals(2, rec.bodies.size());
        List<String> resent = rec.lines(1);
        // The new click comes first at index 0, followed by the two kept lines at indices 1 and 2,
        // in their old order.
        assertEquals(lines, resent.subList(1, 3));
        waitFor("second batch kept", () -> kept().contains(resent.get(0)));
        // The kept list equals this batch exactly, so lines that were already kept are replaced,
        // not stored twice.
        assertEquals(resent, kept());
    }

    @Test
    public void fragmentPagesAndTabClicksCarryTheHostsCodesAndTenEventsGoAtOnce() {
        // Signing in first gives the lines the user id 10001 in place of 0.
        signIn("13800000001", 1);
        TabHomeFragmentActivity home = start(TabHomeFragmentActivity.class, new Intent());
        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(TabHomeFragmentActivity.POS_MINE);
        idle();
        for (int i = 0; i < 10 && rec.bodies.isEmpty(); i++) {
            TLogManager.addLogRequest(home, "c", "C" + i);
        }

        // No looper run is needed here: the tenth event sends the batch inside addLogRequest.
        assertEquals(1, rec.bodies.size());
        List<String> lines = rec.lines(0);
        assertEquals(10, lines.size());
        String net = String.valueOf(Utiles.getNetType());
        // fragment page code: refer is the page below, pageId the host's code (TabHome has none)
        assertEquals("p\tP000010097\t\t" + net + "\t10001\t0\t\tnull", fields(lines.get(0)));
        assertEquals("c\tC000010126\t\t" + net + "\t10001\t0\t\tnull", fields(lines.get(1)));
        assertEquals("p\tP000010101\t\t" + net + "\t10001\t0\t\tnull", fields(lines.get(2)));
        assertTrue(lines.get(9).contains("\tC6\t"));
    }

    @Test
    public void batchesHoldAtMostTenAndAFailedBatchIsSentWithTheNextUntilOneSucceeds() {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 23; i++) {
            lines.add("l" + i);
        }
        // 23 lines are split into batches of 10, 10 and 3, all added to the queue before sendPost
        // returns.
        TLogManager.sendPost(new ArrayList<>(lines));
        assertEquals(3, rec.bodies.size());
        assertEquals(lines.subList(0, 10), rec.lines(0));
        assertEquals(lines.subList(10, 20), rec.lines(1));
        assertEquals(lines.subList(20, 23), rec.lines(2));
        // The three failures arrive separately and may be kept in any order, hence the sorted
        // comparison.
        waitFor("all batches kept", () -> kept().size() == 23);
        List<String> kept = kept();
        Collections.sort(kept);
        List<String> sorted = new ArrayList<>(lines);
        Collections.sort(sorted);
        assertEquals(sorted, kept);

        // without a network the batch fails at once and joins the kept lines
        offline();
        TLogManager.sendPost(new ArrayList<>(Collections.singletonList("offline")));
        assertEquals(3, rec.bodies.size());
        assertTrue(kept().contains("offline") && kept().containsAll(lines));
        wifi();

        // the next upload sends its new lines first, then the kept ones, again at most ten a batch
        ok[0] = true;
        // The expected order is the new line first, then the kept lines in their stored order.
        List<String> expected = new ArrayList<>(Collections.singletonList("new"));
        expected.addAll(kept());
        TLogManager.sendPost(new ArrayList<>(Collections.singletonList("new")));
        List<String> sent = new ArrayList<>();
        for (int i = 3; i < rec.bodies.size(); i++) {
            // Every batch but the last must hold exactly ten lines.
            assertTrue(rec.lines(i).size() == 10 || i == rec.bodies.size() - 1);
            sent.addAll(rec.lines(i));
        }
        assertEquals(expected, sent);
        // A successful upload empties the kept lines.
        waitFor("kept lines cleared after a success", () -> tloc().isEmpty());
    }
}
