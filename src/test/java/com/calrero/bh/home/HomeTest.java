package com.calrero.bh.home;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrero.bh.BaseFragment;
import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.TabHomeFragmentActivity;
import com.calrero.bh.activity.CommonWebViewActivity;
import com.calrero.bh.activity.chat.ChatActivity;
import com.calrero.bh.chat.ChatSupport;
import com.calrero.bh.fragment.ViewPagerFragment;
import com.calrero.bh.fragment.cv.CVFragment;
import com.calrero.bh.fragment.message.MessageFragment;
import com.calrero.bh.fragment.mine.MineFragment;
import com.calrero.bh.fragment.recommend.RecommendFragment;
import com.calrero.bh.message.MessageManager;
import com.calrero.bh.testutil.BhTest;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home screen: bottom tabs, message badge, tutorial, back to leave, start-up calls. */
public class HomeTest extends BhTest {

    /**
     * Chat is unbound and fully signed out before each test, so each test's binding is its own.
     */
    @Before
    public void logIn() {
        MessageManager.getInstance().unbind();
        waitFor("chat signed out", () -> EMClient.getInstance().getCurrentUser() == null);
        signIn(Login.HR, 1);
        Global.setShowTeach(false);
    }

    @Test
    public void homeStartsUpAndSwitchesBetweenItsFourTabs() {
        TabHomeFragmentActivity home = start(TabHomeFragmentActivity.class, new Intent());
        // Start-up sends these three requests, binds chat and shows the update dialog. The stored
        // push token must match the one the server holds for user 10001.
        waitFor("start-up calls", () -> server.getRequests().containsAll(java.util.Arrays.asList(
                "/leiting/bi/appStart.json", "/leiting/common/update.json", "/leiting/user/registPushToken.json"))
                && MessageManager.getInstance().EMBindSuccess() && ShadowDialog.getLatestDialog() != null
                && Global.getPushToken().equals(server.getPushToken(10001)));
        assertTrue(Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(str(R.string.tips_update, "1.0.2")));
        // Only the first tab exists at start; Mine is not created until opened.
        assertEquals(Collections.singletonList(RecommendFragment.class), visibleTabs(home));
        assertNull(Ui.find(home.getSupportFragmentManager(), MineFragment.class));

        // Indexed by the POS constants, so the loop assumes POS_PERSON is 0, POS_MSG 1, POS_CV 2
        // and POS_MINE 3.
        Class<?>[] tabs = {RecommendFragment.class, MessageFragment.class, CVFragment.class, MineFragment.class};
        for (int pos : new int[]{TabHomeFragmentActivity.POS_MSG, TabHomeFragmentActivity.POS_CV,
                TabHomeFragmentActivity.POS_MINE, TabHomeFragmentActivity.POS_PERSON}) {
            tab(home, pos).performClick();
            idle();
            assertEquals(Collections.singletonList(tabs[pos]), visibleTabs(home));
        }
    }

