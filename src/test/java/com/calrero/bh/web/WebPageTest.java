/*
 * Tests CommonWebViewActivity by opening it from a bare host activity through an openWeb variant
 * and then driving its WebView's shadow. It covers the title the chrome client receives, the
 * cookies and user agent set for the site's https pages, the error view after a failed load, the
 * share button's visibility, the JavaScript bridge named bh, and loading a job page from a job id.
 * EmailTest and ShareTest reuse the static helpers open, web, errorShown, title and shareButton.
 */
package com.calrero.bh.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.activity.CommonWebViewActivity;
import com.calrero.bh.activity.LoginActivity;
import com.calrero.bh.activity.chat.ChatActivity;
import com.calrero.bh.net.result.ShareInfo;
import com.calrero.bh.testutil.BhTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page: its title bar, the session cookies, the error view, the "bh" bridge and a job page by id. */
public class WebPageTest extends BhTest {
    static final String CV_URL = "https://m.recruit.example/resume/r3001.html";

    @Before
    public void clearCookies() {
        // Cookies stay in the CookieManager across tests, so they are cleared first; the cookie
        // checks then see only what this test's pages wrote.
        CookieManager.getInstance().removeAllCookies(null);
    }

    /** Opens the page through the opener that the app's screens use and returns it started. */
    static CommonWebViewActivity open(OpenCall call) {
        // A plain activity hosts the call so that the openWeb overload under test builds the
        // intent, and the intent it started is then used to start the page itself.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        call.open(host);
        CommonWebViewActivity page = start(CommonWebViewActivity.class, nextStarted(host));
        // Drains pending main-thread work before the page is handed back.
        idle();
        return page;
    }

    interface OpenCall {
        void open(Activity host);
    }

    static WebView web(Activity page) {
        return (WebView) page.findViewById(R.id.wv_content);
    }

    static boolean errorShown(Activity page) {
        View status = page.findViewById(R.id.status_view);
        // The error view counts as shown only when the status view exists, is shown together with
        // its ancestors, and its message is the load_error string; a status view with any other
        // message does not count.
        return status != null && status.isShown()
                && str(R.string.load_error).equals(text(page, R.id.tv_message));
    }

    static String title(Activity page) {
        return text(page, R.id.tv_menu_title);
    }

    static View shareButton(Activity page) {
        return page.findViewById(R.id.right_img);
    }

    @Test
    public void cvPageShowsItsTitleWithTheSessionCookiesAndTheErrorViewOnAFailedLoad() {
        signIn("13800000001", 1);
        CommonWebViewActivity page = open(host -> CommonWebViewActivity.openWeb(host, CV_URL, "r3001"));
        WebView wv = web(page);
        assertEquals(CV_URL, shadowOf(wv).getLastLoadedUrl());
        // The title reaches the title bar only through the WebChromeClient, so the test calls it
        // directly as a loaded page would.
        shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "李明的简历");
        assertEquals("李明的简历", title(page));
        assertEquals(View.VISIBLE, shareButton(page).getVisibility());
        assertFalse(errorShown(page));

        String cookies = CookieManager.getInstance().getCookie(CV_URL);
        // The cookie string is passed as the assertion message, so a failure prints what was
        // actually set.
        assertTrue(cookies, cookies.contains("lp_auth=" + Global.getSessionKey()));
        assertTrue(cookies, cookies.contains("client_id=1"));
        assertTrue(cookies, cookies.contains("appVersion="));
        assertTrue(wv.getSettings().getUserAgentString().startsWith("bh/"));

        WebViewClient client = shadowOf(wv).getWebViewClient();
        // The callbacks come in the order a failed load gives them: start, the host-lookup error,
        // then finish. The error view must still be up after onPageFinished, and the title is
        // cleared.
        client.onPageStarted(wv, CV_URL, null);
        client.onReceivedError(wv, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", CV_URL);
        client.onPageFinished(wv, CV_URL);
        assertTrue(errorShown(page));
        assertEquals("", title(page));

        // Clicking iv_setting and draining the queue hides the error view again.
        page.findViewById(R.id.iv_setting).performClick();
        idle();
        assertFalse(errorShown(page));
    }

    @Test
    public void shareButtonShowsForShareInfoOrForAnHrOnACv() {
        ShareInfo info = new ShareInfo();
        info.url = "https://m.recruit.example/job/1001.html";
        // No one is signed in yet here, so the share button shows because of the ShareInfo alone.
        CommonWebViewActivity job = open(host -> CommonWebViewActivity.openWeb(host, info.url, info, 2));
        assertEquals(View.VISIBLE, shareButton(job).getVisibility());

        signIn("13900000002", 2);
        CommonWebViewActivity cvForHeadhunter = open(host -> CommonWebViewActivity.openWeb(host, CV_URL, "r3001"));
        // Signed in with kind 2, the same CV page with its resume id hides the button, and a CV
        // URL opened without a resume id hides it too.
        assertEquals(View.GONE, shareButton(cvForHeadhunter).getVisibility());
        CommonWebViewActivity plain = open(host -> CommonWebViewActivity.openWeb(host, CV_URL));
        assertEquals(View.GONE, shareButton(plain).getVisibility());
    }

