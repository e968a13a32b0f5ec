/*
 * Tests the cookie store. It covers parsing, lookup that ignores case, keeping one file per cookie
 * in the app's files directory, expiry and reloading. It also covers a concurrency case and the
 * cookie filter's whitelist. Fresh stores are built by reflection through the private Context
 * constructor, so each new instance reads the files again as it would at app start.
 */
package com.calrero.bh.framework;

import android.content.Context;

import com.calrero.bh.testutil.BhTest;
import com.calrero.swift.httpclient.inters.impl.cookiemanager.SimpleCookieFilterImpl;
import com.calrero.swift.httpclient.inters.impl.cookiemanager.SwiftCookieStore;
import com.calrero.swift.util.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cookie store: kept by name in memory and one file each, dropped when expired, reloaded at start. */
public class SwiftCookieStoreTest extends BhTest {

    private static SwiftCookieStore newStore(Context context) throws Exception {
        // Goes around the singleton so that a second instance reloads from disk.
        Constructor<SwiftCookieStore> c = SwiftCookieStore.class.getDeclaredConstructor(Context.class);
        c.setAccessible(true);
        return c.newInstance(context);
    }

    @Test
    public void cookiesAreKeptExpireAndReloadFromTheirFiles() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = app.getFilesDir();
        SwiftCookieStore store = newStore(app);

        // One Set-Cookie value carries three cookies separated by '#'; looking up "A" finds "a",
        // so names match regardless of case.
        store.addCookies(Collections.singletonMap("Set-Cookie", "a=1; path=/#b=2; max-age=3600#c=3"));
        assertEquals("1", store.getCookieValue("A"));
        assertEquals("2", store.getCookieValue("b"));
        assertTrue(new File(dir, "cookie_b").exists());
        // A later value for the same name replaces the kept one.
        store.addCookies(Collections.singletonMap("Set-Cookie", "a=9"));
        assertEquals("9", store.getCookieValue("a"));

        // a cookie sent already expired removes the kept one and its file
        store.addCookies(Collections.singletonMap("Set-Cookie", "c=x; max-age=0"));
        assertNull(store.getCookieValue("c"));
        assertFalse(new File(dir, "cookie_c").exists());
        String header = store.getCookieHeader().get("Cookie");
        // The header order is not fixed, so both orders are accepted; b is written with its
        // computed expires date and a without one.
        assertTrue(header, header.matches("(a=9 ; b=2;expires=.* GMT|b=2;expires=.* GMT ; a=9)"));

        // at start the files are read again, and one that ran out meanwhile is dropped with its file
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cookie_old"))) {
            // The file follows the store's "cookie_" plus name naming, with an expires attribute
            // already in the past.
            out.write("old=1;expires=Thu, 01-Jan-2015 00:00:00 GMT;path=/".getBytes(StandardCharsets.UTF_8));
        }
        SwiftCookieStore reloaded = newStore(app);
        assertEquals("9", reloaded.getCookieValue("a"));
        assertEquals("2", reloaded.getCookieValue("b"));
        assertNull(reloaded.getCookieValue("old"));
        assertFalse(new File(dir, "cookie_old").exists());

        reloaded.clear();
        // clear leaves no header at all and removes the files, so a new store finds nothing.
        assertNull(reloaded.getCookieHeader());
        assertNull(newStore(app).getCookieValue("a"));
    }

    @Test
    public void aHeaderBuiltWhileAnotherThreadClearsExpiredOnesDoesNotHang() throws Exception {
        SwiftCookieStore store = newStore(RuntimeEnvironment.getApplication());
        store.addCookies(Collections.singletonMap("Set-Cookie", "a=1"));
        Thread header = new Thread(store::getCookieHeader);
        // the other thread is inside the store's own monitor when the header is asked for, and
        // clears expired cookies while the header is being built
        Thread expiry = new Thread(() -> {
            synchronized (store) {
                header.start();
                while (header.isAlive() && header.getState() != Thread.State.BLOCKED) {
                    Thread.yield();
                }
                store.clearExpired();
            }
        });
        // Daemon threads cannot keep the JVM alive if they hang, so the assertion below reports
        // the hang instead.
        header.setDaemon(true);
        expiry.setDaemon(true);
        expiry.start();
        expiry.join(5000);
        header.join(5000);
        assertFalse(header.isAlive() || expiry.isAlive());
        store.clear();
    }

    @Test
    public void theCookieFilterLoadsItsStoredWhiteList() {
        // The whitelist is stored as a JSON array in shared preferences before the filter is
        // constructed.
        SharedPreferencesManager.putString(SharedPreferencesManager.NEED_COOKIE_LIST, "[\"sid\"]");
        SimpleCookieFilterImpl filter = new SimpleCookieFilterImpl();
        assertTrue(filter.isEnabled("sid"));
        assertFalse(filter.isEnabled("other"));
    }
}
