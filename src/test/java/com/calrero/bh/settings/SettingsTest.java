/*
 * Tests the settings area. Each settings entry opens its screen, and log-out shows a confirmation
 * where cancel keeps the session. The push switch loads the stored state and saves each click, and
 * the about screen has links plus two dialogs hidden behind five taps. The helpers read results
 * through Robolectric's queue of started intents and its latest dialog; dialogText is also used by
 * VersionTest.
 */
package com.calrero.bh.settings;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.activity.CommonWebViewActivity;
import com.calrero.bh.activity.setting.AppAboutActivity;
import com.calrero.bh.activity.setting.AppNotificationActivity;
import com.calrero.bh.activity.setting.AppSettingActivity;
import com.calrero.bh.activity.setting.FeedBackActivity;
import com.calrero.bh.testutil.BhTest;
import com.calrero.bh.util.LPAlert;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The settings screen, the push switch and the about screen. */
public class SettingsTest extends BhTest {

    @Test
    public void entriesOpenTheirScreensAndLogOutAsksFirst() {
        signIn("13800000001", 1);
        AppSettingActivity settings = start(AppSettingActivity.class, new Intent());
        // Each assertOpens takes the next started intent from the queue, so the entries are
        // checked one click at a time.
        assertOpens(settings, R.id.relative_notification, AppNotificationActivity.class);
        assertOpens(settings, R.id.relative_suggest, FeedBackActivity.class);
        assertOpens(settings, R.id.relative_about, AppAboutActivity.class);

        settings.findViewById(R.id.app_exit).performClick();
        // The confirmation is the latest dialog Robolectric saw shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("是否退出登录", dialogText(confirm, R.id.contenta));
        assertEquals("取消", dialogText(confirm, R.id.btn_cancel));
        assertEquals("退出", dialogText(confirm, R.id.btn_ok));
        confirm.findViewById(R.id.btn_cancel).performClick();
        idle();
        assertFalse(confirm.isShowing());
        // Cancel starts no screen and leaves the server with its one session.
        assertNull(nextStarted(settings));
        assertEquals("cancel keeps the session", 1, server.getSessionCount());
    }

    @Test
    public void pushSwitchShowsTheServerStateAndStoresEachClick() {
        signIn("13800000001", 1);
        int me = Global.getUserId();
        AppNotificationActivity screen = start(AppNotificationActivity.class, new Intent());
        final CheckBox box = (CheckBox) screen.findViewById(R.id.is_open_notification);
        // The box is checked only once the server's answer arrives, so the test waits rather than
        // asserting on start.
        waitFor("the stored state (on) in the box", box::isChecked);

        // Each click sends the new state; the test polls the server until it reflects it.
        box.performClick();
        waitFor("push stored off", () -> !server.isPushOpen(me));
        box.performClick();
        waitFor("push stored on", () -> server.isPushOpen(me));
        assertTrue(box.isChecked());
    }

    @Test
    public void aboutShowsVersionDialsTheHotlineAndFiveTapsShowUserIdAndChannel() {
        signIn("13800000001", 1);
        AppAboutActivity about = start(AppAboutActivity.class, new Intent());
        assertEquals("当前版本 1.0.1", text(about, R.id.tv_version));

        about.findViewById(R.id.tv_hotline).performClick();
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in.
        Intent dial = nextStarted(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        about.findViewById(R.id.tv_web).performClick();
        // Web links open in CommonWebViewActivity, with the address passed as its EXTRA_URL extra.
        assertEquals("https://www.sample-jobs.example", nextStarted(about).getStringExtra(CommonWebViewActivity.EXTRA_URL));
        about.findViewById(R.id.tv_weibo).performClick();
        assertEquals("http://e.weibo.com/samplejobs", nextStarted(about).getStringExtra(CommonWebViewActivity.EXTRA_URL));

        // Five taps on the logo show a dialog with the signed-in user's id.
        Dialog userId = tapFiveTimes(about, R.id.logo);
        assertEquals("用户ID", dialogText(userId, R.id.mydia_title));
        assertEquals("10001", dialogText(userId, R.id.contenta));
        userId.findViewById(R.id.btn_cancel).performClick();
        // After cancel, four new taps show nothing and the fifth shows the dialog again, so the
        // tap count restarted.
        assertEquals("the count starts again after confirming", "10001", dialogText(tapFiveTimes(about, R.id.logo), R.id.contenta));

        // Five taps on this view show a dialog with the app's channel.
        Dialog channel = tapFiveTimes(about, R.id.tv_group_qq);
        assertEquals("Current Channel", dialogText(channel, R.id.mydia_title));
        assertEquals("baidu", dialogText(channel, R.id.contenta));
    }

    @Test
    public void aSingleChoiceAlertReturnsTheDialogItShows() {
        AppSettingActivity settings = start(AppSettingActivity.class, new Intent());
        // Checks that showAlert returns the same dialog it shows, so callers can dismiss it.
        Dialog choice = LPAlert.showAlert(settings, "提示", new String[]{"a", "b"}, 0, (d, which) -> { });
        assertSame(choice, ShadowDialog.getLatestDialog());
        assertTrue(choice.isShowing());
        choice.dismiss();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void assertOpens(AppSettingActivity settings, int entry, Class<?> screen) {
        settings.findViewById(entry).performClick();
        // Compares class names, since the started intent names its target by component.
        assertEquals(screen.getName(), nextStarted(settings).getComponent().getClassName());
    }

    /** Four taps show nothing new; the fifth shows a dialog, which is returned. */
    private static Dialog tapFiveTimes(AppAboutActivity about, int id) {
        // before may be null when no dialog has been shown yet; the fifth tap must produce a
        // different, showing dialog.
        Dialog before = tapFourTimes(about, id);
        about.findViewById(id).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != before && shown.isShowing());
        return shown;
    }

    private static Dialog tapFourTimes(AppAboutActivity about, int id) {
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 4; i++) {
            about.findViewById(id).performClick();
        }
        // Four taps must leave the latest dialog unchanged, proving no dialog appears before the
        // fifth tap.
        assertSame(before, ShadowDialog.getLatestDialog());
        return before;
    }

    static String dialogText(Dialog dialog, int id) {
        // The id must name a TextView inside the dialog, or the cast throws.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
