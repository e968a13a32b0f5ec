/*
 * Exercises ChatActivity against the Hyphenate message store and a test server. Before each test,
 * chat state is reset and a user is signed in; history is then seeded with ChatSupport, and a chat
 * is opened with ChatActivity.startChat from the home tabs, starting the intent it produces. Rows
 * are read by binding adapter view holders off-screen and turning their texts into "name: body"
 * strings. Sending goes through the emoticon keyboard, and status checks read the stored
 * conversation, where sent messages stay in progress until the server signs them. The fields are
 * set by bindAtHome and open and shared by the helpers within one test.
 */
package com.calrero.bh.chat;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calrero.bh.Constant;
import com.calrero.bh.MainApplication;
import com.calrero.bh.R;
import com.calrero.bh.TabHomeFragmentActivity;
import com.calrero.bh.activity.CommonWebViewActivity;
import com.calrero.bh.activity.JobListActivity;
import com.calrero.bh.activity.chat.ChatActivity;
import com.calrero.bh.activity.localimg.LocalImageActivity;
import com.calrero.bh.activity.localimg.ReleaseImageItem;
import com.calrero.bh.activity.localimg.ShowImagLocalActivity;
import com.calrero.bh.testutil.BhTest;
import com.calrero.bh.widget.ptr.view.PullRefreshRecyclerView;
import com.emkboard.XhsEmoticonsKeyBoard;
import com.emkboard.common.widget.SimpleAppsGridView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen: ChatActivity, ChatAdapter and MessageSender. */
public class ChatScreenTest extends BhTest {
    /**
     * Home tabs activity passed to startChat; open reads the next intent it started.
     */
    private TabHomeFragmentActivity home;
    private ChatActivity chat;
    private RecyclerView list;
    private XhsEmoticonsKeyBoard keyBoard;

    @Before
    public void setUp() {
        ChatSupport.resetChat();
        signIn("13800000001", 1);
    }

    private void bindAtHome() {
        home = ChatSupport.bindAtHome();
    }

    /** The chat screen as startChat opens it from home; waits until the peer is resolved. */
    private void open(String peerName) {
        // Needs bindAtHome and a startChat call first, since it starts whatever home started last.
        chat = start(ChatActivity.class, nextStarted(home));
        list = (RecyclerView) chat.findViewById(R.id.recycler_view);
        keyBoard = (XhsEmoticonsKeyBoard) chat.findViewById(R.id.key_board);
        if (peerName != null) {
            // The title is filled once the peer's info arrives; a null peerName skips the wait for
            // peers that never resolve.
            waitFor("peer", () -> peerName.equals(title()));
        }
    }

