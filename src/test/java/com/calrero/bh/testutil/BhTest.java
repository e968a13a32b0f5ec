package com.calrero.bh.testutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calrero.bh.Global;
import com.calrero.bh.model.UserLoginModel;
import com.calrero.bh.util.Utils;
import com.calrero.swift.httpclient.inters.impl.cookiemanager.SwiftCookieStore;
import com.calrero.swift.util.VolleyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.fail;

/** Base of the app's tests: a fresh backend state per test and waits for the network. */
@RunWith(BhTestRunner.class)
@Config(shadows = RhinoWebViewShadow.class)
public abstract class BhTest {
    protected BackendServer server;

    @Before
    public void resetBackend() {
        // The server outlives every test and sandbox, so its state is reset before each test.
        server = Server.get();
        server.reset();
    }

    /**
     * Volley holds back a request while one to the same url is in flight until that one's answer is
     * delivered on the main looper; an answer dropped with the looper at the end of a test would
     * hold that url back for the rest of the run, so each test lets its requests finish.
     */
    @After
    public void requestsFinished() {
        waitFor("requests in flight", () -> {
            final boolean[] any = new boolean[1];
            // The filter always returns false, so nothing is cancelled; it only visits every
            // queued request to see if any is left.
            VolleyUtils.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(r -> {
                any[0] = true;
                return false;
            });
            return !any[0];
        });
    }

    /**
     * Logs in (password 123456) through the app's own login request, with the cookie that the
     * login page's script makes, and keeps what LoginActivity keeps after it.
     */
    public static void signIn(String login, int kind) {
        final int[] result = {0};
        new UserLoginModel(RuntimeEnvironment.getApplication()).passportLogin(BackendServer.SEC_KEY,
                BackendServer.secValue(login), "1", login, Utils.md5("123456"), String.valueOf(kind),
                new UserLoginModel.ResListener() {
                    @Override
                    public void onSuccess(Object object) {
                        result[0] = 1;
                    }

                    @Override
                    public void onFailed() {
                        result[0] = -1;
                    }
                });
        waitFor("login", () -> result[0] != 0);
        // A failed login stops the test here, not at a later step that needs the session.
        if (result[0] != 1) {
            throw new AssertionError("login failed for " + login);
        }
        Global.setUserKind(kind);
        Global.setUserPhoto(login);
        // Reads the session from the cookie store, so the login answer must have set
        // SESSION_COOKIE.
        Global.setSessionKey(SwiftCookieStore.getInstance().getCookieValue(BackendServer.SESSION_COOKIE));
    }

    /** The device loses its network, as the app sees it. */
    public static void offline() {
        // A null active network is what the app reads as offline.
        Shadows.shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    /** The device is on Wi-Fi again. */
    public static void wifi() {
        Shadows.shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // 15 s deadline; each round idles the main looper, then sleeps 20 ms so the network
        // threads can go on.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                // A null result counts as not yet.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Exceptions thrown by the condition, and interrupts, fail the test instead of being
            // swallowed.
            throw new AssertionError(e);
        }
        fail("timed out waiting for " + what);
    }

    /** The activity that the given one started last, or null. */
    public static Intent nextStarted(Activity activity) {
        // Each call consumes one intent; once all have been taken it returns null.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity activity, int id) {
        View v = activity.findViewById(id);
        return ((TextView) v).getText().toString();
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and makes the window visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
