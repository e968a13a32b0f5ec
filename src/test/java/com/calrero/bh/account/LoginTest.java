/*
 * Robolectric tests of the login screen against BhTest's server. fill opens a LoginActivity, picks
 * the account kind by button, types both fields and presses login; tests then check the next
 * started screen, the latest toast, the Global session fields and the server's session count.
 * Other cases cover the reset screen reached from both links, the JSSafeWebView callback contract
 * and the offline message.
 */
package com.calrero.bh.account;

import android.content.Intent;

import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.TabHomeFragmentActivity;
import com.calrero.bh.activity.ForgetPassWordActivity;
import com.calrero.bh.activity.LoginActivity;
import com.calrero.bh.listener.SafeJSCallback;
import com.calrero.bh.widget.JSSafeWebView;
import com.calrero.swift.httpclient.inters.impl.cookiemanager.SwiftCookieStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen: form checks, the script-made cookie, the stored account and the server's answers. */
public class LoginTest extends AccountTestBase {

    /**
     * A fresh activity for each call, so every attempt starts from what the screen refills from
     * the stored account.
     */
    private LoginActivity fill(int kindButton, String account, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(kindButton).performClick();
        type(login, R.id.username, account);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void hrLogsInByEmailAndReachesTheHomeTabs() {
        // the stand-in knows only the password's MD5 and the cookie that the gdj.json script makes
        LoginActivity login = fill(R.id.hr_btn, "hr@example.com", "123456");
        // Success is judged by the home tabs opening and the login screen finishing.
        assertEquals(TabHomeFragmentActivity.class.getName(), target(awaitStarted(login)));
        assertTrue(login.isFinishing());
        assertTrue(Global.isLoginSuccess());
        assertEquals(10001, Global.getUserId());
        // The HR button is expected to send kind 1; the other button's test expects kind 2.
        assertEquals(1, Global.getUserKind());
        assertEquals("hr@example.com", Global.getUserPhoto());
        assertEquals(1, server.getSessionCount());
        // The session key must equal the lp_auth cookie in the store and be non-empty, so two
        // missing values cannot pass as equal.
        assertEquals(SwiftCookieStore.getInstance().getCookieValue("lp_auth"), Global.getSessionKey());
        assertFalse(Global.getSessionKey().isEmpty());
    }

    @Test
    public void theKindButtonDecidesTheKindSentAndKept() {
        // This account does not match the lie_tou kind, so the server's message is shown and no
        // screen opens.
        LoginActivity wrongKind = fill(R.id.lie_tou_btn, "13800000001", "123456");
        waitFor("the server's msg", () -> "账号类型不正确".equals(latestToast()));
        assertNull(nextStarted(wrongKind));

        LoginActivity login = fill(R.id.lie_tou_btn, "13900000002", "123456");
        assertEquals(TabHomeFragmentActivity.class.getName(), target(awaitStarted(login)));
        assertEquals(10002, Global.getUserId());
        assertEquals(2, Global.getUserKind());
        // the next visit refills the account and the kind
        LoginActivity again = start(LoginActivity.class, new Intent());
        assertEquals("13900000002", text(again, R.id.username));
        // The kind button's selected state comes back with the account name, while the login flag
        // reads false once the login screen opens again.
        assertTrue(again.findViewById(R.id.lie_tou_btn).isSelected());
        assertFalse(Global.isLoginSuccess());
    }

    @Test
    public void emptyFieldsAndShortPasswordsAreRefusedBeforeAnyRequest() {
        // An empty account and a whitespace-only password get the same fill-in prompt, so blank
        // counts as empty.
        fill(R.id.hr_btn, "", "123456");
        assertEquals(str(R.string.please_fill_info), latestToast());
        fill(R.id.hr_btn, "13800000001", "  ");
        assertEquals(str(R.string.please_fill_info), latestToast());
        // the field takes at most 16 characters, so only the lower bound can be met from the screen
        LoginActivity login = fill(R.id.hr_btn, "13800000001", " 12345 ");
        assertEquals(str(R.string.password_is_in_bt), latestToast());
        idle();
        // Idling lets any queued work run first, so no started screen and zero sessions show the
        // refusals never reached a login.
        assertNull(nextStarted(login));
        assertEquals(0, server.getSessionCount());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysSignedOut() {
        LoginActivity login = fill(R.id.hr_btn, "13800000001", "654321");
        // A wrong password shows the server's own message and creates no session.
        waitFor("the server's msg", () -> "账号或密码错误".equals(latestToast()));
        assertNull(nextStarted(login));
        assertFalse(Global.isLoginSuccess());
        assertEquals(0, server.getSessionCount());
    }

    @Test
    public void forgotPasswordAndRegisterBothOpenTheResetScreen() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.tv_forget_pwd).performClick();
        // Both links open ForgetPassWordActivity; the second intent comes from tv_register and is
        // reused to start the reset screen.
        assertEquals(ForgetPassWordActivity.class.getName(), target(nextStarted(login)));
        login.findViewById(R.id.tv_register).performClick();
        Intent reset = nextStarted(login);
        assertEquals(ForgetPassWordActivity.class.getName(), target(reset));

        ForgetPassWordActivity forget = start(ForgetPassWordActivity.class, reset);
        type(forget, R.id.forget_account, "13800000001");
        forget.findViewById(R.id.forget_next).performClick();
        // A phone number makes the server record an SMS code and the tip names the number; an
        // email gets the mail tip and no SMS code.
        waitFor("the sms tip", () -> str(R.string.forget_phone_tip, "13800000001").equals(text(forget, R.id.forget_tip)));
        assertTrue(server.getLastSmsCode("13800000001") != null);

        type(forget, R.id.forget_account, "hr@example.com");
        forget.findViewById(R.id.forget_next).performClick();
        waitFor("the mail tip", () -> str(R.string.forget_email_tip, "hr@example.com").equals(text(forget, R.id.forget_tip)));
        assertNull(server.getLastSmsCode("hr@example.com"));
    }

