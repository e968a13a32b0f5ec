/*
 * Drives SendEmailActivity against the backend server and checks both what the form is filled with
 * and what reaches the server's mail list. One test goes from a CV page's share button, through
 * the intent it starts, to a sent mail and the closing screen. The others cover the form's checks
 * and a screen started with a missing or unknown CV id.
 */
package com.calrero.bh.web;

import android.content.Intent;
import android.widget.EditText;

import com.calrero.bh.R;
import com.calrero.bh.activity.CommonWebViewActivity;
import com.calrero.bh.activity.SendEmailActivity;
import com.calrero.bh.testutil.BhTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Forwarding a CV by e-mail from its page. */
public class EmailTest extends BhTest {

    @Before
    public void loginAsHr() {
        signIn("13800000001", 1);
    }

    private static EditText field(SendEmailActivity screen, int id) {
        return (EditText) screen.findViewById(id);
    }

    private static void slide() {
        // Advances the main looper by 400 ms of fake time, so posted and delayed tasks due within
        // that time run.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    @Test
    public void cvIsForwardedByEmailFromItsPage() {
        CommonWebViewActivity page = WebPageTest.open(host -> CommonWebViewActivity.openWeb(host, WebPageTest.CV_URL, "r3001"));
        page.findViewById(R.id.right_img).performClick();
        // A one-slot array lets the lambda given to waitFor store the intent it finds, since a
        // lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        waitFor("send e-mail screen", () -> (next[0] = nextStarted(page)) != null);
        SendEmailActivity screen = start(SendEmailActivity.class, next[0]);
        slide();
        // The backend fills these for r3001 through getForwardResumeInfo4Email. The title is the
        // candidate's name plus the job title, the content holds the resume page path, and the
        // sender is the signed-in account's name.
        assertEquals("李明的简历（Java开发工程师）", field(screen, R.id.email_title).getText().toString());
        assertTrue(field(screen, R.id.email_content).getText().toString().contains("/m/resume/r3001.html"));
        assertEquals("王丽", field(screen, R.id.email_sender).getText().toString());
        // With no receiver yet the send button is disabled; filling the receiver next is what lets
        // the click go through.
        assertFalse(screen.findViewById(R.id.ok).isEnabled());

        field(screen, R.id.email_receiver).setText("boss@example.com");
        screen.findViewById(R.id.ok).performClick();
        // The mail is sent off the test thread, so the test polls the server's list until exactly
        // one mail is there instead of asserting at once.
        waitFor("mail", () -> server.getSentMails().size() == 1);
        BackendServer.Mail mail = server.getSentMails().get(0);
        assertEquals("r3001", mail.resId);
        assertEquals("boss@example.com", mail.mailAddrs);
        assertEquals("王丽", mail.mailSignName);
        waitFor("toast", () -> str(R.string.send_success).equals(latestToast()));
        // After the success toast, the screen finishes once the pending looper tasks have run.
        slide();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void formNeedsAnAddressWithAtAndATitleAndContent() {
        SendEmailActivity screen = start(SendEmailActivity.class, new Intent()
                .setClassName("com.calrero.bh", SendEmailActivity.class.getName()).putExtra("email_resid", "r3002"));
        slide();
        // The form is filled by a network call for r3002, so the wait ends once the title field is
        // non-empty.
        waitFor("form", () -> field(screen, R.id.email_title).length() > 0);
        field(screen, R.id.email_receiver).setText("boss.example.com");
        screen.findViewById(R.id.ok).performClick();
        // An address without '@' is refused with a toast before anything is sent.
        assertEquals(str(R.string.input_right_email), latestToast());

        field(screen, R.id.email_receiver).setText("boss@example.com");
        // A title of one space counts as empty, so the button is disabled even though the text
        // length is 1.
        field(screen, R.id.email_title).setText(" ");
        assertFalse(screen.findViewById(R.id.ok).isEnabled());
        field(screen, R.id.email_title).setText("简历");
        field(screen, R.id.email_content).setText("");
        assertFalse(screen.findViewById(R.id.ok).isEnabled());
        idle();
        // After draining pending work, no mail has reached the server and the screen is still
        // open: each rejected form stayed on the device.
        assertTrue(server.getSentMails().isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void screenWithoutInfoOrWithAnUnknownCvSendsNothing() {
        // finish() in onCreate: the system runs no onResume after it, so only create is run here
        SendEmailActivity none = Robolectric.buildActivity(SendEmailActivity.class,
                new Intent().setClassName("com.calrero.bh", SendEmailActivity.class.getName())).create().get();
        // With no email_resid extra, the screen shows its error toast and finishes during
        // creation.
        assertEquals(str(R.string.email_info_error), latestToast());
        assertTrue(none.isFinishing());

        SendEmailActivity unknown = start(SendEmailActivity.class, new Intent()
                .setClassName("com.calrero.bh", SendEmailActivity.class.getName()).putExtra("email_resid", "r9999"));
        slide();
        // r9999 belongs to none of this account's jobs, so the server answers 00301 and that
        // message is toasted, while the title stays empty.
        waitFor("status toast", () -> "简历不存在".equals(latestToast()));
        assertEquals("", field(unknown, R.id.email_title).getText().toString());
    }
}
