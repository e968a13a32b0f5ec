/*
 * Drives the SMS validation screen under Robolectric. Each test logs in on LoginActivity with an
 * account whose answer routes to SafeValidateActivity, then starts that screen by hand from the
 * captured intent. It then types codes the test server recorded and checks the countdown label,
 * toasts, the button's enabled state and which screen opens next. Time moves only when the main
 * looper is idled, so the 60-second countdown runs in virtual time. Network state and the server's
 * sessions are shared through AccountTestBase, so the login must answer before the validation
 * screen is started.
 */
package com.calrero.bh.account;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.TabHomeFragmentActivity;
import com.calrero.bh.activity.LoginActivity;
import com.calrero.bh.activity.SafeValidateActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS validation, opened by the 00111/00112 answer to a login. */
public class SafeValidateTest extends AccountTestBase {

    /** Logs in on the login screen and opens the validation screen that the answer asks for. */
    private SafeValidateActivity loginNeedingValidation(String account, String code) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.username, account);
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        // Waits for the login request's answer and returns the intent the login screen started.
        Intent intent = awaitStarted(login);
        assertEquals(SafeValidateActivity.class.getName(), target(intent));
        assertEquals(code, intent.getStringExtra("extra_data_code"));
        // The login screen stays open here, unlike the audit answer in StatusAnswerTest, where
        // login finishes itself.
        assertFalse(login.isFinishing());
        // Robolectric only records started intents, so the validation screen has to be started
        // from the captured one.
        return start(SafeValidateActivity.class, intent);
    }

    /**
     * Advances the main looper's virtual clock by ms and runs every task that falls due in that
     * span, such as the countdown ticks.
     */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void maskedPhoneGetsACodeAndTheRightCodeLogsInToTheHomeTabs() {
        SafeValidateActivity validate = loginNeedingValidation("13800000004", "00112");
        // Half a second lets the screen fetch the number on file and request the first code.
        later(500);
        // the countdown's first tick may already read 59
        waitFor("the countdown", () -> text(validate, R.id.get_code_tv).matches("(60|59)秒后重新获取"));
        // The number on file is shown with its middle four digits starred.
        assertEquals("138****0004", text(validate, R.id.phone_num_tv));
        // The login is not counted as successful until a code is committed.
        assertFalse(Global.isLoginSuccess());

        // Uses the code the server recorded for this number, so the test never needs to know it.
        type(validate, R.id.code_edi, server.getLastSmsCode("13800000004"));
        validate.findViewById(R.id.commit).performClick();
        assertEquals(TabHomeFragmentActivity.class.getName(), target(awaitStarted(validate)));
        assertTrue(Global.isLoginSuccess());
        assertTrue(validate.isFinishing());
    }

    @Test
    public void whenTheNumberCannotBeFetchedTheCodeCanStillBeAskedFor() {
        SafeValidateActivity validate = loginNeedingValidation("13800000004", "00112");
        // Going offline before the looper runs makes the fetch of the number fail.
        offline();
        later(500);
        waitFor("the failure", () -> str(R.string.failed_get_phone).equals(latestToast()));
        View getCode = validate.findViewById(R.id.get_code_tv);
        // After the failure the get-code button stays enabled, so the user can still ask for a
        // code by hand.
        assertTrue(getCode.isEnabled());
        wifi();
        getCode.performClick();
        waitFor("the countdown", () -> text(validate, R.id.get_code_tv).matches("(60|59)秒后重新获取"));
        type(validate, R.id.code_edi, server.getLastSmsCode("13800000004"));
        validate.findViewById(R.id.commit).performClick();
        assertEquals(TabHomeFragmentActivity.class.getName(), target(awaitStarted(validate)));
    }

    @Test
    public void withNoPhoneOnFileTheTypedNumberIsCheckedAndTheCodeGoesToIt() {
        // The 00111 answer means no phone is on file, so the has-phone layout is hidden and a
        // number must be typed.
        SafeValidateActivity validate = loginNeedingValidation("nophone@example.com", "00111");
        assertEquals(View.GONE, validate.findViewById(R.id.has_phone_layout).getVisibility());
        View next = validate.findViewById(R.id.next_tv);
        type(validate, R.id.phone_num_ed, "1701234567");
        // Ten digits keep "next" disabled; it is enabled by the eleven digits typed next.
        assertFalse(next.isEnabled());
        type(validate, R.id.phone_num_ed, "17012345678");
        next.performClick();
        // The toast is asserted right after the click, so this number is refused without waiting
        // on a request.
        assertEquals(str(R.string.phone_num_illegal), latestToast());
        type(validate, R.id.phone_num_ed, "16012345678");
        next.performClick();
        // This refusal is also shown at once, but with a different message.
        assertEquals(str(R.string.phone_not_right), latestToast());

        type(validate, R.id.phone_num_ed, "15912345678");
        next.performClick();
        later(1000);
        waitFor("the countdown", () -> text(validate, R.id.get_code_tv).matches("(60|59)秒后重新获取"));
        // A typed number is shown in full, not starred.
        assertEquals("15912345678", text(validate, R.id.phone_num_tv));
        type(validate, R.id.code_edi, server.getLastSmsCode("15912345678"));
        validate.findViewById(R.id.commit).performClick();
        assertEquals(TabHomeFragmentActivity.class.getName(), target(awaitStarted(validate)));
    }

    @Test
    public void shortOrWrongCodesAreRefusedAndTheCountdownLetsTheUserAskAgain() {
        SafeValidateActivity validate = loginNeedingValidation("13800000004", "00112");
        later(500);
        waitFor("the countdown", () -> text(validate, R.id.get_code_tv).matches("(60|59)秒后重新获取"));
        View getCode = validate.findViewById(R.id.get_code_tv);
        // The button stays disabled while the countdown runs.
        assertFalse(getCode.isEnabled());

        type(validate, R.id.code_edi, "123");
        validate.findViewById(R.id.commit).performClick();
        // A three-digit code is refused on the spot with code_error.
        assertEquals(str(R.string.code_error), latestToast());
        type(validate, R.id.code_edi, "0000000");
        validate.findViewById(R.id.commit).performClick();
        // A seven-digit code passes the local check and goes to the server, whose msg is toasted
        // as it stands. No screen is started.
        waitFor("the server's msg", () -> "验证码错误".equals(latestToast()));
        assertNull(nextStarted(validate));

        later(30000);
        // At 30 of 60 seconds the countdown is still running.
        assertFalse(getCode.isEnabled());
        later(30000);
        // At 60 seconds the label reads reget_code and the button is enabled again.
        assertEquals(str(R.string.reget_code), text(validate, R.id.get_code_tv));
        assertTrue(getCode.isEnabled());
        offline();
        getCode.performClick();
        assertEquals(str(R.string.get_code_failed), latestToast());
        // A failed request toasts get_code_failed and leaves the button enabled for another try.
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void cancellingOffersLogOutWhichOpensLogin() {
        SafeValidateActivity validate = loginNeedingValidation("13800000004", "00112");
        later(500);
        // Lets the screen's opening requests answer before back is pressed.
        requestsFinished();
        // Back does not leave the screen; it opens a dialog that shows validate_not_finish.
        validate.onBackPressed();
        assertEquals(str(R.string.validate_not_finish),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contenta)).getText().toString());
        clickInDialog(R.id.btn_ok); // 继续验证
        assertFalse(validate.isFinishing());
        validate.onBackPressed();
        // Cancel logs out: it opens login, finishes this screen and leaves the server with no
        // session.
        clickInDialog(R.id.btn_cancel); // 退出
        assertEquals(LoginActivity.class.getName(), target(awaitStarted(validate)));
        assertTrue(validate.isFinishing());
        assertEquals(0, server.getSessionCount());
    }
}