    @Test
    public void theScriptsAnswerReachesTheCallbackKeyByKeyAndBadJsonFails() {
        final List<String> got = new ArrayList<>();
        JSSafeWebView view = new JSSafeWebView(RuntimeEnvironment.getApplication());
        view.getSafeResult("13800000001", new SafeJSCallback() {
            @Override
            public void onSuccess(String key, String value, String version) {
                got.add(key + "=" + value + "/" + version);
            }

            @Override
            public void onFailed() {
                got.add("failed");
            }
        });
        // A JSON object passed to callbackFromH5 gives one onSuccess per key in order with a null
        // version, and text that is not JSON calls onFailed.
        view.callbackFromH5("{\"a\":\"1\",\"b\":\"2\"}");
        view.callbackFromH5("not json");
        assertEquals(Arrays.asList("a=1/null", "b=2/null", "failed"), got);
        requestsFinished();
    }

    @Test
    public void aSecondCallOnTheSameViewFetchesTheScriptAgain() {
        final List<String> got = new ArrayList<>();
        SafeJSCallback callback = new SafeJSCallback() {
            @Override
            public void onSuccess(String key, String value, String version) {
                got.add(key);
            }

            @Override
            public void onFailed() {
                got.add("failed");
            }
        };
        JSSafeWebView view = new JSSafeWebView(RuntimeEnvironment.getApplication());
        view.getSafeResult("13800000001", callback);
        waitFor("first answer", () -> !got.isEmpty());
        // Calling again on the same view after its first answer gives a second callback, and both
        // answers carry the lp_sec key.
        view.getSafeResult("13800000001", callback);
        waitFor("second answer", () -> got.size() == 2);
        assertEquals(Arrays.asList("lp_sec", "lp_sec"), got);
    }

    @Test
    public void unreachableServerShowsNoNetwork() {
        // Offline, the no-network toast is already there right after the click; idling afterward
        // checks that nothing starts later.
        offline();
        LoginActivity login = fill(R.id.hr_btn, "13800000001", "123456");
        assertEquals(str(R.string.common_not_network_message), latestToast());
        idle();
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
