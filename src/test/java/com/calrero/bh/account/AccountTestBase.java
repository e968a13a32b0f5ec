/*
 * Base for account tests: before each test it empties the cookie store and resets the global
 * session key, user id, login flag and guide flag, so every test starts signed out. Its static
 * helpers wait for an activity to start another, read an intent's target class, fill an EditText
 * and click a view in the latest dialog.
 */
package com.calrero.bh.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.calrero.bh.Global;
import com.calrero.bh.testutil.BhTest;
import com.calrero.swift.httpclient.inters.impl.cookiemanager.SwiftCookieStore;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Signed out at the start of each test, plus the steps the account tests share. */
public abstract class AccountTestBase extends BhTest {

    @Before
    public void signedOut() {
        SwiftCookieStore.getInstance().clear();
        Global.setSessionKey("");
        Global.setUserId(0);
        Global.setLoginSuccess(false);
        Global.setShowGudide(false);
    }

    /** Waits until the activity starts another one and takes that intent. */
    static Intent awaitStarted(Activity activity) {
        // Polls instead of peeking once, since a start that follows a network answer happens
        // later; nextStarted then takes the intent.
        waitFor("a started activity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }

    static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void clickInDialog(int id) {
        // Uses the most recent dialog, so it must be called right after the action that opened the
        // one wanted.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }
}