    @Test
    public void cookiesAreWrittenOnlyForHttpsPagesOfTheSite() {
        signIn("13800000001", 1);
        String standIn = server.getBaseUrl() + "/m/company/10001.html";
        CommonWebViewActivity page = open(host -> CommonWebViewActivity.openWeb(host, standIn));
        assertTrue(web(page).getSettings().getUserAgentString().endsWith("; HFWSH)"));
        assertNull(CookieManager.getInstance().getCookie(CV_URL));
        // Plain http on the site's own host also leaves no cookie for the https CV URL.
        open(host -> CommonWebViewActivity.openWeb(host, "http://m.recruit.example/company/10001.html"));
        assertNull(CookieManager.getInstance().getCookie(CV_URL));
    }

    @Test
    public void bridgeOpensChatDialsAndHandlesTheStatusForTheSitesPagesOnly() {
        CommonWebViewActivity page = open(host -> CommonWebViewActivity.openWeb(host, CV_URL, "r3001"));
        WebView wv = web(page);
        // Type 1 carries a userId and starts ChatActivity with it as a long extra.
        wv.loadUrl("javascript:bh.callbackFromH5('{\"type\":1,\"userId\":20001}')");
        Intent chat = nextStarted(page);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(20001L, chat.getLongExtra(ChatActivity.EXTRA_USER, 0));

        // The bridge is reached through window.bh as well; type 2 opens the dialer with the number
        // rather than placing a call.
        wv.loadUrl("javascript:window.bh.callbackFromH5('{\"type\":2,\"number\":\"13800000001\"}')");
        Intent dial = nextStarted(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13800000001"), dial.getData());

        // Type 3 passes a status code and a message. For 00102 the message is toasted and
        // LoginActivity is started once idle lets the posted work run.
        wv.loadUrl("javascript:bh.callbackFromH5('{\"type\":3,\"code\":\"00102\",\"msg\":\"请重新登录\"}')");
        idle();
        assertEquals("请重新登录", latestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());

        CommonWebViewActivity outside = open(host -> CommonWebViewActivity.openWeb(host, "https://outside.example/a.html"));
        // On a page outside the site the same dial call starts nothing.
        web(outside).loadUrl("javascript:bh.callbackFromH5('{\"type\":2,\"number\":\"13800000001\"}')");
        idle();
        assertNull(nextStarted(outside));
    }

    @Test
    public void jobPageByIdLoadsTheUrlFromGetJobInfo() {
        signIn("13800000001", 1);
        // as a job message's notification opens it (through ChatActivity's redirect): an id, no url
        Intent intent = new Intent().setClassName("com.calrero.bh", CommonWebViewActivity.class.getName())
                .putExtra(ChatActivity.EXTRA_TO_WEB, true).putExtra(ChatActivity.EXTRA_JOBID, 1001L);
        CommonWebViewActivity page = start(CommonWebViewActivity.class, intent);
        WebView wv = web(page);
        waitFor("job url", () -> shadowOf(wv).getLastLoadedUrl() != null);
        // The intent holds no URL, so the page asks getJobInfo for job 1001 and loads the url from
        // the answer, which is the server's /m/job/1001.html.
        assertEquals(server.getBaseUrl() + "/m/job/1001.html", shadowOf(wv).getLastLoadedUrl());
        idle();
        assertFalse(errorShown(page));
    }

    @Test
    public void jobPageShowsTheErrorViewForAnUnknownJobOrNoIdAtAll() {
        signIn("13800000001", 1);
        Intent unknown = new Intent().setClassName("com.calrero.bh", CommonWebViewActivity.class.getName())
                .putExtra(ChatActivity.EXTRA_JOBID, 999L);
        CommonWebViewActivity page = start(CommonWebViewActivity.class, unknown);
        // Job 999 is unknown to the server, which answers 00303. The page toasts that message,
        // shows the error view and loads no URL.
        waitFor("error view", () -> errorShown(page));
        assertEquals("职位不存在", latestToast());
        assertNull(shadowOf(web(page)).getLastLoadedUrl());

        CommonWebViewActivity none = start(CommonWebViewActivity.class,
                new Intent().setClassName("com.calrero.bh", CommonWebViewActivity.class.getName()));
        // With neither a url nor a job id, the error view is already up when the page has started,
        // with no waiting.
        assertTrue(errorShown(none));
    }
}
