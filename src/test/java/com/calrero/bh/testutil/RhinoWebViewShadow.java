package com.calrero.bh.testutil;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plays the WebView's part that Robolectric leaves out: a page load finishes (onPageStarted and
 * onPageFinished are posted to the main looper), and a "javascript:" url runs in Rhino with the
 * JavaScript interfaces that the view registered bound as globals and under window, on the page
 * that is loaded (getUrl() stays that page's url).
 */
@Implements(WebView.class)
public class RhinoWebViewShadow extends ShadowWebView {
    @RealObject
    private WebView realView;
    private final Map<String, Object> interfaces = new LinkedHashMap<>();
    private Scriptable scope;

    @Implementation
    @Override
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        // Same name again replaces the earlier object; order of first registration is kept.
        interfaces.put(name, object);
    }

    @Implementation
    @Override
    protected void loadUrl(final String url) {
        if (url.startsWith("javascript:")) {
            // The script runs at once: no page load, no client callbacks, and getUrl() is left
            // unchanged.
            run(Uri.decode(url.substring("javascript:".length())));
            return;
        }
        super.loadUrl(url);
        final WebViewClient client = getWebViewClient();
        if (client != null) {
            // Posted rather than called, so callbacks come after loadUrl returns and run only once
            // the looper is idled.
            new Handler(Looper.getMainLooper()).post(() -> {
                client.onPageStarted(realView, url, null);
                client.onPageFinished(realView, url);
            });
        }
    }

    private void run(String script) {
        Context cx = Context.enter();
        try {
            // Interpreted mode, so Rhino generates no classes.
            cx.setOptimizationLevel(-1);
            if (scope == null) {
                // One scope per view, kept, so globals set by an earlier script stay for later
                // ones.
                scope = cx.initStandardObjects();
                // window is the global scope itself, so "bh" and "window.bh" name the same object.
                ScriptableObject.putProperty(scope, "window", scope);
            }
            for (Map.Entry<String, Object> e : interfaces.entrySet()) {
                // Rebound on every run, so interfaces added after the first script are seen too.
                ScriptableObject.putProperty(scope, e.getKey(), Context.javaToJS(e.getValue(), scope));
            }
            // The page url is only the source name in Rhino's error messages; "page" when nothing
            // is loaded.
            cx.evaluateString(scope, script, realView.getUrl() == null ? "page" : realView.getUrl(), 1, null);
        } finally {
            Context.exit();
        }
    }
}
