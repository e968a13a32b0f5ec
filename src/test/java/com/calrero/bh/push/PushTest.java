/*
 * Sends push broadcasts to the app's receiver and checks what follows: the client id stored as
 * push token in Global and on the test server, notifications built from a JSON payload, the intent
 * a tap carries, and receipts kept in SpUtils under "push_msgid" when sending them fails.
 * noScreens runs before each test and drops every activity tracked by ActivityManager and
 * ScreenManager, because whether a screen is open decides where a tap leads. broadcast sends an
 * explicit intent and idles. push wraps a message id and payload in the bundle form with action
 * 10001.
 */
package com.calrero.bh.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.TabHomeFragmentActivity;
import com.calrero.bh.activity.CommonWebViewActivity;
import com.calrero.bh.activity.LoginActivity;
import com.calrero.bh.activity.MainActivity;
import com.calrero.bh.activity.NotifyBlankActivity;
import com.calrero.bh.testutil.BhTest;
import com.calrero.bh.util.ScreenManager;
import com.calrero.bh.util.SpUtils;
import com.calrero.swift.activity.ActivityManager;
import com.calrero.swift.httpclient.inters.impl.cookiemanager.SwiftCookieStore;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push jobs: the client id registered at home start, a push message shown, tapped and receipted. */
public class PushTest extends BhTest {
    private static final long HR = 10001;

    private Context app;

    @Before
    public void noScreens() {
        app = RuntimeEnvironment.getApplication();
        // Every tracked activity is destroyed and popped, so each test starts with no screen open.
        for (Activity a : ActivityManager.getInstance().getActivities()) {
            ActivityManager.getInstance().onDestroy(a);
            ScreenManager.getScreenManager().popActivity(a);
        }
        SwiftCookieStore.getInstance().clear();
    }

    private void broadcast(Bundle extras) {
        // An explicit component named by class delivers only to the push receiver; idling then
        // runs the main-looper work it posts.
        Intent intent = new Intent().setClassName(app.getPackageName(), "com.calrero.bh.receiver.GeTuiPushReceiver");
        app.sendBroadcast(intent.putExtras(extras));
        idle();
    }

    private void push(String msgid, String payload) {
        Bundle b = new Bundle();
        // Action 10001 carries a message payload; 10002, used below, carries a client id.
        b.putInt("action", 10001);
        b.putString("taskid", "t-" + msgid);
        b.putString("messageid", msgid);
        b.putByteArray("payload", payload.getBytes());
        broadcast(b);
    }

    private static String payload(String msgid, int mt) {
        // tl becomes the notification title and mc its text; cb's mt decides the tap: 1 opens url
        // with resId, 2 gives no tap.
        return "{\"msgid\":\"" + msgid + "\",\"tl\":\"新职位\",\"mc\":\"Java工程师 20k\",\"cb\":{\"mt\":" + mt
                + ",\"resId\":\"r9\",\"url\":\"http://127.0.0.1/m/job/9.html\"}}";
    }

    private Notification waitNotification(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tests find mt 1 under notification id 1 and mt 2 under id 2.
        waitFor("notification " + id, () -> shadowOf(nm).getNotification(id) != null);
        return shadowOf(nm).getNotification(id);
    }