    private String title() {
        // The title lives in the action bar's custom view, not in the activity title.
        return ((TextView) chat.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu_title)).getText().toString();
    }

    private int rows() {
        return list.getAdapter().getItemCount();
    }

    /** The row at pos as the adapter binds it. */
    private View rowView(int pos) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder of the row's view type is bound, so any position can be read without
        // layout. Each call gives a new view, not the one on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    /** "name: text" of the row at pos (a card gives its job title), " !" when marked failed. */
    private String row(int pos) {
        View v = rowView(pos);
        // Row layouts differ by side and message kind, so the first name view present is used.
        String name = firstText(v, R.id.self_user_name, R.id.other_user_name, R.id.self_card_user_name,
                R.id.other_card_user_name, R.id.self_img_user_name, R.id.other_img_user_name, R.id.empty_user_name);
        // Image rows read as "[img]"; other rows give their text, or for a card its job title.
        String body = v.findViewById(R.id.self_img) != null || v.findViewById(R.id.other_img) != null ? "[img]"
                : firstText(v, R.id.self_msg, R.id.other_msg, R.id.card_job);
        View state = v.findViewById(R.id.msg_state);
        return name + ": " + body + (state != null && state.getVisibility() == View.VISIBLE ? " !" : "");
    }

    /**
     * Returns the text of the first id found in v, or "" when none is present.
     */
    private static String firstText(View v, int... ids) {
        for (int id : ids) {
            View t = v.findViewById(id);
            if (t != null) {
                return ((TextView) t).getText().toString();
            }
        }
        return "";
    }

    /**
     * Every message the SDK holds in the conversation named peer.
     */
    private static List<EMMessage> stored(String peer) {
        return EMClient.getInstance().chatManager().getConversation(peer).getAllMessages();
    }

    private static String text(EMMessage m) {
        // Casts the body, so it only works for text messages.
        return ((EMTextMessageBody) m.getBody()).getMessage();
    }

    private void send(String text) {
        keyBoard.getEtChat().setText(text);
        keyBoard.getBtnSend().performClick();
        // Idling lets the sent row reach the adapter.
        idle();
    }

    /** Taps a cell of the function panel (0 job, 1 ask for phone, 2 image). */
    private void func(int pos) {
        // The function panel is the SimpleAppsGridView. The cell's view is built here only to pass
        // to performItemClick.
        GridView apps = findGrid(keyBoard, true);
        apps.performItemClick(apps.getAdapter().getView(pos, null, apps), pos, pos);
        idle();
    }

    private static GridView findGrid(View v, boolean apps) {
        // Depth-first. apps true finds a SimpleAppsGridView and false finds the first other
        // GridView, the emoticons. Returns null when neither is found.
        if (v instanceof GridView && (v instanceof SimpleAppsGridView) == apps) {
            return (GridView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                GridView found = findGrid(g.getChildAt(i), apps);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void waitAllSent() {
        // True once every outgoing message in c20001 has SUCCESS; incoming messages are ignored.
        waitFor("sent", () -> {
            for (EMMessage m : stored("c20001")) {
                if (m.direct() == EMMessage.Direct.SEND && m.status() != EMMessage.Status.SUCCESS) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void openedByUserIdShowsHistoryAndSendsATextSignedByTheServer() throws Exception {
        ChatSupport.history(ChatSupport.incoming("c20001", "你好", 1, System.currentTimeMillis() - 60000));
        bindAtHome();
        // The numeric overload opens user 20001's chat, whose conversation is stored as c20001.
        ChatActivity.startChat(home, 20001L);
        open("李明");
        assertEquals(1, rows());
        assertEquals("李明: 你好", row(0));

        keyBoard.getEtChat().setText("方便聊聊吗");
        keyBoard.getBtnSend().performClick();
        // kept as being sent until the server's sign is back; the row shows before that
        assertEquals(EMMessage.Status.INPROGRESS, stored("c20001").get(1).status());
        idle();
        assertEquals("", keyBoard.getEtChat().getText().toString());
        assertEquals(2, rows());
        // Own rows carry the signed-in user's name.
        assertEquals("王丽: 方便聊聊吗", row(1));

        waitAllSent();
        EMMessage sent = stored("c20001").get(1);
        assertEquals(1, sent.getIntAttribute("extType"));
        JSONObject ext = sent.getJSONObjectAttribute("extBody");
        assertFalse(ext.getString("sign").isEmpty());
        // Sender kind 1 and receiver kind 0 are joined into one string so a single assertion
        // checks both.
        assertEquals("1|0", ext.getString("senderKind") + "|" + ext.getString("receiverKind"));
    }

    @Test
    public void byChatNameThePeerComesFromGetUsercInfosAndAnUnknownOneShowsTheError() {
        bindAtHome();
        // The string overload takes the chat name; the peer's name comes from the server's lookup.
        ChatActivity.startChat(home, "c20002");
        open("陈晓");
        assertEquals(View.GONE, chat.findViewById(R.id.error_view).getVisibility());

        ChatActivity.startChat(home, "c29999");
        open(null);
        waitFor("error", () -> chat.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        // An unknown chat name shows the error view and leaves the title empty.
        assertEquals("", title());
    }

    @Test
    public void historyShowsTheLatestTwentyAndEachPullTwentyOlder() {
        long t = System.currentTimeMillis() - 3600000;
        EMMessage[] all = new EMMessage[25];
        for (int i = 0; i < all.length; i++) {
            // 25 messages one second apart, starting an hour ago, so 消息0 is the oldest.
            all[i] = ChatSupport.incoming("c20001", "消息" + i, 1, t + i * 1000);
        }
        ChatSupport.history(all);
        bindAtHome();
        ChatActivity.startChat(home, "c20001");
        open("李明");
        // The first page holds the latest 20, 消息5 to 消息24, so row 0 is 消息5.
        assertEquals(20, rows());
        assertEquals("李明: 消息5", row(0));

        PtrFrameLayout ptr = (PtrFrameLayout) chat.findViewById(R.id.ptr_layout);
        // One pull adds the remaining five older messages at the top: 25 rows, with 消息0 first.
        ptr.autoRefresh(true);
        assertEquals(25, rows());
        assertEquals("李明: 消息0", row(0));
        assertEquals("李明: 消息24", row(24));
        // Lets the first refresh settle so the second pull is taken.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        ptr.autoRefresh(true);
        assertEquals(25, rows());
        assertEquals(str(R.string.no_more_msg), latestToast());
        // With nothing older left, the pull toasts no_more_msg and refreshing is disabled.
        assertFalse(ptr.isEnabled());
    }

    @Test
    public void aReusedChatScreenPagesTheNewPeersHistoryNotTheLastOnes() {
        ChatSupport.history(ChatSupport.incoming("c20001", "你好", 1, System.currentTimeMillis() - 60000));
        bindAtHome();
        ChatActivity.startChat(home, "c20001");
        // The controller is kept so newIntent can hand a second chat to the same activity
        // instance.
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, nextStarted(home)).setup();
        chat = screen.get();
        list = (RecyclerView) chat.findViewById(R.id.recycler_view);
        waitFor("peer", () -> "李明".equals(title()));

        ChatActivity.startChat(home, "c20002");
        // The reused screen must page c20002's history, which is empty: 0 rows and no_more_msg,
        // not c20001's message.
        screen.newIntent(nextStarted(home));
        waitFor("new peer", () -> "陈晓".equals(title()));
        ((PtrFrameLayout) chat.findViewById(R.id.ptr_layout)).autoRefresh(true);
        assertEquals(0, rows());
        assertEquals(str(R.string.no_more_msg), latestToast());
    }

    @Test
    public void sendsEmoticonsLongTextThePhoneQuestionAJobCardAndImages() throws Exception {
        bindAtHome();
        ChatActivity.startChat(home, "c20001");
        open("李明");

        GridView emoticons = findGrid(keyBoard, false);
        emoticons.getAdapter().getView(0, null, emoticons).performClick();
        String emoji = keyBoard.getEtChat().getText().toString();
        // Emoticon cell 0 puts U+1F600 into the input.
        assertEquals(new String(Character.toChars(0x1F600)), emoji);
        keyBoard.getBtnSend().performClick();
        idle();
        // 600 characters are typed; the stored message keeps only 500.
        send(new String(new char[600]).replace('\0', '长'));
        func(1);
        waitAllSent();
        assertEquals(3, stored("c20001").size());
        assertEquals(emoji, text(stored("c20001").get(0)));
        assertEquals(500, text(stored("c20001").get(1)).length());
        assertEquals(str(R.string.get_phone), text(stored("c20001").get(2)));

        // Cell 0 opens JobListActivity; picking a job there finishes it, and its result is handed
        // back to chat by hand.
        func(0);
        Intent pick = nextStarted(chat);
        assertEquals(JobListActivity.class.getName(), pick.getComponent().getClassName());
        JobListActivity jobs = start(JobListActivity.class, pick);
        RecyclerView jobRows = ((PullRefreshRecyclerView) jobs.findViewById(R.id.pull_refresh_view)).getRecyclerView();
        waitFor("jobs", () -> withText(jobRows, "Java开发工程师") != null);
        withText(jobRows, "Java开发工程师").performClick();
        assertTrue(jobs.isFinishing());
        shadowOf(chat).receiveResult(pick, shadowOf(jobs).getResultCode(), shadowOf(jobs).getResultIntent());

        // A small file in the cache dir stands as the picked image.
        File picked = file(new File(chat.getCacheDir(), "picked.jpg"));
        func(2);
        Intent pickImage = nextStarted(chat);
        assertEquals(LocalImageActivity.class.getName(), pickImage.getComponent().getClassName());
        // One image per pick.
        assertEquals(1, pickImage.getIntExtra("count", 0));
        Intent result = new Intent();
        result.putExtra("list", new ArrayList<>(Collections.singletonList(
                new ReleaseImageItem(1, -1, "", picked.getPath(), true, false))));
        shadowOf(chat).receiveResult(pickImage, Activity.RESULT_OK, result);
        // The file at the app's camera path must exist before result code 2001, which arrives with
        // no data, sends it.
        File shot = file(new File(Constant.CAMERA_PATH + ((MainApplication) chat.getApplication()).getCameraImgPath()));
        shadowOf(chat).receiveResult(pickImage, 2001, null);

        idle();
        // Six rows: the three texts, the job card and two images.
        assertEquals(6, rows());
        waitAllSent();
        List<EMMessage> sent = stored("c20001");
        assertEquals(13, sent.get(3).getIntAttribute("extType"));
        // The card is stored with extType 13 and the picked job's id, 1001, in extBody.
        assertEquals(1001, sent.get(3).getJSONObjectAttribute("extBody").getLong("jobId"));
        assertEquals(picked.getPath(), ((EMImageMessageBody) sent.get(4).getBody()).getLocalUrl());
        assertEquals(shot.getPath(), ((EMImageMessageBody) sent.get(5).getBody()).getLocalUrl());
        assertEquals("王丽: [img]", row(5));
        // The card row shows the job title only once its details come back from the server.
        waitFor("card details", () -> "王丽: Java开发工程师".equals(row(3)));
    }

    @Test
    public void aMessageTheServerRefusesToSignIsMarkedFailed() {
        bindAtHome();
        ChatActivity.startChat(home, "c20001");
        open("李明");
        // After the reset the server refuses to sign, so the next send ends as FAIL and its row
        // shows " !".
        server.reset();

        send("还在吗");
        waitFor("failed", () -> stored("c20001").get(0).status() == EMMessage.Status.FAIL);
        idle();
        assertEquals("王丽: 还在吗 !", row(0));
    }

    @Test
    public void aJobCardOpensTheJobPageAnImageThePreviewAndALongPressCopiesText() throws Exception {
        long t = System.currentTimeMillis() - 60000;
        EMMessage card = ChatSupport.incoming("c20001", "[职位]", 13, t);
        card.setAttribute("extBody", new JSONObject().put("jobId", 1001).put("jobKind", "1"));
        EMMessage image = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE, "c20001");
        EMImageMessageBody body = new EMImageMessageBody(new File("c20001.jpg"));
        body.setThumbnailUrl(server.getBaseUrl() + "/m/img/c20001.jpg");
        image.addBody(body);
        image.setMsgTime(t + 1000);
        EMMessage gone = ChatSupport.incoming("c20001", "[职位]", 13, t + 3000);
        gone.setAttribute("extBody", new JSONObject().put("jobId", 999).put("jobKind", "1"));
        // Seeded in time order, so rows 0 to 3 are the card, the image, the text and a card for
        // job 999, whose details never come.
        ChatSupport.history(card, image, ChatSupport.incoming("c20001", "我的电话13700000000", 1, t + 2000), gone);
        bindAtHome();
        ChatActivity.startChat(home, "c20001");
        open("李明");

        waitFor("card details", () -> "李明: Java开发工程师".equals(row(0)));
        View cardRow = rowView(0);
        assertEquals("20-30万|北京|3-5年|本科|示例科技有限公司", firstText(cardRow, R.id.card_pay) + "|"
                + firstText(cardRow, R.id.card_weizhi_text) + "|" + firstText(cardRow, R.id.card_jingyan_text) + "|"
                + firstText(cardRow, R.id.card_xueli_text) + "|" + firstText(cardRow, R.id.card_company));
        cardRow.findViewById(R.id.other_card_parent).performClick();
        Intent page = nextStarted(chat);
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // Tapping the card opens the job's page on the test server in CommonWebViewActivity.
        assertEquals(server.getBaseUrl() + "/m/job/1001.html", page.getStringExtra(CommonWebViewActivity.EXTRA_URL));

        rowView(1).findViewById(R.id.other_img).performClick();
        Intent preview = nextStarted(chat);
        assertEquals(ShowImagLocalActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(3, preview.getIntExtra("view_mode", 0));
        List<?> items = (List<?>) preview.getSerializableExtra("itemlist");
        // The preview gets view mode 3 and an item list whose first path is the image's thumbnail
        // URL.
        assertEquals(body.getThumbnailUrl(), ((ReleaseImageItem) items.get(0)).getPath());

        rowView(2).findViewById(R.id.msg_parent).performLongClick();
        // A long press opens a dialog whose first item copies the text to the clipboard.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("我的电话13700000000", clipboard.getText().toString());

        // the card row recycled for a job whose details never come shows and opens nothing of job 1001
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        // Binding one holder to row 0 and then row 3 mimics recycling; none of job 1001's fields
        // may stay, and a tap must start nothing.
        adapter.bindViewHolder(holder, 3);
        assertEquals("||", firstText(holder.itemView, R.id.card_job) + "|" + firstText(holder.itemView, R.id.card_pay)
                + "|" + firstText(holder.itemView, R.id.card_company));
        holder.itemView.findViewById(R.id.other_card_parent).performClick();
        assertEquals(null, nextStarted(chat));
    }

    private static File file(File f) throws Exception {
        // Creates the parent dirs, then writes three fixed bytes.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff});
        return f;
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    // Depth-first search for a TextView with exactly this text. Inside a
                    // RecyclerView it returns the direct child row that holds the text, so a click
                    // reaches the row's own listener.
                    return v instanceof RecyclerView ? g.getChildAt(i) : found;
                }
            }
        }
        return null;
    }
}
