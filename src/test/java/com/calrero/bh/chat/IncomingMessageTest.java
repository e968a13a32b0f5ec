/*
 * Tests how incoming chat messages are handled once chat is bound. A message carrying the sign the
 * test server issues produces a notification and counts as unread. A message with a wrong sign, an
 * unhandled ext type or no sign is removed from its conversation without notifying. Each message
 * is built with the shared helpers, given an "extBody" JSON holding the sign, and handed to the
 * client's chat manager as if it had been delivered. Assertions read the posted notifications
 * through Robolectric's notification manager shadow and inspect the intents wrapped in their
 * pending intents to see which screen a tap would open.
 */
package com.calrero.bh.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.calrero.bh.Global;
import com.calrero.bh.MainApplication;
import com.calrero.bh.R;
import com.calrero.bh.TabHomeFragmentActivity;
import com.calrero.bh.activity.CommonWebViewActivity;
import com.calrero.bh.activity.MainActivity;
import com.calrero.bh.activity.chat.ChatActivity;
import com.calrero.bh.message.MessageManager;
import com.calrero.bh.testutil.BhTest;
import com.calrero.bh.util.Utils;
import com.calrero.swift.util.UserStoreUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Incoming messages: MessageManager.onMessageReceived, the sign check and the notification. */
public class IncomingMessageTest extends BhTest {
    private TabHomeFragmentActivity home;

    @Before
    public void setUp() {
        ChatSupport.resetChat();
        signIn("13800000001", 1);
    }

    private void bindAtHome() {
        home = ChatSupport.bindAtHome();
    }

    /** A text from the peer carrying the sign the server issued for it (or the given one). */
    private EMMessage fromPeer(String peer, String text, int extType, String sign) throws Exception {
        // issueSign is given the sender, the signed-in user and the text; a non-null sign argument
        // is used instead, so tests can send a forged value.
        EMMessage m = ChatSupport.incoming(peer, text, extType, System.currentTimeMillis());
        JSONObject ext = new JSONObject();
        ext.put("sign", sign == null ? server.issueSign(peer, ChatSupport.ME, text) : sign);
        // The sign travels in the "extBody" attribute; the job-card test later adds its jobId to
        // this same object.
        m.setAttribute("extBody", ext);
        return m;
    }

