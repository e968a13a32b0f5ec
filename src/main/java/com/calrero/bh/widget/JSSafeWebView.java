/*
 * Loads a bundled HTML page, fetches script text and a version from a server, injects it, and runs
 * it on the login name to get an encrypted result back through a callback. getSafeResult stores
 * the callback and login, clears a guard tag and loads the asset. When the page finishes,
 * getJSContent fetches the script, appends a wrapper, injects both and calls the wrapper. The
 * wrapper calls callbackFromH5 through the object exposed as "tongdao", and that method reports
 * each key/value pair with the stored version. Network, status and JSON failures all end in
 * onFailed.
 */
package com.calrero.bh.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrero.bh.LPHttpApi;
import com.calrero.bh.R;
import com.calrero.bh.listener.SafeJSCallback;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.impl.NetOperate;

import java.util.Iterator;

import org.json.JSONObject;

public class JSSafeWebView extends WebView
{

    public JSSafeWebView(Context context)
    {
        super(context);
        init(context);
    }

    public JSSafeWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public JSSafeWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Context from construction; the network request and status handling use it.
     */
    public Context mContext;
    private SafeJSCallback safeJSCallback;
    /**
     * Set from the server response before the script is run, so every onSuccess call carries the
     * version of the script that produced it.
     */
    private String jsVersion;

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context)
    {
        mContext = context;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebChromeClient(new WebChromeClient());
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setSupportZoom(false);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        setWebViewClient(new BridgeWebViewClient());
        // The name must match window.tongdao in the wrapper appended in getJSContent, or the
        // result never reaches callbackFromH5.
        addJavascriptInterface(this, "tongdao");
        getSettings().setDefaultTextEncodingName("UTF-8");
    }

    /**
     * Called by page script on a JavaScript bridge thread, not the UI thread. The input must be a
     * JSON object, and onSuccess fires once per top-level key with its value as a string. An empty
     * object produces no callback, and malformed input goes to onFailed.
     */
    @JavascriptInterface
    public void callbackFromH5(String result)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(result);
            Iterator<?> keys = jsonObject.keys();
            while (keys.hasNext())
            {
                String key = (String) keys.next();
                String value = jsonObject.getString(key);
                if (safeJSCallback != null)
                {
                    safeJSCallback.onSuccess(key, value, jsVersion);
                }
            }
        }
        catch (Exception e)
        {
            if (safeJSCallback != null)
            {
                safeJSCallback.onFailed();
            }
        }
    }

    public void webViewLoadLocalJs(WebView view, String jsContent)
    {
        // The "javascript:" prefix runs the content in the current page instead of navigating
        // away.
        view.loadUrl("javascript:" + jsContent);
    }

    /**
     * Runs on every page finish. The view tag makes only the first finish after getSafeResult
     * fetch the script; later finishes return at once.
     */
    public void getJSContent(final WebView view)
    {
        Object tag = view.getTag(R.id.js_safe_getcontent);
        if (tag != null && tag instanceof String)
        {
            if ("true".equals(String.valueOf(tag)))
            {
                return;
            }
        }
        // The tag is set before the request is sent, so a finish that happens while the request is
        // in flight also skips the fetch.
        view.setTag(R.id.js_safe_getcontent, "true");
        new NetOperate<JSResult>(mContext).url(LPHttpApi.API_PASSPORT + "/appbh/gdj.json")
                .callBack(new NetOperate.SimpleRequestCallBack<JSResult>()
                {
                    @Override
                    public void onResponse(JSResult result)
                    {
                        // When handleStatus rejects the result, data is never read and only
                        // failure is reported.
                        if (!Utiles.handleStatus(mContext, result))
                        {
                            if (safeJSCallback != null)
                            {
                                safeJSCallback.onFailed();
                            }
                            return;
                        }
                        jsVersion  = result.data.v;
                        String jsContent =  new String(result.data.c);
                        // The wrapper calls encryptData, which has to be defined by the fetched
                        // script, and sends its JSON back through the bridge.
                        jsContent += "function getEncryptData(param) {\n" +
                                "    var result = encryptData(param);\n" +
                                "    result = JSON.stringify(result);\n" +
                                "    window.tongdao.callbackFromH5(result);\n" +
                                "}";
                        //此处用户名一定要是登录名称
                        String useLogin = userLogin;
                        // On SDK levels above 18 the script is percent-encoded and the login is
                        // encoded twice; below that only the login is encoded once. Example: "a b"
                        // becomes "a%20b" once and "a%2520b" twice, because '%' itself encodes to
                        // "%25".
                        if(Build.VERSION.SDK_INT > 18){
                            jsContent = encode(jsContent);
                            useLogin = encode(encode(useLogin));
                        }else{
                            useLogin = encode(useLogin);
                        }
                        if(!TextUtils.isEmpty(jsContent)){
                            webViewLoadLocalJs(view,jsContent);
                            // The encoded login holds only letters, digits, ".-*_" and '%', so it
                            // cannot end the single-quoted JavaScript string it is placed in.
                            loadUrl("javascript:getEncryptData('" + useLogin + "')");
                        }else{
                            if (safeJSCallback != null)
                            {
                                safeJSCallback.onFailed();
                            }
                            return;
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpErrorProxy error)
                    {
                        // Shows the error message as a toast and then reports failure.
                        LPAlert.showToast(error.getMessage());
                        if (safeJSCallback != null)
                        {
                            safeJSCallback.onFailed();
                        }
                    }
                }, JSResult.class).reqTimeout(20 * 1000)
                .doRequest();
    }

    /**
     * Entry point; the result arrives later through callback, after the asset page loads and the
     * fetched script runs.
     */
    public void getSafeResult(String userLogin, SafeJSCallback callback)
    {
        this.safeJSCallback = callback;
        this.userLogin = userLogin;
        // A new call may fetch the script again; the tag only guards one call's page loads.
        setTag(R.id.js_safe_getcontent, null);
        loadUrl("file:///android_asset/safejs.html");
    }

    private String userLogin;

    /**
     * Each finished page load starts getJSContent; SSL errors are not passed through.
     */
    private final class BridgeWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            getJSContent(view);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
        {
            // Cancelling refuses to continue the load on any certificate error.
            handler.cancel();
        }
    }

    /**
     * Upper-case hex digits used by encode for each escaped byte.
     */
    final String digits = "0123456789ABCDEF";

    /**
     * Keeps ASCII letters, digits and ".-*_" as they are and turns every other char into %XX
     * escapes of its bytes; for example, space gives "%20". The argument must not be null.
     */
    public String encode(String s)
    {
        StringBuilder buf = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char ch = s.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
                    || ".-*_".indexOf(ch) > -1)
                buf.append(ch);
            else
            {

                // Bytes come from the platform default charset, so a non-ASCII char can give
                // several %XX groups.
                byte[] bytes = new String(new char[]{ch}).getBytes();
                for (int j = 0; j < bytes.length; j++)
                {
                    buf.append('%');
                    // Masking with 0xf0 before the shift keeps bytes 0x80 and above at indexes 8
                    // to 15 instead of a sign-extended negative value.
                    buf.append(digits.charAt((bytes[j] & 0xf0) >> 4));
                    buf.append(digits.charAt(bytes[j] & 0xf));
                }
            }
        }
        return buf.toString();
    }
}
