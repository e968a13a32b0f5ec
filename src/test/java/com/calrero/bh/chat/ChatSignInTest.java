/*
 * Tests that starting the home screen signs the chat client in and reports each bind result to
 * listeners registered on the message manager, and how a failed sign-in is recovered from the chat
 * screen. Setup resets the chat state and signs a user in, then registers a listener that appends
 * every bind result to a list. The list's contents therefore record both the order and the outcome
 * of binds. Starting home blocks until that list has an entry, and opening a chat launches the
 * intent the home screen queued. Failures are forced by telling the client how many of its next
 * logins should fail.
 */
package com.calrero.bh.chat;

import android.view.View;
import android.widget.TextView;

import com.calrero.bh.R;
import com.calrero.bh.TabHomeFragmentActivity;
import com.calrero.bh.activity.chat.ChatActivity;
import com.calrero.bh.db.CreateDao;
import com.calrero.bh.message.MessageManager;
import com.calrero.bh.net.result.UserSimpleInfo;
import com.calrero.bh.testutil.BhTest;
import com.calrero.bh.util.Utils;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Chat sign-in at home start: MessageManager.bindEMChat. */
public class ChatSignInTest extends BhTest {
    /**
     * Every bind result in the order heard; tests compare its toString, e.g. "[false, true]" for a
     * failed bind followed by a successful retry.
     */
    private final List<Boolean> heard = new ArrayList<>();
    private TabHomeFragmentActivity home;

    /**
     * The listener is registered last, after the chat reset and the sign-in.
     */
    @Before
    public void setUp() {
        ChatSupport.resetChat();
        signIn("13800000001", 1);
        MessageManager.getInstance().addEMBindListener(heard::add);
    }

    /**
     * Blocks until at least one bind result has arrived, so callers can assert on the first result
     * straight away.
     */
    private void startHome() {
        home = start(TabHomeFragmentActivity.class, null);
        waitFor("bind result", () -> !heard.isEmpty());
    }

    /**
     * Goes through the same static starter the app uses, then starts the activity from the intent
     * that call queued on the home screen.
     */
    private ChatActivity openChat(String emId) {
        ChatActivity.startChat(home, emId);
        return start(ChatActivity.class, nextStarted(home));
    }

    /**
     * Reads the title from the action bar's custom view; tests poll it to tell when the peer's
     * profile has loaded.
     */
    private static String title(ChatActivity chat) {
        return ((TextView) chat.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu_title)).getText().toString();
    }

    @Test
    public void homeStartBindsTheChatAccountAndSignsTheClientIn() {
        startHome();

        assertEquals("[true]", heard.toString());
        assertEquals(ChatSupport.ME, EMClient.getInstance().getCurrentUser());
        UserSimpleInfo me = Utils.getUserSimpleByUserId(10001);
        assertEquals("王丽", me.name);
        assertEquals(ChatSupport.ME, me.emName);
    }

    @Test
    public void aCommonTableDaoKeepsItsClassWhenAnotherIsAskedFor() {
        CreateDao profiles = CreateDao.getInstance(UserSimpleInfo.class);
        CreateDao.getInstance(com.calrero.bh.model.UserSimpleInfo.class);
        assertEquals(UserSimpleInfo.class, profiles.getDao().getDataClass());
    }

    @Test
    public void aSignInFailingFourTimesShowsTheChatErrorWhoseRetryBindsAgain() {
        // With four failed logins queued, the bind reports false once and leaves no current user.
        EMClient.getInstance().failNextLogins(4);
        startHome();
        assertEquals("[false]", heard.toString());
        assertNull(EMClient.getInstance().getCurrentUser());

        ChatActivity chat = openChat("c20001");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.error_view).getVisibility());

        // three more failures: the fourth try of the retry gets through
        EMClient.getInstance().failNextLogins(3);
        // The error view's setting button retries the bind; the title appearing and a second, true
        // entry in the list show the retry succeeded.
        chat.findViewById(R.id.error_view_setting).performClick();
        waitFor("chat loaded", () -> "李明".equals(title(chat)));
        assertEquals("[false, true]", heard.toString());
        assertEquals(View.GONE, chat.findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void theDisconnectedBannerFollowsTheConnectionAndAReconnectRebinds() {
        // The bind is made to fail first so the chat opens in its error state, and the manual
        // login below can show the recovery.
        EMClient.getInstance().failNextLogins(4);
        startHome();
        ChatActivity chat = openChat("c20001");
        View banner = chat.findViewById(R.id.em_disconnected_tv);

        // the client gets its connection back: the screen binds again and loads
        EMClient.getInstance().login(ChatSupport.ME, "x", new ChatSupport.NoCallBack());
        waitFor("chat loaded", () -> "李明".equals(title(chat)));
        assertEquals(View.GONE, chat.findViewById(R.id.error_view).getVisibility());

        EMClient.getInstance().logout(false);
        // Runs pending main-thread work so the connection listeners have updated the banner before
        // it is checked.
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        EMClient.getInstance().login(ChatSupport.ME, "x", new ChatSupport.NoCallBack());
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }
}