    /**
     * Lists every notification posted through the app's notification manager, read from its
     * Robolectric shadow.
     */
    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) MainApplication.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /**
     * A conversation that was never created counts as zero unread instead of failing on null.
     */
    private static int unread(String peer) {
        EMConversation c = EMClient.getInstance().chatManager().getConversation(peer);
        return c == null ? 0 : c.getUnreadMsgCount();
    }

    @Test
    public void aSignedMessageAtHomeNotifiesAndTheNotificationOpensTheChat() throws Exception {
        bindAtHome();
        EMClient.getInstance().chatManager().deliverIncoming(fromPeer("c20001", "您好，我对职位感兴趣", 1, null));
        waitFor("notification", () -> notifications().size() == 1);

        // getSavedIntent returns the intent the pending intent wraps, so the target screen and
        // extras are checked without sending it.
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("action_notification", open.getAction());
        assertEquals("c20001", open.getStringExtra(ChatActivity.EXTRA_EMID));
        assertEquals(1, unread("c20001"));
        assertEquals(1, MessageManager.getInstance().getUnreadCount());
    }

    @Test
    public void withNoScreenOpenTheNotificationStartsTheAppAndGoesOnToTheChat() throws Exception {
        Global.setShowGudide(false);
        // Home is fully set up so chat binds, then torn down, so the message below arrives while
        // no activity is running.
        ActivityController<TabHomeFragmentActivity> started = Robolectric.buildActivity(TabHomeFragmentActivity.class).setup();
        waitFor("chat bind", () -> MessageManager.getInstance().EMBindSuccess());
        started.pause().stop().destroy();

        EMClient.getInstance().chatManager().deliverIncoming(fromPeer("c20001", "在吗", 1, null));
        waitFor("notification", () -> notifications().size() == 1);
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        // With no screen open, the notification targets MainActivity rather than ChatActivity.
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        MainActivity splash = start(MainActivity.class, open);
        // Each poll moves the main looper's clock on by one second, letting any timed step in the
        // splash run until it queues the next activity.
        waitFor("home", () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        TabHomeFragmentActivity home = start(TabHomeFragmentActivity.class, nextStarted(splash));
        // The home screen started from the splash's intent queues the chat in turn, with the same
        // peer id, so the id survives both launches.
        Intent chat = nextStarted(home);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("c20001", chat.getStringExtra(ChatActivity.EXTRA_EMID));
    }

    /**
     * Counts every message kept in the peer's conversation; zero covers both an emptied and a
     * never-created conversation.
     */
    private static int stored(String peer) {
        EMConversation c = EMClient.getInstance().chatManager().getConversation(peer);
        return c == null ? 0 : c.getAllMessages().size();
    }

    @Test
    public void aBadSignAnUnknownTypeOrAMissingSignIsRemovedUnseen() throws Exception {
        bindAtHome();
        // Three rejects: a forged sign, ext type 2 with a valid sign, and a message with no
        // extBody at all.
        EMClient.getInstance().chatManager().deliverIncoming(fromPeer("c20001", "伪造", 1, "0000"));
        EMClient.getInstance().chatManager().deliverIncoming(fromPeer("c20001", "未知类型", 2, null));
        EMClient.getInstance().chatManager().deliverIncoming(ChatSupport.incoming("c20001", "无签名", 1,
                System.currentTimeMillis()));
        waitFor("removed", () -> stored("c20001") == 0);
        // Waiting for the store to empty only proves removal; idling drains any later main-thread
        // work before checking that nothing was notified or counted.
        idle();
        assertTrue(notifications().isEmpty());
        assertEquals(0, MessageManager.getInstance().getUnreadCount());
    }

    @Test
    public void theOpenChatShowsItsPeersMessageReadWhileAnotherPeerNotifies() throws Exception {
        bindAtHome();
        ChatActivity.startChat(home, "c20001");
        ChatActivity chat = start(ChatActivity.class, nextStarted(home));
        RecyclerView rows = (RecyclerView) chat.findViewById(R.id.recycler_view);
        // The message is sent only after the peer's profile is cached for its chat id.
        waitFor("peer", () -> Utils.getUserSimpleByEmId("c20001") != null);

        EMClient.getInstance().chatManager().deliverIncoming(fromPeer("c20001", "在吗", 1, null));
        waitFor("shown", () -> rows.getAdapter().getItemCount() == 1);
        // The open chat shows its peer's message and marks it read, so its unread count stays at
        // zero.
        assertEquals(0, unread("c20001"));

        EMClient.getInstance().chatManager().deliverIncoming(fromPeer("c20002", "您好", 1, null));
        waitFor("notification", () -> notifications().size() == 1);
        // The other peer's message adds no row to the open chat; it notifies instead and raises
        // the home badge to "1".
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("c20002", shadowOf(notifications().get(0).contentIntent).getSavedIntent()
                .getStringExtra(ChatActivity.EXTRA_EMID));
        assertEquals("1", ChatSupport.badge(home));
    }

    @Test
    public void withChatNotificationsOffOnlyTheBadgeCounts() throws Exception {
        bindAtHome();
        // commit writes the preference synchronously, so it is in place before the message is
        // delivered.
        MainApplication.getApplication().getSharedPreferences(UserStoreUtil.fileName, Context.MODE_PRIVATE)
                .edit().putBoolean("chat_notification", false).commit();
        EMClient.getInstance().chatManager().deliverIncoming(fromPeer("c20001", "在吗", 1, null));
        // Waits on the badge rather than on a notification, since with the preference off the
        // unread count still rises while nothing is posted.
        waitFor("badge", () -> "1".equals(ChatSupport.badge(home)));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aJobCardsNotificationOpensTheJobPage() throws Exception {
        bindAtHome();
        // Ext type 13 is the job card; its jobId is added to the same extBody after the sign was
        // issued from peer, user and text.
        EMMessage card = fromPeer("c20001", "[职位]", 13, null);
        card.getJSONObjectAttribute("extBody").put("jobId", 1001L);
        EMClient.getInstance().chatManager().deliverIncoming(card);
        waitFor("notification", () -> notifications().size() == 1);

        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertTrue(open.getBooleanExtra(ChatActivity.EXTRA_TO_WEB, false));
        assertEquals(1001L, open.getLongExtra(ChatActivity.EXTRA_JOBID, 0));
        // Starting the chat from the notification's intent at once starts CommonWebViewActivity
        // with the same job id under "extra_jobid".
        ChatActivity chat = start(ChatActivity.class, open);
        Intent page = nextStarted(chat);
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1001L, page.getLongExtra("extra_jobid", 0));
    }
}
