/*
 * Checks MainActivity, the splash screen. With a stored login it checks the session again, then
 * after the splash delay opens the home tabs and passes on launch extras. If the server refuses
 * the session it shows the server's message and opens login; offline it toasts validate_failed but
 * keeps the login and still opens home. The last test checks that the device uuid is fetched in
 * the background, stored in shared preferences and put into the request envelope built by
 * ParamHandler.
 */
package com.calrero.bh.account;

import android.content.Intent;
import android.os.Looper;

import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.TabHomeFragmentActivity;
import com.calrero.bh.activity.LoginActivity;
import com.calrero.bh.activity.MainActivity;
import com.calrero.swift.httpclient.inters.ParamHandler;
import com.calrero.swift.util.SharedPreferencesManager;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen after the first run: auto-login with a stored login, and the device uuid. */
public class SplashTest extends AccountTestBase {

    /**
     * Idles three seconds of virtual time, which is what the tests wait out before the splash
     * opens its next screen.
     */
    private static void splashTime() {
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
    }

    @Test
    public void storedLoginLogsInAgainAndOpensTheHomeTabsWithTheLaunchExtras() {
        // Storing a login makes the splash take the auto-login path.
        signIn("13800000001", 1);
        MainActivity splash = start(MainActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("push", "m1"));
        requestsFinished();
        // Even after the requests have answered, nothing opens before the splash time has passed.
        assertNull(nextStarted(splash));
        splashTime();
        Intent home = awaitStarted(splash);
        assertEquals(TabHomeFragmentActivity.class.getName(), target(home));
        assertEquals("m1", home.getStringExtra("push"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsShowsItsMessageAndOpensLogin() {
        // A login flag with a session key the test server does not know, so the check is answered
        // with its re-login message.
        Global.setLoginSuccess(true);
        Global.setSessionKey("expired");
        MainActivity splash = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(LoginActivity.class.getName(), target(awaitStarted(splash)));
        assertEquals("请重新登录", latestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkItShowsValidateFailedAndKeepsTheStoredLogin() {
        Global.setLoginSuccess(true);
        // Offline, the check fails, but the stored login flag is kept and home still opens after
        // the splash time.
        offline();
        MainActivity splash = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(str(R.string.validate_failed), latestToast());
        splashTime();
        assertEquals(TabHomeFragmentActivity.class.getName(), target(nextStarted(splash)));
        assertTrue(Global.isLoginSuccess());
    }

    @Test
    public void theDeviceUuidIsFetchedOnceStoredAndSentInEveryEnvelope() throws Exception {
        // The uuid is read as empty before the background fetch completes; waitFor polls shared
        // preferences until the fetch has stored one.
        assertEquals("", Global.getUUIDSync());
        waitFor("the uuid", () -> !SharedPreferencesManager.getString(ParamHandler.DEVICE_UUID, "").isEmpty());
        String uuid = Global.getUUIDSync();
        // Expected to be 32 lowercase hex digits.
        assertTrue(uuid, uuid.matches("[0-9a-f]{32}"));

        MainActivity splash = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        splashTime();
        assertEquals(LoginActivity.class.getName(), target(nextStarted(splash)));
        requestsFinished();
        // The splash's own requests leave the stored uuid unchanged, so it is fetched only once.
        assertEquals(uuid, Global.getUUIDSync());

        // getParamsString is a private static method, so reflection is used to call it with an
        // empty map. The JSON it returns must carry device_uuid.
        Method envelope = ParamHandler.class.getDeclaredMethod("getParamsString", HashMap.class);
        envelope.setAccessible(true);
        assertTrue(((String) envelope.invoke(null, new HashMap<String, Object>())).contains("\"device_uuid\":\"" + uuid + "\""));
    }
}
