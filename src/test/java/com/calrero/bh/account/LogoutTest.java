/*
 * Tests logging out from the settings screen. Before each test a user is signed in and a push
 * token is saved, and the test waits until the server holds it. exitDialog opens settings, clicks
 * exit and checks the confirmation text; the tests then confirm or cancel and check the server's
 * sessions and push token, the Global fields, which screens finish and, offline, the failure
 * toast.
 */
package com.calrero.bh.account;

import android.content.Intent;

import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.TabHomeFragmentActivity;
import com.calrero.bh.activity.LoginActivity;
import com.calrero.bh.activity.setting.AppAboutActivity;
import com.calrero.bh.activity.setting.AppSettingActivity;
import com.calrero.bh.model.SaveGetuiIdModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log out from the settings screen. */
public class LogoutTest extends AccountTestBase {

    @Before
    public void signedInWithPush() {
        // The push token is later looked up under user id 10001, the id this account is expected
        // to get.
        signIn("13800000001", 1);
        Global.setPushToken("cid-1");
        SaveGetuiIdModel push = new SaveGetuiIdModel();
        push.setParam("cid-1");
        push.saveGetuiId(new SaveGetuiIdModel.SaveGetuiIdListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed() {
            }
        }, RuntimeEnvironment.getApplication());
        // The save answers asynchronously, so the test waits until the server maps user 10001 to
        // the token before any logout step.
        waitFor("the push token", () -> "cid-1".equals(server.getPushToken(10001)));
    }

    private AppSettingActivity exitDialog() {
        AppSettingActivity settings = start(AppSettingActivity.class, new Intent());
        settings.findViewById(R.id.app_exit).performClick();
        assertEquals("是否退出登录", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contenta)).getText());
        return settings;
    }

    @Test
    public void confirmedLogOutEndsTheSessionClearsTheAccountAndOpensLogin() {
        // An activity opened below settings is started first so the test can check that logout
        // finishes it too.
        AppAboutActivity below = start(AppAboutActivity.class, new Intent());
        AppSettingActivity settings = exitDialog();
        clickInDialog(R.id.btn_ok);
        Intent toLogin = awaitStarted(settings);
        assertEquals(LoginActivity.class.getName(), target(toLogin));
        // After confirming, the server has no session and no push token, and each local global is
        // back to empty or zero.
        assertEquals(0, server.getSessionCount());
        assertNull(server.getPushToken(10001));
        assertEquals("", Global.getPushToken());
        assertEquals("", Global.getSessionKey());
        assertEquals(0, Global.getUserId());
        assertFalse(Global.isLoginSuccess());
        assertTrue(settings.isFinishing());
        assertTrue(below.isFinishing());

        // another account logs in on the login screen that opened (the old session cookie is still kept)
        LoginActivity login = start(LoginActivity.class, toLogin);
        // The other kind and account log in on the opened screen, showing a new login works right
        // after logout.
        login.findViewById(R.id.lie_tou_btn).performClick();
        type(login, R.id.username, "13900000002");
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        assertEquals(TabHomeFragmentActivity.class.getName(), target(awaitStarted(login)));
        assertEquals(10002, Global.getUserId());
    }

    @Test
    public void cancelKeepsTheLoginAndAFailedRequestShowsLogoutFailed() {
        AppSettingActivity settings = exitDialog();
        // Cancel sends nothing: no screen starts and the one session stays.
        clickInDialog(R.id.btn_cancel);
        idle();
        assertNull(nextStarted(settings));
        assertEquals(1, server.getSessionCount());

        // Offline, confirming shows the failure toast and leaves each signed-in value and the
        // settings screen as they were, so local state is not cleared when the request fails.
        offline();
        exitDialog();
        clickInDialog(R.id.btn_ok);
        assertEquals(str(R.string.logout_failed), latestToast());
        assertTrue(Global.isLoginSuccess());
        assertEquals(10001, Global.getUserId());
        assertEquals("cid-1", Global.getPushToken());
        assertFalse(settings.isFinishing());
    }
}
