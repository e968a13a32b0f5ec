/*
 * Tests the Messages tab's conversation list and the unread badge on the home screen.
 * Conversations are seeded as message history, sometimes with a cached profile, before home binds
 * chat. The tab is then selected on the bottom navigation bar. Each list row is flattened into a
 * "name|text|time|unread" string for comparison. Opening a row marks its conversation read, a long
 * press offers deletion, and the badge is checked after each step.
 */
package com.calrero.bh.chat;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calrero.bh.R;
import com.calrero.bh.TabHomeFragmentActivity;
import com.calrero.bh.activity.chat.ChatActivity;
import com.calrero.bh.message.ConversationInfo;
import com.calrero.bh.db.UserSimpleInfoDao;
import com.calrero.bh.message.MessageManager;
import com.calrero.bh.net.result.UserSimpleInfo;
import com.calrero.bh.testutil.BhTest;
import com.calrero.bh.util.Utiles;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Messages tab (MessageFragment) and the home badge. */
public class MessagesTabTest extends BhTest {
    private TabHomeFragmentActivity home;

    @Before
    public void setUp() {
        ChatSupport.resetChat();
        signIn("13800000001", 1);
        // the user's database outlives a test
        UserSimpleInfoDao.getInstance().deleteTable(UserSimpleInfo.class);
    }

    private RecyclerView openTab() {
        home = ChatSupport.bindAtHome();
        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        idle();
        return (RecyclerView) home.findViewById(R.id.msg_recycler_view);
    }

    @Test
    public void listsConversationsNewestFirstOpensAndDeletesThemWithTheBadgeFollowing() {
        long now = System.currentTimeMillis();
        ChatSupport.cachePeer(20001, "李明", "0", "c20001");
        // Three messages over two peers: the first peer has two unread and the newest message, so
        // it is listed first; the second has one job card, making the badge 3.
        ChatSupport.history(ChatSupport.incoming("c20001", "你好", 1, now - 60000),
                ChatSupport.incoming("c20002", "[职位]", 13, now - 50000),
                ChatSupport.incoming("c20001", "在吗", 1, now - 40000));

        RecyclerView list = openTab();
        waitFor("two rows", () -> list.getChildCount() == 2);
        // The row shows the cached name, the peer's latest text, its formatted time and the unread
        // count 2.
        assertEquals("李明|在吗|" + Utiles.getEMChatDate(now - 40000) + "|2", row(list, 0));
        // no cached profile: the chat name stands in for the name
        assertEquals("c20002|" + str(R.string.msg_job) + "|" + Utiles.getEMChatDate(now - 50000) + "|1", row(list, 1));
        assertEquals("3", ChatSupport.badge(home));

        list.getChildAt(0).performClick();
        Intent chat = nextStarted(home);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("c20001", chat.getStringExtra(ChatActivity.EXTRA_EMID));
        idle();
        // Opening the chat marks that row read, so its unread field is hidden and the badge drops
        // by two to "1".
        assertEquals("李明|在吗|" + Utiles.getEMChatDate(now - 40000) + "|", row(list, 0));
        assertEquals("1", ChatSupport.badge(home));

        // A long press on the second row opens a dialog whose first item is the delete entry.
        list.getChildAt(1).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        assertEquals(str(R.string.msg_delete), ((TextView) items.getAdapter().getView(0, null, items)
                .findViewById(android.R.id.text1)).getText().toString());
        shadowOf(dialog).clickOnItem(0);
        idle();
        assertEquals(1, list.getChildCount());
        // With only the read conversation left, the badge shows an empty string rather than "0".
        assertEquals("", ChatSupport.badge(home));
        // Deletion removes the conversation from the message manager as well, leaving one.
        assertTrue(MessageManager.getInstance().getAllConversion().size() == 1);
    }

    @Test
    public void aRowWithAConversationIsNotEqualToOneWithout() {
        ChatSupport.history(ChatSupport.incoming("c20001", "你好", 1, System.currentTimeMillis()));
        EMClient.getInstance().login(ChatSupport.ME, "x", new ChatSupport.NoCallBack());
        ConversationInfo peer = new ConversationInfo();
        peer.conversation = EMClient.getInstance().chatManager().getConversation("c20001");
        ConversationInfo none = new ConversationInfo();
        // Equality is checked in both directions, so a row without a conversation must compare
        // unequal from either side.
        assertFalse(peer.equals(none));
        assertFalse(none.equals(peer));
    }

    /**
     * The unread field is empty when its view is hidden, so a read row ends with "|".
     */
    private static String row(RecyclerView list, int i) {
        View v = list.getChildAt(i);
        TextView unread = (TextView) v.findViewById(R.id.msg_item_unread);
        return text(v, R.id.msg_item_name) + "|" + text(v, R.id.msg_item_text) + "|" + text(v, R.id.msg_item_time) + "|"
                + (unread.getVisibility() == View.VISIBLE ? unread.getText() : "");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
