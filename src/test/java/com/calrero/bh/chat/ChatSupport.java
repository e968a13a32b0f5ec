package com.calrero.bh.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrero.bh.MainApplication;
import com.calrero.bh.R;
import com.calrero.bh.TabHomeFragmentActivity;
import com.calrero.bh.db.UserSimpleInfoDao;
import com.calrero.bh.message.MessageManager;
import com.calrero.bh.net.result.UserSimpleInfo;
import com.calrero.bh.testutil.BhTest;
import com.calrero.swift.activity.ActivityManager;
import com.calrero.swift.activity.SwiftActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;



/** Login and a clean chat state for the chat tests (the app's singletons outlive a test). */
public final class ChatSupport {
    static final String ME = "bh10001";

    private ChatSupport() {
    }

    /** Drops the last test's manager and signs the chat client out, with the stored conversations of ME gone. */
    public static void resetChat() {
        // The previous test's manager still listens on the singleton client. Unhooking it keeps it
        // from handling this test's messages and connection events.
        MessageManager old = MainApplication.getMessageManger();
        EMClient client = EMClient.getInstance();
        if (old != null) {
            client.chatManager().removeMessageListener(old);
            client.removeConnectionListener(old);
        }
        MainApplication.setMessageManger(null);
        // screens of earlier tests are still listed as alive
        for (Activity a : SwiftActivity.getActivities()) {
            ActivityManager.getInstance().onDestroy(a);
        }
        client.logout(false);
        // A failure count left by an earlier test would make the login below fail.
        client.failNextLogins(0);
        // Signing in as ME makes its stored conversations the ones loaded and deleted. The final
        // logout leaves the client signed out, as each test expects at start.
        client.login(ME, "x", new NoCallBack());
        client.chatManager().loadAllConversations();
        // A copy of the keys is walked, so the deletions cannot disturb the iteration.
        for (String peer : new ArrayList<>(client.chatManager().getAllConversations().keySet())) {
            client.chatManager().deleteConversation(peer, true);
        }
        client.logout(false);
    }

    /** A text from a peer, as the chat server would hand it over. */
    public static EMMessage incoming(String from, String text, int extType, long time) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT, from);
        m.addBody(new EMTextMessageBody(text));
        // extType is the app's own message kind. The tests pass 1 for a plain text and 13 for a
        // job card.
        m.setAttribute("extType", extType);
        m.setTo(ME);
        m.setMsgTime(time);
        return m;
    }

    /** Messages that reached ME while the app was not running (stored unread in the client's DB). */
    public static void history(EMMessage... messages) {
        EMClient client = EMClient.getInstance();
        // Delivery needs a signed-in user. The logout afterwards leaves the sign-in to the app's
        // home start.
        client.login(ME, "x", new NoCallBack());
        for (EMMessage m : messages) {
            client.chatManager().deliverIncoming(m);
        }
        client.logout(false);
    }

    /** A peer's profile as the app caches it in the usersimple table. */
    static void cachePeer(long userId, String name, String sex, String emName) {
        UserSimpleInfo info = new UserSimpleInfo();
        info.userId = userId;
        info.name = name;
        info.sex = sex;
        info.emName = emName;
        UserSimpleInfoDao.getInstance().createOrUpdate(info);
    }

    /** Home start binds the chat (history is seeded before it). */
    static TabHomeFragmentActivity bindAtHome() {
        TabHomeFragmentActivity home = BhTest.start(TabHomeFragmentActivity.class, null);
        // Waits on the manager's success flag, so a failed bind makes this time out instead of
        // returning.
        BhTest.waitFor("chat bind", () -> MessageManager.getInstance().EMBindSuccess());
        return home;
    }

    /** The text of the home's Messages badge, "" while it is hidden. */
    static String badge(Activity home) {
        // Idles first so that a badge change queued on the main looper is shown before it is read.
        BhTest.idle();
        TextView badge = findBadge(home.findViewById(R.id.bottom_navigation_bar));
        return badge == null ? "" : badge.getText().toString();
    }

    private static TextView findBadge(View v) {
        // The badge view is matched by its simple class name. Only a visible badge with text
        // counts, so a hidden or empty one reads as "".
        if (v.getClass().getSimpleName().equals("BadgeTextView") && v.getVisibility() == View.VISIBLE
                && ((TextView) v).length() > 0) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findBadge(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Login and logout results are ignored here. The tests check the client's state afterwards
     * instead.
     */
    static class NoCallBack implements EMCallBack {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String error) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    }
}
