/*
 * Tests the share board opened from a job page. It checks the four entries the board lists, the
 * WeChat request built from the page's ShareInfo, and the toast that follows WeChat's answer
 * coming back through WXEntryActivity, along with the QQ entries and a missing WeChat.
 * WXAPIFactory exposes static switches (installed, respErrCode) and a list of sent requests. The
 * tests set these before tapping and read them afterwards; @Before resets them and @After switches
 * installation off again.
 */
package com.calrero.bh.web;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calrero.bh.R;
import com.calrero.bh.activity.CommonWebViewActivity;
import com.calrero.bh.net.result.ShareInfo;
import com.calrero.bh.open.SocialApi;
import com.calrero.bh.open.share.Share;
import com.calrero.bh.testutil.BhTest;
import com.calrero.bh.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share from a job page: the board, WeChat through its stand-in and back through WXEntryActivity, QQ. */
public class ShareTest extends BhTest {
    private CommonWebViewActivity page;

    /**
     * Share and SocialApi keep the application context for the life of the process; each test here
     * has a new application, so they are dropped for WeChat's answer to start in this one.
     */
    @Before
    public void openJobPage() throws Exception {
        for (Class<?> type : new Class<?>[]{Share.class, SocialApi.class}) {
            for (Field f : type.getDeclaredFields()) {
                // Only static fields typed as the class itself are nulled, which drops the held
                // instance; other static fields are left alone.
                if (f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Every test starts with WeChat reported installed, answering ERR_OK, and with no recorded
        // requests, so sentReqs.get(0) is always this test's first request.
        WXAPIFactory.installed = true;
        WXAPIFactory.respErrCode = BaseResp.ErrCode.ERR_OK;
        WXAPIFactory.sentReqs.clear();
        ShareInfo info = new ShareInfo();
        info.url = server.getBaseUrl() + "/m/job/1001.html";
        info.title = "Java开发工程师";
        info.msg = "示例科技有限公司招聘Java开发工程师";
        info.img = "";
        page = WebPageTest.open(host -> CommonWebViewActivity.openWeb(host, info.url, info, 2));
    }

    @After
    public void noWeChat() {
        // These switches are static and outlive the test, so installation is switched off once
        // each test ends.
        WXAPIFactory.installed = false;
    }

    private GridView openBoard() {
        page.findViewById(R.id.right_img).performClick();
        // Tapping the share button shows the board as a dialog, and the latest dialog is taken to
        // be that board.
        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        return (GridView) board.findViewById(R.id.share_gride);
    }

    /** Taps a board entry; WeChat answers by starting WXEntryActivity, which is run here. */
    private void tap(int position) {
        GridView grid = openBoard();
        // The view argument is null and the id equals the position; performItemClick hands both to
        // the grid's item click listener.
        grid.performItemClick(null, position, position);
        idle();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A tap that starts no activity leaves answer null and skips this block. Otherwise the
        // started intent carries WeChat's answer; running WXEntryActivity through setup handles
        // it, after which the entry finishes itself.
        if (answer != null) {
            assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
            assertTrue(entry.isFinishing());
            idle();
        }
    }

    @Test
    public void weChatShareComesBackAsSuccess() {
        GridView grid = openBoard();
        ListAdapter adapter = grid.getAdapter();
        String[] names = new String[adapter.getCount()];
        for (int i = 0; i < names.length; i++) {
            ViewGroup cell = (ViewGroup) adapter.getView(i, null, grid);
            // Each cell comes from the adapter, and its second child is read as the label
            // TextView.
            names[i] = ((TextView) cell.getChildAt(1)).getText().toString();
        }
        assertEquals("[微信好友, 朋友圈, QQ, QQ空间]", java.util.Arrays.toString(names));
        // The board was opened only to read the names, so it is dismissed and tap opens a fresh
        // one.
        ShadowDialog.getLatestDialog().dismiss();

        tap(0);
        assertEquals(1, WXAPIFactory.sentReqs.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentReqs.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Java开发工程师", req.message.title);
        assertEquals("示例科技有限公司招聘Java开发工程师", req.message.description);
        assertEquals(server.getBaseUrl() + "/m/job/1001.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(str(R.string.share_success), latestToast());
        // The board is closed once the share has come back.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void momentsGoToTheTimelineAndCancelOrFailureComeBackAsSuch() {
        // respErrCode is what WeChat's answer carries, so setting it before a tap picks the toast
        // that follows: cancel here, send failure below.
        WXAPIFactory.respErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        tap(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.sentReqs.get(0)).scene);
        assertEquals(str(R.string.share_cancel), latestToast());

        WXAPIFactory.respErrCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        tap(0);
        // The second request sits at index 1 because sentReqs is cleared only in @Before.
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) WXAPIFactory.sentReqs.get(1)).scene);
        assertEquals(str(R.string.share_failed), latestToast());
    }

    @Test
    public void anAnswerReachingAnOpenWeChatEntryIsHandled() {
        // An entry activity that is already open and not finishing receives the answer through
        // onNewIntent rather than through a new start.
        ActivityController<WXEntryActivity> open = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup();
        assertFalse(open.get().isFinishing());
        openBoard().performItemClick(null, 0, 0);
        idle();
        open.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        idle();
        assertEquals(str(R.string.share_success), latestToast());
        assertTrue(open.get().isFinishing());
    }

    @Test
    public void qqAndMissingWeChatReportNotInstalled() {
        // Both QQ entries report QQ as not installed. With installed switched off, the WeChat
        // entry reports its own message and sends no request.
        tap(2);
        assertEquals(str(R.string.uninstall_qq), latestToast());
        tap(3);
        assertEquals(str(R.string.uninstall_qq), latestToast());
        WXAPIFactory.installed = false;
        tap(0);
        assertEquals(str(R.string.uninstall_weixin), latestToast());
        assertTrue(WXAPIFactory.sentReqs.isEmpty());
    }
}
