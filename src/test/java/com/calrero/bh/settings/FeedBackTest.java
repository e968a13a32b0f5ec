/*
 * Tests FeedBackActivity: typing updates an "n/200" counter and whether submit can be clicked, and
 * submitting sends the text to the backend, shows a toast and closes the screen.
 */
package com.calrero.bh.settings;

import android.content.Intent;
import android.widget.EditText;

import com.calrero.bh.R;
import com.calrero.bh.activity.setting.FeedBackActivity;
import com.calrero.bh.testutil.BhTest;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Feedback: the counter, the submit button's state, and the text sent with FeedBackParam. */
public class FeedBackTest extends BhTest {

    @Test
    public void typedTextIsSentThenToastAndScreenCloses() {
        signIn("13800000001", 1);
        FeedBackActivity screen = start(FeedBackActivity.class, new Intent());
        assertEquals("0/200", text(screen, R.id.textcount));
        // With empty input the counter reads 0 and submit cannot be clicked.
        assertFalse(screen.findViewById(R.id.submit).isClickable());

        ((EditText) screen.findViewById(R.id.feedback_content)).setText("列表加载有点慢");
        // The counter counts characters, so seven Chinese characters read 7.
        assertEquals("7/200", text(screen, R.id.textcount));
        assertTrue(screen.findViewById(R.id.submit).isClickable());
        screen.findViewById(R.id.submit).performClick();
        // Submit turns off right after the click, before the server answers, so a second tap can't
        // send twice.
        assertFalse("no second submit while sending", screen.findViewById(R.id.submit).isClickable());

        waitFor("the screen to close", screen::isFinishing);
        // The server holds exactly one feedback, the typed text.
        assertEquals(Collections.singletonList("列表加载有点慢"), server.getFeedbacks());
        assertEquals("提交成功，感谢您的反馈", latestToast());
    }

    @Test
    public void blankTextKeepsSubmitOffAndTextStopsAt200() {
        FeedBackActivity screen = start(FeedBackActivity.class, new Intent());
        EditText input = (EditText) screen.findViewById(R.id.feedback_content);
        input.setText("   ");
        // Whitespace counts toward the counter but does not enable submit.
        assertEquals("3/200", text(screen, R.id.textcount));
        assertFalse(screen.findViewById(R.id.submit).isClickable());

        // A new char[250] is all '\0', so replace yields 250 copies of one character; the field
        // keeps only 200 of them.
        input.setText(new String(new char[250]).replace('\0', '好'));
        assertEquals(200, input.length());
        assertEquals("200/200", text(screen, R.id.textcount));
        assertTrue(screen.findViewById(R.id.submit).isClickable());

        // Clearing the text returns both the counter and submit to their starting state.
        input.setText("");
        assertEquals("0/200", text(screen, R.id.textcount));
        assertFalse(screen.findViewById(R.id.submit).isClickable());
    }
}
