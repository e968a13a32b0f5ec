/*
 * Tests Utiles.handleStatus, which takes a host activity and a server answer and returns whether
 * the answer succeeded. Audit codes open AuditNotPassActivity with a tip chosen by code and finish
 * the host. Codes that end the session toast the server's msg, open login and finish the host.
 * Other failures only toast. Answers are either built by hand with answer() or come from a real
 * login or request against the test server.
 */
package com.calrero.bh.account;

import android.content.Intent;

import com.calrero.bh.R;
import com.calrero.bh.activity.AuditNotPassActivity;
import com.calrero.bh.activity.LoginActivity;
import com.calrero.bh.activity.setting.AppAboutActivity;
import com.calrero.bh.activity.setting.AppNotificationActivity;
import com.calrero.bh.activity.setting.AppSettingActivity;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.bean.result.BaseResult;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What the app does with a server's failure code (Utiles.handleStatus): the audit screen and forced re-login. */
public class StatusAnswerTest extends AccountTestBase {

    /**
     * Builds a BaseResult by hand. Flag 1 is read as success and 0 as failure, with code picking
     * how a failure is handled.
     */
    private static BaseResult answer(int flag, String code, String msg) {
        BaseResult r = new BaseResult();
        r.flag = flag;
        r.code = code;
        r.msg = msg;
        return r;
    }

    @Test
    public void anAccountUnderAuditSeesItsTipAndEveryExitLeadsToLogin() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.username, "13800000003");
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        Intent intent = awaitStarted(login);
        assertEquals(AuditNotPassActivity.class.getName(), target(intent));
        // For this account the login screen finishes as it opens the audit screen.
        assertTrue(login.isFinishing());

        AuditNotPassActivity audit = start(AuditNotPassActivity.class, intent);
        assertEquals(str(R.string.aduit_not_pass_tip), text(audit, R.id.tip));
        audit.findViewById(R.id.change_account_btn).performClick();
        assertEquals(LoginActivity.class.getName(), target(nextStarted(audit)));
        // Changing the account opens login and finishes the audit screen.
        assertTrue(audit.isFinishing());

        // Started again from the same intent to check that back also leads to login.
        AuditNotPassActivity again = start(AuditNotPassActivity.class, intent);
        again.onBackPressed();
        assertEquals(LoginActivity.class.getName(), target(nextStarted(again)));
    }

    @Test
    public void eachAuditCodeOpensTheAuditScreenWithItsTip() {
        // Two codes share each of two tips: 00104 and 200993024 give the blacklist tip, 00106 and
        // 200993023 the passing tip.
        String[][] tips = {{"00104", str(R.string.aduit_blacklist_tip)}, {"200993024", str(R.string.aduit_blacklist_tip)},
                {"00106", str(R.string.aduit_passing_tip)}, {"00107", str(R.string.aduit_not_pass_tip)},
                {"200993023", str(R.string.aduit_passing_tip)}, {"00109", str(R.string.aduit_not_support_tip)}};
        for (String[] t : tips) {
            AppSettingActivity host = start(AppSettingActivity.class, new Intent());
            assertFalse(Utiles.handleStatus(host, answer(0, t[0], "")));
            Intent intent = nextStarted(host);
            assertEquals(AuditNotPassActivity.class.getName(), target(intent));
            assertTrue(host.isFinishing());
            // The code is used as the assertion message, so a failure names the code.
            assertEquals(t[0], t[1], text(start(AuditNotPassActivity.class, intent), R.id.tip));
        }
    }

    @Test
    public void anExpiredSessionShowsTheMessageOpensLoginAndFinishesTheOtherScreens() {
        signIn("13800000001", 1);
        AppSettingActivity settings = start(AppSettingActivity.class, new Intent());
        // Resetting the server drops the session, so the next screen's request is answered as
        // expired.
        server.reset();
        AppNotificationActivity notification = start(AppNotificationActivity.class, new Intent());
        assertEquals(LoginActivity.class.getName(), target(awaitStarted(notification)));
        assertEquals("请重新登录", latestToast());
        // The settings screen opened earlier is finished too, not only the screen whose request
        // failed.
        assertTrue(settings.isFinishing());
        assertTrue(notification.isFinishing());
    }

    @Test
    public void code00108AlsoForcesReLoginEachTime() {
        for (int i = 0; i < 2; i++) {
            AppAboutActivity host = start(AppAboutActivity.class, new Intent());
            // Repeated with a different msg each time to show that each 00108 answer forces the
            // re-login and toasts its own msg.
            assertFalse(Utiles.handleStatus(host, answer(0, "00108", "账号已在其他设备登录" + i)));
            assertEquals(LoginActivity.class.getName(), target(nextStarted(host)));
            assertEquals("账号已在其他设备登录" + i, latestToast());
            assertTrue(host.isFinishing());
        }
    }

    @Test
    public void otherAnswers() {
        AppAboutActivity host = start(AppAboutActivity.class, new Intent());
        // A null answer returns false.
        assertFalse(Utiles.handleStatus(host, null));
        assertTrue(Utiles.handleStatus(host, answer(1, "", "")));
        assertFalse(Utiles.handleStatus(host, answer(0, "", "x")));
        // With an empty code the server's msg is not shown; a generic network error is toasted
        // instead.
        assertEquals("网络连接错误, 请稍候重试", latestToast());
        assertFalse(Utiles.handleStatus(host, answer(0, "0", "y")));
        // Code "0" gets the same generic toast.
        assertEquals("网络连接错误, 请稍候重试", latestToast());
        assertFalse(Utiles.handleStatus(host, answer(0, "00301", "简历不存在")));
        // Any other failure code toasts the server's msg as it stands.
        assertEquals("简历不存在", latestToast());
        assertNull(nextStarted(host));
        // None of these answers start a screen or finish the host.
        assertFalse(host.isFinishing());
    }
}