    @Test
    public void anIncomingMessageShowsItsCountOnTheMessagesTab() {
        TabHomeFragmentActivity home = start(TabHomeFragmentActivity.class, new Intent());
        waitFor("chat bound", () -> MessageManager.getInstance().EMBindSuccess());
        // Unread conversations left by other tests would add to the badge count.
        EMClient.getInstance().chatManager().markAllConversationsAsRead(); // left by other tests
        TextView badge = badge(tab(home, TabHomeFragmentActivity.POS_MSG));

        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT, "c20001");
        message.addBody(new EMTextMessageBody("您好"));
        message.setAttribute("extType", 1);
        // The message is ext type 1 and carries a sign the test server issues for sender, receiver
        // and text.
        message.setAttribute("extBody", "{\"sign\":\"" + server.issueSign("c20001", "bh10001", "您好") + "\"}");
        EMClient.getInstance().chatManager().deliverIncoming(message);
        waitFor("badge", () -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));

        // Opening the conversation counts it as read. The frames let the badge hide.
        MessageManager.getInstance().onConversionOpen("c20001");
        Ui.frames(30);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void unreadMessagesStoredWhileAwayShowTheirCountOnTheMessagesTabAtStart() {
        ChatSupport.resetChat();
        long t = System.currentTimeMillis();
        // Two unread messages from one sender, stored 2 s and 1 s before start, must show as 2
        // once chat binds.
        ChatSupport.history(ChatSupport.incoming("c20001", "您好", 1, t - 2000), ChatSupport.incoming("c20001", "在吗", 1, t - 1000));
        TabHomeFragmentActivity home = start(TabHomeFragmentActivity.class, new Intent());
        TextView badge = badge(tab(home, TabHomeFragmentActivity.POS_MSG));
        waitFor("chat bound", () -> MessageManager.getInstance().EMBindSuccess());
        Ui.frames(50);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void tutorialShowsOnceAndEachTapAdvancesIt() {
        Global.setShowTeach(true);
        TabHomeFragmentActivity home = start(TabHomeFragmentActivity.class, new Intent());
        View overlay = home.findViewById(R.id.teach_page);
        // Three tutorial pages; each shows only its own icon.
        int[] pages = {R.id.teach__icon1, R.id.teach__icon2, R.id.teach__icon3};
        for (int page = 0; page < 3; page++) {
            assertEquals(View.VISIBLE, overlay.getVisibility());
            for (int i = 0; i < 3; i++) {
                assertEquals(i == page, home.findViewById(pages[i]).getVisibility() == View.VISIBLE);
            }
            // Each tap moves on a page. After the third the overlay hides and the flag is cleared.
            tap(home);
        }
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(Global.isShowTeach());
        // taps reach the screen again
        tab(home, TabHomeFragmentActivity.POS_MINE).performClick();
        idle();
        assertEquals(Collections.singletonList(MineFragment.class), visibleTabs(home));

        // A second start reads the cleared flag and shows no tutorial.
        TabHomeFragmentActivity again = start(TabHomeFragmentActivity.class, new Intent());
        assertEquals(View.GONE, again.findViewById(R.id.teach_page).getVisibility());
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        TabHomeFragmentActivity home = start(TabHomeFragmentActivity.class, new Intent());
        home.onBackPressed();
        assertEquals(str(R.string.click_back), latestToast());
        assertFalse(home.isFinishing());
        // A back press 3 s after the last one no longer leaves; it starts the wait over, as the
        // first did.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // Only 2 s after the previous press, so this one leaves.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void notificationLaunchesAreHandedOnToTheChatOrTheWebPage() {
        // A push-job launch is handed on at once to the web page, with its URL.
        ActivityController<TabHomeFragmentActivity> controller = Robolectric.buildActivity(TabHomeFragmentActivity.class,
                new Intent("action_push_job").putExtra(CommonWebViewActivity.EXTRA_URL, "http://127.0.0.1/m/job/1001.html")).setup();
        Intent web = nextStarted(controller.get());
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/m/job/1001.html", web.getStringExtra(CommonWebViewActivity.EXTRA_URL));

        // A notification arriving through newIntent opens the chat with its em_id.
        controller.newIntent(new Intent("action_notification").putExtra("em_id", "c20001"));
        Intent chat = nextStarted(controller.get());
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("c20001", chat.getStringExtra("em_id"));
    }

    @Test
    public void offlineAtStartItRetriesWhenWifiComesBack() {
        // Offline at start: chat does not bind and no start-up call goes out.
        offline();
        TabHomeFragmentActivity home = start(TabHomeFragmentActivity.class, new Intent());
        idle();
        assertFalse(MessageManager.getInstance().EMBindSuccess());
        assertFalse(server.getRequests().contains("/leiting/bi/appStart.json"));

        wifi();
        // The connectivity broadcast is what makes home retry once Wi-Fi is back.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("start-up after Wi-Fi", () -> MessageManager.getInstance().EMBindSuccess()
                && server.getRequests().contains("/leiting/bi/appStart.json"));
    }

    /**
     * Lists the tab fragments that are added and not hidden. Only one tab is shown at a time.
     */
    static List<Class<?>> visibleTabs(TabHomeFragmentActivity home) {
        List<Class<?>> out = new ArrayList<>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // the CV tab puts its pager into the activity's manager too, inside its own view
            if (f instanceof BaseFragment && !(f instanceof ViewPagerFragment) && f.isAdded() && !f.isHidden()) {
                out.add(f.getClass());
            }
        }
        return out;
    }

    /**
     * Depth-first; returns the first view whose class is named BadgeTextView, or null if none.
     */
    private static TextView badge(View view) {
        if (view.getClass().getSimpleName().equals("BadgeTextView")) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = badge(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Signs in, starts home with no tutorial and opens the tab at pos. */
    static TabHomeFragmentActivity openTab(String account, int kind, int pos) {
        signIn(account, kind);
        Global.setShowTeach(false);
        TabHomeFragmentActivity home = start(TabHomeFragmentActivity.class, new Intent());
        tab(home, pos).performClick();
        // Three frames let the tab switch settle.
        Ui.frames(3);
        return home;
    }

    static View tab(TabHomeFragmentActivity home, int pos) {
        // The bottom bar's children are in POS order.
        return ((ViewGroup) home.findViewById(R.id.bottom_navigation_bar_item_container)).getChildAt(pos);
    }

    private static void tap(TabHomeFragmentActivity home) {
        // A down and an up at the same spot and time make one tap.
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