    private String shown(Notification n, int id) {
        // Inflating the RemoteViews into a throwaway parent lets the test read the texts the
        // notification shows.
        View v = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void theBlankScreenWithNoLayoutShowsItsStatusViewInTheWindow() {
        // Created without a layout of its own, the blank screen must still put its status view in
        // the window on showError.
        NotifyBlankActivity blank = Robolectric.buildActivity(NotifyBlankActivity.class).create().get();
        blank.showError();
        View status = blank.getWindow().getDecorView().findViewById(R.id.status_view);
        assertEquals(View.VISIBLE, status.getVisibility());
    }

    @Test
    public void homeStartRegistersThePushClientIdAndStoresItAsPushToken() {
        signIn("13800000001", 1);
        start(TabHomeFragmentActivity.class, new Intent());

        // Both the server's copy and Global's must be set before they are compared.
        waitFor("push token registered", () -> server.getPushToken(HR) != null && !Global.getPushToken().isEmpty());
        assertEquals(server.getPushToken(HR), Global.getPushToken());
        assertTrue(Global.getPushToken().matches("[0-9a-z]{32}"));
    }

    @Test
    public void pushMessageIsShownItsTapOpensThePageAndItsFailedReceiptIsKept() {
        start(LoginActivity.class, new Intent());
        // Counting first makes get(before) this push's feedback, whatever earlier pushes left.
        int before = PushManager.getInstance().getFeedbacks().size();
        push("m1", payload("m1", 1));

        PushManager.Feedback fb = PushManager.getInstance().getFeedbacks().get(before);
        assertEquals("t-m1", fb.taskid);
        assertEquals("m1", fb.messageid);
        // The receiver reports the message back with its task id, message id and action id 90001.
        assertEquals(90001, fb.actionid);
        Notification n = waitNotification(1);
        assertEquals("新职位", shown(n, R.id.title));
        assertEquals("Java工程师 20k", shown(n, R.id.content));

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(CommonWebViewActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("action_push_job", tap.getAction());
        assertEquals("r9", tap.getStringExtra("res_id"));
        // With a screen open, the tap goes straight to the web page, which loads the payload's
        // url.
        CommonWebViewActivity page = start(CommonWebViewActivity.class, tap);
        assertEquals("http://127.0.0.1/m/job/9.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());

        // the receipt host is no server here: the failed receipt is kept
        waitFor("receipt kept", () -> "m1".equals(SpUtils.getKeyString("push_msgid", "")));
    }

    @Test
    public void onlyAnAlphanumericClientIdIsRegistered() throws Exception {
        signIn("13800000001", 1);
        Bundle b = new Bundle();
        b.putInt("action", 10002);
        b.putString("clientid", "id with space");
        broadcast(b);
        b.putString("clientid", "");
        broadcast(b);
        // An id with a space and an empty id are both refused; the sleep gives any registration
        // time to happen before the checks that none did.
        Thread.sleep(300);
        idle();
        assertNull(server.getPushToken(HR));
        assertEquals("", Global.getPushToken());

        // Mixed case is accepted, so the rule is letters and digits, not lowercase only.
        b.putString("clientid", "Ab12");
        broadcast(b);
        waitFor("registered", () -> "Ab12".equals(Global.getPushToken()));
        assertEquals("Ab12", server.getPushToken(HR));
    }

    @Test
    public void withNoScreenOpenTheTapGoesThroughTheSplashToThePage() {
        signIn("13800000001", 1);
        push("m5", payload("m5", 1));
        Intent tap = shadowOf(waitNotification(1).contentIntent).getSavedIntent();
        // Signed in but with no screen open, the tap goes to MainActivity marked with
        // extra_to_web.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("extra_to_web", false));

        // With the guide off, the splash goes on to home; three seconds of looper time let its
        // delayed step run.
        Global.setShowGudide(false);
        MainActivity splash = start(MainActivity.class, tap);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        final Intent[] home = {null};
        waitFor("splash goes on", () -> (home[0] = nextStarted(splash)) != null);
        assertEquals(TabHomeFragmentActivity.class.getName(), home[0].getComponent().getClassName());
        // Home, started with the splash's intent, opens the web page with the payload's url and
        // resId.
        Intent page = nextStarted(start(TabHomeFragmentActivity.class, home[0]));
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/m/job/9.html", page.getStringExtra("extra_url"));
        assertEquals("r9", page.getStringExtra("res_id"));
    }

    @Test
    public void otherPushesHaveNoTapAndFailedReceiptsStayKeptAcrossPushes() {
        push("m1", payload("m1", 2));
        // mt 2 gives a notification with no content intent.
        assertNull(waitNotification(2).contentIntent);
        waitFor("first receipt kept", () -> "m1".equals(SpUtils.getKeyString("push_msgid", "")));
        // the kept receipt is tried again with the next push; it fails again and stays, once
        push("m2", payload("m2", 2));
        // The stored value is the kept ids joined by commas in push order.
        waitFor("both kept", () -> "m1,m2".equals(SpUtils.getKeyString("push_msgid", "")));
    }
}
