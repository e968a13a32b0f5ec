/*
 * A collection of static Android helpers that the rest of the app calls directly: phone-number and
 * numeric checks, network-type detection, server status handling, WebView cookies and user agent,
 * date labels, view visibility, screen metrics, URL escaping, lenient number parsing, and logout.
 * Most methods stand alone and keep no state. Three pieces are shared across calls: a flag that
 * guards the re-login redirect in handleStatus, the last accepted click time read by isFastClick,
 * and a main-thread Handler that shows alerts over the top activity. logout depends on
 * handleStatus to decide whether the server reply counts as success before it clears the session.
 */
package com.calrero.bh.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calrero.bh.BaseActivity;
import com.calrero.bh.Constant;
import com.calrero.bh.Global;
import com.calrero.bh.LPHttpApi;
import com.calrero.bh.MainApplication;
import com.calrero.bh.R;
import com.calrero.bh.activity.AuditNotPassActivity;
import com.calrero.bh.activity.LoginActivity;
import com.calrero.bh.activity.SafeValidateActivity;
import com.calrero.bh.listener.OnDialogListener;
import com.calrero.bh.listener.SafeJSCallback;
import com.calrero.bh.message.MessageManager;
import com.calrero.bh.net.param.LogoutParam;
import com.calrero.bh.net.result.BHBaseResult;
import com.calrero.bh.widget.JSSafeWebView;
import com.calrero.swift.httpclient.bean.result.BaseResult;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.ParamHandler;
import com.calrero.swift.httpclient.inters.impl.NetOperate;
import com.calrero.swift.httpclient.inters.impl.cookiemanager.SwiftCookieStore;
import com.calrero.swift.util.ListUtils;
import com.calrero.bh.open.util.LogUtils;
import com.calrero.swift.util.TimeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utiles {

    /**
     * Set while handleStatus is redirecting to the login screen and cleared at the end of that
     * block, so a nested call in that window returns false without a second toast.
     */
    private static boolean isTologin = false;
    private static final Gson mGson = new Gson();
    private static final String TAG = Utiles.class.getSimpleName();

    /**
     * Time in milliseconds of the last click that isFastClick let through; clicks it rejects leave
     * it unchanged.
     */
    private static long lastClickTime;

    public static final int UPLOAD_TXL_FAILES = 1501;
    public static final int UPLOAD_TXL_SUCCESS = 1502;

    /**
     * 验证手机号码是否合法
     */
    public static boolean isMobile(String mobiles) {
        // A null or empty input gets length 0 and fails the length test, so the regex never sees
        // null.
        boolean flag = false;
        int length = (mobiles == null ? 0 : mobiles.length());
        if (length != 11) {
            return flag;
        }
        // Exactly eleven digits beginning with 1, where the second character must come from the
        // bracket set; for example "13812345678" matches and "12812345678" does not.
        Pattern p = Pattern.compile("^1[3|4|5|8]\\d{9}$");
        Matcher m = p.matcher(mobiles);
        flag = m.matches();
        return flag;
    }

    public static int getNetType() {
        // Returns 0 for no network, 1 for Wi-Fi, and 2, 3 or 4 for the mobile generation; a mobile
        // subtype not listed below also leaves 0.
        int netType = 0;
        ConnectivityManager cm = (ConnectivityManager) MainApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A connection that is still being set up counts here, so a network that is coming up is
        // already reported with its type.
        if (info != null && info.isConnectedOrConnecting()) {

            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netType = 2;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            netType = 3;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = 4;
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netType = 1;
                    break;
            }
        }
        return netType;
    }

    public enum NetState {
        NET_NO,
        NET_2G,
        NET_3G,
        NET_4G,
        NET_WIFI,
        NET_UNKNOWN
    }

    /**
     * Length in GBK bytes, not in characters: "a" gives 1 and one CJK character gives 2, so "a中"
     * returns 3. Null or empty returns 0.
     */
    public static int getBytesLen(String s) {
        int length = 0;
        try {
            if (!TextUtils.isEmpty(s)) {
                length = s.getBytes("GBK").length;
            }
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("Exception:" + e.getMessage());
        }
        return length;
    }

    /**
     * 处理状态码
     */
    public static boolean handleStatus(final Context context, BaseResult data) {
        if (data != null) {
            try {
                if (data.flag == 0) {
                    // Empty codes and numeric codes that parse to zero or less get the same
                    // generic toast; "00102" parses to 102 and passes on to the checks below.
                    if (TextUtils.isEmpty(data.code)) {
                        LPAlert.showToast("网络连接错误, 请稍候重试");
                        return false;
                    } else if (isNumeric(data.code) && Integer.parseInt(data.code) <= 0) {
                        LPAlert.showToast("网络连接错误, 请稍候重试");
                        return false;
                    }

                    //Session失效, 跳转到登录页面
                    if ("00102".equals(data.code) || "00108".equals(data.code)) {
                        if (isTologin == false) {
                            LPAlert.showToast(data.getMsg());
                            isTologin = true;
                        } else {
                            return false;
                        }
                        // Navigation needs a live top activity; without one the call still returns
                        // false, but the user stays on the current screen.
                        Activity topActivity = BaseActivity.getTopActivity();
                        if (topActivity != null && !topActivity.isFinishing()) {
                            Intent loginIntent = new Intent();
                            loginIntent.setClass(context, LoginActivity.class);
                            topActivity.startActivity(loginIntent);
                            IntentUtil.openActivityAnim(topActivity);

                            // Every tracked activity except login screens is finished after the
                            // login intent starts, so back navigation cannot return to pages that
                            // need a session.
                            List<Activity> activityList = BaseActivity.getActivities();
                            for (int i = 0; i < activityList.size(); i++) {
                                Activity activity = activityList.get(i);
                                if (!(activity instanceof LoginActivity)) {
                                    activity.finish();
                                }
                            }
                        }
                        isTologin = false;
                        //需要管理员认证
                    } else if ("00104".equals(data.code) ||
                            "00106".equals(data.code) ||
                            "00107".equals(data.code) ||
                            "00109".equals(data.code) ||
                            "200993024".equals(data.code) ||
                            "200993023".equals(data.code)) {

                        // These codes send the user to the audit screen with the code, and every
                        // other tracked activity is closed.
                        Activity topActivity = BaseActivity.getTopActivity();
                        if (topActivity != null && !topActivity.isFinishing()) {
                            AuditNotPassActivity.openAuditNoPassActivity(topActivity, data.code);
                            List<Activity> list = BaseActivity.getActivities();
                            for (Activity activity : list) {
                                if (!(activity instanceof AuditNotPassActivity)) {
                                    activity.finish();
                                }
                            }
                        }

                    } else if ("00111".equals(data.code) || "00112".equals(data.code)) {
                        // These codes open a verification screen on top of the current stack, and
                        // no other activity is finished.
                        Activity topActivity = BaseActivity.getTopActivity();
                        if (topActivity != null && !topActivity.isFinishing()) {
                            SafeValidateActivity.openSafeValidateActivity(topActivity, data.code);
                        }
                    } else {
                        // Any other failure code shows the server's message if there is one and
                        // otherwise fails silently.
                        if (!TextUtils.isEmpty(data.msg)) {
                            LPAlert.showToast(data.msg);
                        }
                    }
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                LogUtils.e("Utiles parseStatus Exception :: " + e.getMessage());
            }
            return false;
        }
        return false;
    }

    /**
     * 设置Push通知铃声
     */
    public static void setSound(int sound) {
        // Only 1 turns the sound preference on; 0, 2 or any other value stores false.
        if (sound == 1) {
            SpUtils.putKeyBoolean("sound_open", true);
        } else {
            SpUtils.putKeyBoolean("sound_open", false);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 is 5.0, giving 5 instead of 4.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getYYYYMMDDTime(long time) {
        Date date = new Date(time);
        return TimeUtils.DATE_FORMAT_DATE.format(date);
    }

    /**
     * Picks a format by comparing the time with the current moment: if their DATE10 renderings
     * differ it uses DATE9; if those match but their DATE9 renderings differ it uses DATE8;
     * otherwise it uses DATE7.
     */
    public static String getLetterListDate(long time) {
        Date now_date = new Date();
        Date date = new Date(time);

        if (!TimeUtils.DATE_FORMAT_DATE10.format(now_date).equals(TimeUtils.DATE_FORMAT_DATE10.format(date))) {
            return TimeUtils.DATE_FORMAT_DATE9.format(date);
        } else {
            if (!TimeUtils.DATE_FORMAT_DATE9.format(now_date).equals(TimeUtils.DATE_FORMAT_DATE9.format(date))) {
                return TimeUtils.DATE_FORMAT_DATE8.format(date);
            } else {
                return TimeUtils.DATE_FORMAT_DATE7.format(date);
            }
        }
    }

    /**
     * The same two-level comparison as getLetterListDate, but the results are DATE6, DATE11 and
     * DATE7.
     */
    public static String getLetterDate(long time) {
        Date now_date = new Date();
        Date date = new Date(time);

        if (!TimeUtils.DATE_FORMAT_DATE10.format(now_date).equals(TimeUtils.DATE_FORMAT_DATE10.format(date))) {
            return TimeUtils.DATE_FORMAT_DATE6.format(date);
        } else {
            if (!TimeUtils.DATE_FORMAT_DATE9.format(now_date).equals(TimeUtils.DATE_FORMAT_DATE9.format(date))) {
                return TimeUtils.DATE_FORMAT_DATE11.format(date);
            } else {
                return TimeUtils.DATE_FORMAT_DATE7.format(date);
            }
        }
    }

    /**
     * A single comparison: if the DATE9 renderings of now and the given time differ it uses DATE6,
     * otherwise DATE7.
     */
    public static String getEMChatDate(long time) {
        Date now_date = new Date();
        Date date = new Date(time);

        if (!TimeUtils.DATE_FORMAT_DATE9.format(now_date).equals(TimeUtils.DATE_FORMAT_DATE9.format(date))) {
            return TimeUtils.DATE_FORMAT_DATE6.format(date);
        } else {
            return TimeUtils.DATE_FORMAT_DATE7.format(date);
        }
    }

    public static void addCookies(Context context, WebView webView, String url) {
        // These stay empty if the URL cannot be parsed, and the empty check below then skips
        // cookie writing.
        String urlProtocol = "";
        String urlHost = "";
        try {
            URL myURL = new URL(url);
            urlProtocol = myURL.getProtocol();
            urlHost = myURL.getAuthority();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String addStr = webView.getSettings().getUserAgentString();

        // The user agent is changed before the host check, so every page loaded through this
        // method gets the project name, app version and marker tag, even when no cookies are
        // written.
        webView.getSettings().setUserAgentString(
                Constant.PROJECT_NAME + "/" + ParamHandler.getVersion(context) + "(" + addStr + "; HFWSH)");

        // 仅对https的站内页面写入cookie
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(urlProtocol) || TextUtils.isEmpty(urlHost)
                || !urlProtocol.equals("https") || urlHost.indexOf("recruit.example") <= -1) {
            return;
        }
        // createInstance must run before CookieSyncManager.getInstance() is used for the sync at
        // the end.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        try {
            // Each stored cookie string is set against one fixed page URL of the site; the domain
            // attribute inside the strings decides which hosts later receive them.
            List<String> cookies = SwiftCookieStore.getInstance().getCookiesString();
            if (!ListUtils.isEmpty(cookies)) {
                for (String cookie : cookies) {
                    cookieManager.setCookie("https://m.recruit.example/user/userProfile/", cookie);
                }
            }
            cookieManager.setCookie("https://m.recruit.example/user/userProfile/",
                    "client_id=" + Constant.CLIENT_ID + ";path=/;domain=.recruit.example");
            cookieManager.setCookie("https://m.recruit.example/user/userProfile/",
                    "appVersion=" + ParamHandler.VERSION + ";path=/;domain=.recruit.example");
            CookieSyncManager.getInstance().sync();// 同步cookie
        } catch (Exception e) {
            LogUtils.e("Exception:" + e.getMessage());
        }

    }

    /**
     * synchronized because lastClickTime is shared across callers. With clicks at 1000, 1300 and
     * 1600 ms, the second returns true and leaves the stamp at 1000, and the third sees 600 ms
     * since then and returns false.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Reads the default display's metrics, so the result is the display width in pixels rather
     * than the width of any single view.
     */
    public static int getScreenWidth(Context activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics.heightPixels;
    }

    /**
     * Builds a single header map whose value wraps the JVM's "http.agent" property in project name
     * and version, matching the shape addCookies gives the WebView agent.
     */
    public static Map<String, String> getUserAgent() {
        String userAgentWeb = System.getProperty("http.agent");
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("USER-AGENT", Constant.PROJECT_NAME + "/"
                + ParamHandler.getVersion(MainApplication.getApplication()) + "(" + userAgentWeb + ")");
        return headers;
    }

    /**
     * Copies by serializing to memory and reading back, so o and every object reachable from it
     * must be Serializable. Any failure is logged and returns null, and callers must cast the
     * result.
     */
    public static Object deepClone(Object o) {
        try {
            // 将对象先写入到byte输出流中
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
            objOut.writeObject(o);
            // 将对象转为对应的byte输入流
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            // 反序列化
            ObjectInputStream objIn = new ObjectInputStream(byteIn);
            return objIn.readObject();
        } catch (Exception e) {
            Log.e("TAG", e.getMessage());
        }
        return null;
    }

    /**
     * Reads the internal dimen class by reflection to get the resource id of the status bar
     * height, then asks the resources for its size in pixels; any failure along the way returns 0.
     */
    public static int getStateBarHeight(Context context) {
        Class<?> c = null;

        Object obj = null;

        Field field = null;

        int x = 0, sbar = 0;

        try {

            c = Class.forName("com.android.internal.R$dimen");

            obj = c.newInstance();

            field = c.getField("status_bar_height");

            x = Integer.parseInt(field.get(obj).toString());

            sbar = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {

            Log.e(TAG, "get status bar height fail");

        }
        return sbar;
    }

    public static int getActionBarHeight(Context context) {
        int actionBarHeigh = 0;
        TypedValue tv = new TypedValue();
        // resolveAttribute returns false when the theme does not define the action bar size, and
        // the method then returns 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeigh = TypedValue.complexToDimensionPixelSize(tv.data,
                    context.getResources().getDisplayMetrics());
        }
        return actionBarHeigh;

    }

    /**
     * Empty or null text hides the view and leaves its old text in place; non-empty text sets the
     * text and shows the view.
     */
    public static void setText(TextView tv, String msg) {

        if (!TextUtils.isEmpty(msg)) {
            tv.setText(msg);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * The extra views follow the text view's visibility, so labels or icons paired with the text
     * show and hide with it.
     */
    public static void setText(TextView tv, String msg, View... other) {

        if (!TextUtils.isEmpty(msg)) {
            tv.setText(msg);
            tv.setVisibility(View.VISIBLE);
            for (View v : other) {
                v.setVisibility(View.VISIBLE);
            }
        } else {
            tv.setVisibility(View.GONE);
            for (View v : other) {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only whether msg is empty matters here; its content is never written to the view.
     */
    public static void setVisibility(View tv, String msg) {

        if (!TextUtils.isEmpty(msg)) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    public static void setVisibility(View tv, boolean flag) {

        if (flag) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a one-entry map whose value has the form "name=value;domain=<site domain>;path=/";
     * for example name "a" and value "b" give "a=b;domain=" followed by the site domain and
     * ";path=/".
     */
    public static Map<String, String> getCookie(String name, String value) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(name).append("=").append(value).append(";");
        buffer.append("domain=.recruit.example").append(";");
        buffer.append("path=/");
        String cookieStr = buffer.toString();
        Map<String, String> cookie = new HashMap<String, String>();
        cookie.put("Cookie", cookieStr);
        return cookie;
    }

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches this process's pid against the running app processes and returns the first
        // matching name, or "" when none matches.
        for (ActivityManager.RunningAppProcessInfo procInfo : manager.getRunningAppProcesses()) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

    public static void logout(final BaseActivity activity) {

        // The push token goes into the request parameters now, before the success path below
        // clears it.
        NetOperate<BHBaseResult> netOperate = new NetOperate<>(activity);
        netOperate.url(LPHttpApi.API_LEITING + "/user/logout.json")
                .callBack(new NetOperate.SimpleRequestCallBack<BHBaseResult>() {
                    @Override
                    public void onResponse(BHBaseResult result) {
                        // handleStatus has already shown any error or redirect when it returns
                        // false, so only a successful reply reaches the session cleanup.
                        if (handleStatus(activity, result)) {
                            // 注销成功，清除token信息
                            Global.setPushToken("");
                            MessageManager.getInstance().unbind();
                            Global.setSessionKey("");
                            Global.setUserId(0L);
                            Global.setLoginSuccess(false);
                            activity.openActivity(new Intent(activity, LoginActivity.class));
                            // Every tracked activity except login screens is finished, the same
                            // way handleStatus does for an expired session.
                            List<Activity> list = BaseActivity.getActivities();
                            if (list != null && !list.isEmpty()) {
                                for (Activity item : list) {
                                    if (!(item instanceof LoginActivity)) {
                                        item.finish();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpErrorProxy error) {
                        // On a transport failure nothing is cleared, and the user stays logged in
                        // on the current screen.
                        LPAlert.showToast(activity.getString(R.string.logout_failed));
                    }
                }, BHBaseResult.class).param(new LogoutParam(Global.getPushToken())).doRequest();

    }

    public static void getValidate(String name, SafeJSCallback listener) {
        // Uses the application context, so the web view does not hold on to any activity while it
        // works out the result for the listener.
        JSSafeWebView mJSSafeWebView = new JSSafeWebView(MainApplication.getApplication());
        mJSSafeWebView.getSafeResult(name, listener);
    }

    public static void callNumber(Context context, String number) {
        Uri uri = Uri.parse("tel:" + number);
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to start the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        context.startActivity(intent);
    }

    /**
     * The pattern allows zero digits, so "" returns true, while "-5" and "1.5" return false; null
     * makes matcher throw a NullPointerException.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /** 查询手机通讯录联系人 **/
    /** 联系人显示名称 **/
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    /** 电话号码 **/
    private static final int PHONES_NUMBER_INDEX = 1;

    /**
     * Four columns in this order; the two index constants above refer to positions 0 and 1 of this
     * array.
     */
    private static final String[] PHONES_PROJECTION = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID };

    /**
     * Compares the SIM operator code with fixed values and returns one of three labels, or "" for
     * any other code or when the operator is null.
     */
    public static String getSimInfo(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telManager.getSimOperator();
        if (operator != null) {
            if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                return "移动";
            } else if (operator.equals("46001")) {
                return "联通";
            } else if (operator.equals("46003")) {
                return "电信";
            }
        }
        return "";
    }

    public static String lastPathComponent(String path) {
        // path must be non-null. Empty input or a lone "/" returns "".
        if ((path.length() < 1) || ("/".equals(path))) {
            return "";
        }
        // Only one trailing separator is removed: "/a/b/" becomes "/a/b" and returns "b", while
        // "a//" becomes "a/" and returns "".
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        int index = path.lastIndexOf(File.separatorChar);
        if (index != -1) {
            path = path.substring(index + 1);
        }
        return path;
    }

    /**
     * Uses UTF-8, so a non-ASCII character such as "é" in a path segment becomes "%C3%A9".
     */
    public static String escapeUrl(String str) {
        return escapeUrl(str, "utf-8");
    }

    public static String escapeUrl(String urlStr, String charset) {
        if (urlStr == null) {
            return null;
        }

        try {
            // Everything up to and including "://" is copied unchanged, and the rest is split on
            // "/" into host and path segments.
            int fistMatch = urlStr.indexOf("://");
            String[] snippets = urlStr.substring(fistMatch + 3).split("/");
            StringBuilder encodedUrlBuilder = new StringBuilder(urlStr.substring(0, fistMatch + 3));
        /*
		 * 第一个是host，直接添加
		 */
            encodedUrlBuilder.append(snippets[0]).append('/');
            for (int i = 1; i < snippets.length; i++) {

                String seg = snippets[i];
                int startMatch = 0;
                // Within a segment, a percent sign followed by two letters or digits is kept as an
                // existing escape, and any other percent is written as "%25".
                int nextMatch = seg.indexOf('%');

                if (nextMatch == -1) {
                    appendNonPercentPart(encodedUrlBuilder, seg, charset);
                } else {
                    while (nextMatch != -1) {
                        String sub = seg.substring(startMatch, nextMatch);
                        appendNonPercentPart(encodedUrlBuilder, sub, charset);
                        // A percent at the very end of the segment has nothing after it. Tracing
                        // "a%2Fb%": "a" is written, "%2F" is kept, "b" is written, and the final
                        // percent becomes "%25", giving "a%2Fb%25".
                        if (nextMatch == seg.length() - 1) {
                            encodedUrlBuilder.append("%25");
                            startMatch = seg.length();
                            nextMatch = -1;
                            break;
                        }

                        // At least two characters must follow the percent for a two-character
                        // escape to be possible; with one or none, the else branch writes "%25"
                        // and scanning resumes after the percent.
                        if (nextMatch < seg.length() - 2) {
                            char next = seg.charAt(nextMatch + 1);
                            // A doubled percent writes one "%25" and moves past both characters.
                            if (next == '%') {
                                encodedUrlBuilder.append("%25");
                                startMatch = nextMatch + 2;
                                //% startSearch next
                                nextMatch = seg.indexOf('%', startMatch);
                            } else if ((next >= '0' && next <= '9')
                                    || (next >= 'A' && next <= 'Z')
                                    || (next >= 'a' && next <= 'z')) {
                                next = seg.charAt(nextMatch + 2);
                                if ((next >= '0' && next <= '9')
                                        || (next >= 'A' && next <= 'Z')
                                        || (next >= 'a' && next <= 'z')) {
                                    encodedUrlBuilder.append(seg.substring(nextMatch, nextMatch + 3));
                                    startMatch = nextMatch + 3;
                                    nextMatch = seg.indexOf('%', startMatch);
                                } else {
                                    encodedUrlBuilder.append("%25");
                                    startMatch = nextMatch + 1;
                                    nextMatch = seg.indexOf('%', startMatch);
                                }
                            } else {
                                encodedUrlBuilder.append("%25");
                                startMatch = nextMatch + 1;
                                nextMatch = seg.indexOf('%', startMatch);
                            }
                        } else {
                            encodedUrlBuilder.append("%25");
                            startMatch = nextMatch + 1;
                            nextMatch = seg.indexOf('%', startMatch);
                        }
                    }
                    // Whatever follows the last percent sequence is encoded like a plain segment.
                    appendNonPercentPart(encodedUrlBuilder, seg.substring(startMatch), charset);
                }
                // Slashes are added only between segments, after the separator that follows the
                // host.
                if (i < snippets.length - 1) {
                    encodedUrlBuilder.append('/');
                }
            }

            return encodedUrlBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name returns the input unchanged rather than a partly encoded
            // string.
            return urlStr;
        }
    }

    /**
     * Encodes seg with URLEncoder but leaves the characters in the key set literal, and turns
     * spaces into "%20" instead of the "+" URLEncoder would write; for example "a b(c)" gives
     * "a%20b(c)".
     */
    private static void appendNonPercentPart(StringBuilder encodedUrlBuilder, String seg, String charset)
            throws UnsupportedEncodingException {
        int nextMatch = indexOf(seg, "?&=:,()+ ", 0);
        if (nextMatch == -1) {
            encodedUrlBuilder.append(URLEncoder.encode(seg, charset));
        } else {
            int startMatch = 0;
            while (nextMatch != -1) {
                String noEscapeSeg = seg.substring(startMatch, nextMatch);
                encodedUrlBuilder.append(URLEncoder.encode(noEscapeSeg, charset));
                char escapedChar = seg.charAt(nextMatch);
                if (escapedChar == ' ') {
                    encodedUrlBuilder.append("%20");
                } else {
                    encodedUrlBuilder.append(escapedChar);
                }
                startMatch = nextMatch + 1;
                nextMatch = indexOf(seg, "?&=:,()+ ", startMatch);
            }
            encodedUrlBuilder.append(URLEncoder.encode(seg.substring(startMatch), charset));
        }
    }

    /**
     * Returns the smallest index at or after fromIndex of any character in keys, or -1 if none
     * occurs; for "x=1&y" from 0, '&' is at 3 and '=' at 1, so it returns 1.
     */
    private static int indexOf(String seg, String keys, int fromIndex) {
        int result = Integer.MAX_VALUE;
        int tempInt;
        int length = keys.length();
        for (int i = 0; i < length; i++) {
            char k = keys.charAt(i);
            tempInt = seg.indexOf(k, fromIndex);
            if (tempInt != -1) {
                result = Math.min(result, tempInt);
            }
        }

        return result == Integer.MAX_VALUE ? -1 : result;
    }

    /**
     * get int by String
     * <p>
     * radix:10 value is ""<br>
     * return 0
     *
     */
    public static int getInt(String value) {
        return getInt(10, value);
    }

    /**
     * get int by String
     * <p>
     * value is ""<br>
     * return 0
     *
     */
    public static int getInt(int radix, String value) {
        return getInt(radix, value, 0);
    }

    /**
     * get int by String
     * <p>
     * value is ""<br>
     * return faultValue
     *
     */
    public static int getInt(int radix, String value, int faultValue) {
        // Surrounding whitespace is trimmed first, so getInt(16, " ff ") returns 255. Null, "",
        // "12a", an out-of-range value or a radix outside what parseInt accepts all return
        // faultValue.
        int i = faultValue;
        if (value != null) {
            try {
                i = Integer.parseInt(value.trim(), radix);
            } catch (NumberFormatException e) {
            }
        }
        return i;
    }

    public static long getLong(String value) {
        return getLong(10, value);
    }

    public static long getLong(int radix, String value) {
        return getLong(radix, value, 0);
    }

    /**
     * The value is parsed as a long and returned whole.
     */
    public static long getLong(int radix, String value, long faultValue) {
        // The same rules as getInt, with a long range: "9223372036854775808" overflows and returns
        // faultValue.
        long i = faultValue;
        if (value != null) {
            try {
                i = Long.parseLong(value.trim(), radix);
            } catch (NumberFormatException e) {
            }
        }
        return i;
    }

    public static boolean hasExternalStorage() {
        String extState = Environment.getExternalStorageState();
        // Only a mounted, writable state counts; read-only, removed or shared storage returns
        // false.
        return Environment.MEDIA_MOUNTED.equals(extState);
    }

    /**
     * Built on the main looper, so handleMessage always runs on the UI thread and background
     * threads can post alerts through it.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive when no top activity is tracked are dropped without showing
            // anything.
            Activity topActivity = BaseActivity.getTopActivity();
            if (topActivity != null) {
                switch (msg.what) {
                    case 0:
                        // what 0 expects msg.obj to be a String; any other type throws
                        // ClassCastException on the UI thread.
                        String jsonstring = (String) msg.obj;
                        // A two-button alert whose buttons both run empty listeners, so either
                        // button just dismisses it.
                        LPAlert.showReLoginAlert(topActivity,
                                "提示",
                                jsonstring,
                                "取消",
                                "确定",
                                new OnDialogListener() {
                                    @Override
                                    public void execute() {

                                    }
                                },
                                new OnDialogListener() {
                                    @Override
                                    public void execute() {

                                    }
                                });

                        break;
                    case 1:
                        // what 1 shows a single-button alert with the String in msg.obj; any other
                        // what value is ignored.
                        String resultGood = (String) msg.obj;
                        LPAlert.showSingleAlert(topActivity,
                                "提示",
                                resultGood,
                                "确定",
                                new OnDialogListener() {
                                    @Override
                                    public void execute() {

                                    }
                                });
                        break;
                }
            }
        }
    };

}
