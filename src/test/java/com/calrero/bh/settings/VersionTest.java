/*
 * Tests Version.checkVersion, which the home screen also runs on start. The server's
 * newest-version answer leads to an optional offer, a forced one, or no dialog at all. Accepting
 * downloads the APK under a ProgressDialog and ends in an ACTION_VIEW intent to install it. A
 * patch the server names for the current version is saved to external storage and its number
 * stored. withStorage must run before any download meant to succeed; waitForAlert and
 * waitForInstall poll the main looper until the dialog or the install intent appears.
 */
package com.calrero.bh.settings;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;

import com.calrero.bh.R;
import com.calrero.bh.TabHomeFragmentActivity;
import com.calrero.bh.activity.setting.AppSettingActivity;
import com.calrero.bh.testutil.BhTest;
import com.calrero.bh.util.Version;
import com.calrero.bh.widget.MyDialog;
import com.calrero.swift.util.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static com.calrero.bh.settings.SettingsTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check at home start: update.json's answer, the APK download and the patch. */
public class VersionTest extends BhTest {

    @Test
    public void homeStartOffersTheNewVersionDownloadsAndAsksToInstallIt() {
        // Without mounted storage and the write permission the download fails, as the last test
        // shows.
        withStorage();
        signIn("13800000001", 1);
        TabHomeFragmentActivity home = start(TabHomeFragmentActivity.class, new Intent());
        // With null as the previous dialog, any MyDialog counts.
        Dialog offer = waitForAlert(null);
        // The server's default answer is an optional update to 1.0.2.
        assertEquals("发现新版本1.0.2", dialogText(offer, R.id.mydia_title));
        assertEquals("1.修复已知问题\n2.优化简历列表加载速度", dialogText(offer, R.id.contenta));
        assertEquals("以后再说", dialogText(offer, R.id.btn_cancel));

        offer.findViewById(R.id.btn_ok).performClick();
        // The click replaces the offer with a ProgressDialog as the latest dialog.
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Intent install = waitForInstall(home);
        // The progress dialog closes once the download ends, with its maximum and progress both at
        // the file's 4096 bytes.
        assertFalse(progress.isShowing());
        assertEquals(4096, progress.getMax());
        assertEquals(4096, progress.getProgress());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file is named BH_<versionName>.apk.
        assertEquals("BH_1.0.2.apk", apk.getName());
        assertEquals(4096, apk.length());
    }

    @Test
    public void anApkSentWithoutContentLengthIsInstalled() {
        withStorage();
        // Without a Content-Length the download still writes all 4096 bytes.
        server.setUnsizedDownloads(true);
        Activity host = start(AppSettingActivity.class, new Intent());
        new Version().checkVersion(host, false);
        waitForAlert(null).findViewById(R.id.btn_ok).performClick();
        assertEquals(4096, new File(waitForInstall(host).getData().getPath()).length());
    }

    @Test
    public void noUpdateShowsNoDialogButTheNamedPatchGoesToThePatchManager() {
        withStorage();
        // The newest version equals the installed 1.0.1 (code 101), so nothing is offered, but
        // patch 2 is named for it.
        server.setNewestVersion(101, "1.0.1", false);
        server.setPatch(101, 2);
        Activity host = start(AppSettingActivity.class, new Intent());
        new Version().checkVersion(host, false);
        // The patch number is stored under "apachid" once the patch has been handed on.
        waitFor("patch 2 added", () -> SharedPreferencesManager.getInt("apachid", 0) == 2);
        assertNull(ShadowDialog.getLatestDialog());
        File external = Environment.getExternalStorageDirectory();
        // The patch file lands at .<versionName>/<versionCode>/<versionCode>.apatch under external
        // storage.
        assertTrue(new File(external, ".1.0.1/101/101.apatch").isFile());

        // With true as the second argument, the check shows an "already newest" alert even when
        // there is nothing new.
        new Version().checkVersion(host, true);
        assertEquals("您使用的已经是最新版本1.0.1版", dialogText(waitForAlert(null), R.id.contenta));
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndQuitClosesTheApp() {
        server.setNewestVersion(103, "1.0.3", true);
        Activity host = start(AppSettingActivity.class, new Intent());
        new Version().checkVersion(host, false);
        Dialog forced = waitForAlert(null);
        assertEquals("发现新版本1.0.3", dialogText(forced, R.id.mydia_title));
        // A forced offer cannot be cancelled, and its cancel button reads "quit app" and finishes
        // the host.
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals("退出应用", dialogText(forced, R.id.btn_cancel));
        assertEquals("立即更新", dialogText(forced, R.id.btn_ok));
        forced.findViewById(R.id.btn_cancel).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void optionalUpdateCanBePutOffAndADownloadWithoutStorageFails() {
        // No withStorage here, so the later download has no storage to write to.
        Activity host = start(AppSettingActivity.class, new Intent());
        new Version().checkVersion(host, false);
        Dialog later = waitForAlert(null);
        assertEquals("发现新版本1.0.2", dialogText(later, R.id.mydia_title));
        assertTrue(shadowOf(later).isCancelable());
        later.findViewById(R.id.btn_cancel).performClick();
        assertFalse(later.isShowing());
        // Putting the offer off shows no new dialog, so no download started.
        assertTrue("nothing downloaded", ShadowDialog.getLatestDialog() == later);

        new Version().checkVersion(host, false);
        // Passing the old dialog makes the wait skip it and return only the new offer.
        waitForAlert(later).findViewById(R.id.btn_ok).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("the download to end", () -> !progress.isShowing());
        assertEquals("下载失败，请稍后重试", latestToast());
        // A failed download ends with a toast and starts no install screen.
        assertNull(nextStarted(host));
    }

    /** A mounted card with the write permission, as the app (target SDK 22) has on a device. */
    private static void withStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The app's next alert (a MyDialog) after the given one. */
    private static Dialog waitForAlert(Dialog previous) {
        // Compares by identity, so an equal but new dialog still counts as new.
        waitFor("an alert", () -> ShadowDialog.getLatestDialog() instanceof MyDialog
                && ShadowDialog.getLatestDialog() != previous);
        return ShadowDialog.getLatestDialog();
    }

    private static Intent waitForInstall(Activity activity) {
        // A one-element array, because the lambda can't assign a local; it keeps the last
        // ACTION_VIEW intent seen.
        final Intent[] found = new Intent[1];
        waitFor("the install request", () -> {
            Intent next;
            // Drains every started intent on each poll and drops those that are not ACTION_VIEW.
            while ((next = nextStarted(activity)) != null) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
