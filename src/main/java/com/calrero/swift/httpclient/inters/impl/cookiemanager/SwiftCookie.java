/*
 * Wraps one java.net.HttpCookie and fixes its expiry as an absolute millisecond time when the
 * object is built, so hasExpired stays correct however long the object is kept. parse strips an
 * optional prefix, splits the value into segments and feeds each one to HttpCookie.parse.
 * toCookieString writes name, value, expires, path and domain back in header form.
 */
package com.calrero.swift.httpclient.inters.impl.cookiemanager;

import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 一个 cookie（基于 java.net.HttpCookie），记住到期的绝对时间，toCookieString 写出后可再 parse 回来
 */
public class SwiftCookie {

    private static final String SET_COOKIE_PREFIX = "set-cookie:";

    /**
     * 多个 cookie 之间的分隔（见 SwiftCookieStore.DELIMITERS）
     */
    private static final String COOKIE_DELIMITER = ";,";

    /**
     * Used with Locale.US and the GMT zone in toCookieString, so day and month names stay in
     * English whatever the device locale.
     */
    private static final String EXPIRES_FORMAT = "EEE',' dd-MMM-yyyy HH:mm:ss 'GMT'";

    private final HttpCookie mCookie;

    /**
     * 到期时间（毫秒），-1 表示会话 cookie，不会过期
     */
    private final long mExpiresAt;

    private SwiftCookie(HttpCookie cookie) {
        mCookie = cookie;
        long maxAge = cookie.getMaxAge();
        // A negative Max-Age marks a session cookie; HttpCookie reports -1 when no age was given.
        // Otherwise the age counts from now: Max-Age 3600 gives now + 3,600,000 ms, and Max-Age 0
        // gives now, which hasExpired already treats as expired.
        mExpiresAt = maxAge < 0 ? -1 : System.currentTimeMillis() + maxAge * 1000L;
    }

    /**
     * 解析 Set-Cookie 值，可带 "Set-Cookie:" 前缀，多个 cookie 以 ";," 分隔，例如
     * "Set-Cookie:a=1;,b=2; path=/" 得到 a 和 b 两个；无法解析的一段被跳过
     */
    public static List<SwiftCookie> parse(String header) {
        List<SwiftCookie> cookies = new ArrayList<SwiftCookie>();
        if (header == null) {
            return cookies;
        }
        String value = header.trim();
        // The prefix check ignores case, so "Set-Cookie:" and "SET-COOKIE:" are both stripped.
        if (value.toLowerCase(Locale.US).startsWith(SET_COOKIE_PREFIX)) {
            value = value.substring(SET_COOKIE_PREFIX.length());
        }
        // split takes a regex, but ";," has no special characters, so it splits only on that exact
        // two-character sequence. A lone ";" stays inside its segment as an attribute separator.
        for (String part : value.split(COOKIE_DELIMITER)) {
            if (part.trim().length() == 0) {
                continue;
            }
            try {
                // One segment can yield more than one HttpCookie, and each is wrapped separately.
                // An IllegalArgumentException drops only this segment.
                for (HttpCookie cookie : HttpCookie.parse(part.trim())) {
                    cookies.add(new SwiftCookie(cookie));
                }
            } catch (IllegalArgumentException e) {
                // 名称不合法或格式错误的 cookie 不保存
            }
        }
        return cookies;
    }

    public String getName() {
        return mCookie.getName();
    }

    public String getValue() {
        return mCookie.getValue();
    }

    public boolean hasExpired() {
        // Session cookies (-1) never expire here, and the comparison is inclusive.
        return mExpiresAt >= 0 && System.currentTimeMillis() >= mExpiresAt;
    }

    /**
     * "name=value"，有到期时间、path、domain 时依次加上 ";expires=...;path=...;domain=..."
     */
    public String toCookieString() {
        StringBuilder sb = new StringBuilder();
        // A null value is written as empty, so the output still starts with "name=".
        sb.append(getName()).append('=').append(getValue() == null ? "" : getValue());
        if (mExpiresAt >= 0) {
            SimpleDateFormat format = new SimpleDateFormat(EXPIRES_FORMAT, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            sb.append(";expires=").append(format.format(new Date(mExpiresAt)));
        }
        if (mCookie.getPath() != null) {
            sb.append(";path=").append(mCookie.getPath());
        }
        if (mCookie.getDomain() != null) {
            sb.append(";domain=").append(mCookie.getDomain());
        }
        return sb.toString();
    }
}
