/*
 * Keeps cookies in memory keyed by name and mirrors each one to its own private app file, so they
 * survive restarts. The single instance loads those files on first use and drops the expired ones,
 * then serves add, lookup and header-building calls. Incoming Set-Cookie values are parsed into
 * SwiftCookie objects: live ones are stored and written to disk, expired ones are removed from
 * both. Changes and file writes take the mLocker monitor, while the concurrent map lets
 * getCookieValue read without it.
 */
package com.calrero.swift.httpclient.inters.impl.cookiemanager;

import android.content.Context;
import android.text.TextUtils;

import com.calrero.swift.application.SwiftApplication;
import com.calrero.swift.util.ListUtils;
import com.calrero.swift.util.MapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 说明：单例模式，cookie持久化
 * <p>
 * 
 */
public class SwiftCookieStore {

    /**
     * The holder class is loaded only on the first getInstance call, so the store is built lazily
     * and once, and the application context must be ready by then.
     */
    private static class SingletonHolder {
        private static SwiftCookieStore instance = new SwiftCookieStore(SwiftApplication.getAppContext());
    }

    /**
     * 单例模式
     * 
     * @return
     */
    public static SwiftCookieStore getInstance() {
        return SingletonHolder.instance;
    }

    public static final String SET_COOKIE = "Set-Cookie";

    public static final String COOKIE = "Cookie";

    /**
     * Together with COOKIE_SPLIT: addCookies turns "a=1#b=2" into "a=1;,b=2" before parsing.
     */
    public static final String DELIMITERS = ";,";

    public static final String COOKIE_SPLIT = "#";

    private static final String COOKIE_PREFS = "CookiePrefsFile";

    /**
     * Each cookie file is named this prefix plus the cookie name, for example "cookie_sid"; the
     * constructor and clear find the files by this prefix.
     */
    private static final String COOKIE_NAME_PREFIX = "cookie_"; // cookie名称前缀

    private static final String COOKIE_NAME_STORE = "names"; // 存储cookie名称列表的文件的名称

    private static final String CHARSET_NAME = "UTF-8";

    /**
     * Keyed by cookie name only, so a new cookie with the same name replaces the old one whatever
     * its domain or path.
     */
    private final ConcurrentHashMap<String, SwiftCookie> mCookies;

    private final Context mContext;

    private final CookieFilter mFilter;// cookie过滤器

    /**
     * Zero-length array used only as a monitor; Java monitors are reentrant, so nested calls such
     * as addCookies to addCookie to saveCookieFile take it again without blocking.
     */
    private byte[] mLocker = new byte[0];

    private SwiftCookieStore(Context context) {
        // Holds the application context rather than the given one, since the singleton lives as
        // long as the process.
        mContext = context.getApplicationContext();
        mCookies = new ConcurrentHashMap<>();
        // 将持久化的cookies缓存到内存中 即内存缓存同步本地文件缓存
        File dir = mContext.getFilesDir();
        if (dir.isDirectory()) {
            File[] files = dir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    return filename.startsWith(COOKIE_NAME_PREFIX);
                }
            });
            // Files that cannot be read or parsed yield null and are skipped, leaving those files
            // on disk.
            for (File file : files) {
                SwiftCookie cookie = getFileCookie(file);
                if (cookie != null) {
                    // The map key is the parsed cookie's name, not the file name.
                    mCookies.put(cookie.getName(), cookie);
                }
            }
            clearExpired(); // 清除过期的cookie
        }
        mFilter = new SimpleCookieFilterImpl();// 实例化cookie过滤器
    }

    /**
     * 添加cookie
     * 
     * @param map
     */
    public void addCookies(Map<String, String> map) {
        if (!MapUtils.isEmpty(map) && map.containsKey(SET_COOKIE)) {
            synchronized (mLocker) {
                // The stored value is rebuilt as a "Set-Cookie:" header line before
                // SwiftCookie.parse sees it.
                String cookieValue = SET_COOKIE + ":" + map.get(SET_COOKIE);
                cookieValue = cookieValue.replace(COOKIE_SPLIT, DELIMITERS); // 将分隔符"#"替换为";,"
                List<SwiftCookie> list = SwiftCookie.parse(cookieValue);
                // Each parsed cookie goes through addCookie, so one that arrives already expired
                // deletes any stored cookie of that name.
                for (SwiftCookie cookie : list) {
                    addCookie(cookie);
                }
                filter(); // 过滤cookie
            }
        }
    }

    /**
     * 添加cookie
     * 
     * @param cookie
     */
    public void addCookie(SwiftCookie cookie) {
        synchronized (mLocker) {
            String name = cookie.getName();
            // A live cookie is stored and written to disk; an expired one removes the name from
            // both.
            if (!cookie.hasExpired()) {
                mCookies.put(name, cookie);
                saveCookieFile(cookie); // 将cookie写入本地文件
            } else {
                mCookies.remove(name);
                delCookieFile(name); // 将过期的cookie从本地文件中移除
            }
        }
    }

    /**
     * 获取所有cookie
     * 
     * @return
     */
    public List<String> getCookiesString() {
        // Expired cookies are purged first, so the returned strings hold no cookie already expired
        // at the time of the call.
        List<String> data = new ArrayList<>();
        // 验证cookie是否都有效
        clearExpired(); // 清除过期cookie
        Collection<SwiftCookie> cookies = mCookies.values();
        for (SwiftCookie cookie : cookies) {
            data.add(cookie.toCookieString());
        }
        return data;
    }

    /**
     * 获取header
     * 
     * @return
     */
    public Map<String, String> getCookieHeader() {
        synchronized (mLocker) {
            String cookieString = produceCookieString();
            Map<String, String> headers = null;
            // Returns null, not an empty map, when there are no cookies, so callers must check for
            // null.
            if (!TextUtils.isEmpty(cookieString)) {
                headers = new HashMap<>();
                headers.put(COOKIE, cookieString);
            }
            return headers;
        }
    }

    /**
     * 生成cookie信息串
     * 
     * @return
     */
    public String produceCookieString() {
        synchronized (mLocker) {
            StringBuffer sb = new StringBuffer();
            if (!MapUtils.isEmpty(mCookies)) {
                List<String> cookies = getCookiesString();
                int i = 0;
                for (String str : cookies) {
                    // The separator comes before every entry but the first: cookie strings A and B
                    // give "A ; B".
                    if (i++ > 0) {
                        sb.append(" ; ");
                    }
                    sb.append(str);
                }
            }
            return sb.toString();
        }
    }

    /**
     * 清空cookie
     */
    public void clear() {
        // Files are deleted before the map is cleared, all under the lock, so no addCookie can
        // interleave between the two steps.
        synchronized (mLocker) {
            File dir = mContext.getFilesDir();
            if (dir.isDirectory()) {
                File[] files = dir.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String filename) {
                        return filename.startsWith(COOKIE_NAME_PREFIX);
                    }
                });
                for (File file : files) {
                    file.delete();
                }
            }
            mCookies.clear();
        }
    }

    /**
     * 过滤不必要cookie
     */
    private void filter() {
    }

    /**
     * Clear all expired cookie (under mLocker alone, the lock that getCookieHeader holds when it
     * calls this)
     */
    public boolean clearExpired() {
        // True when at least one cookie was removed.
        boolean clearSomething = false;
        synchronized (mLocker) {
            Set<Entry<String, SwiftCookie>> cookies = mCookies.entrySet();
            // ConcurrentHashMap's iterator tolerates removal during the loop without
            // ConcurrentModificationException.
            for (Entry<String, SwiftCookie> entry : cookies) {
                String name = entry.getKey();
                SwiftCookie cookie = entry.getValue();
                if (null != cookie && cookie.hasExpired()) {
                    mCookies.remove(name);
                    delCookieFile(name);
                    clearSomething = true;
                }
            }
        }
        return clearSomething;
    }

    /**
     * 字符串转换为swiftCookie
     * 
     * @param str
     * @return
     */
    private SwiftCookie parseCookie(String str) {
        SwiftCookie cookie = null;
        if (!TextUtils.isEmpty(str)) {
            // Only the first parsed cookie is kept, since each file holds the string of a single
            // cookie.
            List<SwiftCookie> temp = SwiftCookie.parse(str);
            if (!ListUtils.isEmpty(temp)) {
                cookie = temp.get(0);
            }
        }
        return cookie;
    }

    /**
     * 写入cookie到本地文件
     * 
     * @param cookie
     */
    private void saveCookieFile(SwiftCookie cookie) {
        synchronized (mLocker) {
            FileOutputStream fos = null;
            try {
                // MODE_PRIVATE overwrites any existing file, so re-adding a name replaces its
                // saved content.
                fos = mContext.openFileOutput(COOKIE_NAME_PREFIX + cookie.getName(), Context.MODE_PRIVATE);
                fos.write(cookie.toCookieString().getBytes(CHARSET_NAME));
                // Closing here and nulling fos keeps the finally block from closing twice;
                // exceptions are swallowed, so the in-memory cookie stays even if the write does
                // not complete.
                fos.close();
                fos = null;
            } catch (Exception e) {
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e0) {
                    }
                }
            }
        }
    }

    /**
     * 移除本地cookie记录
     * 
     * @param name
     */
    private void delCookieFile(String name) {
        if (!TextUtils.isEmpty(name)) {
            synchronized (mLocker) {
                try {
                    // getFileStreamPath resolves the same file that openFileOutput wrote for this
                    // name.
                    File file = mContext.getFileStreamPath(COOKIE_NAME_PREFIX + name);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 获取本地cookie记录
     * 
     * @param file
     * @return
     */
    private SwiftCookie getFileCookie(File file) {
        String cookieValue = null;
        FileInputStream fis = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            fis = mContext.openFileInput(file.getName());
            // Bytes are gathered in 100-byte chunks and decoded as UTF-8 only after the whole file
            // is read, so multi-byte characters split across chunks decode correctly.
            byte[] buf = new byte[100];
            int len = 0;
            while ((len = fis.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            baos.flush();
            cookieValue = baos.toString(CHARSET_NAME);
            baos.close();
            fis.close();
            fis = null;
        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e0) {
                }
            }
        }
        // An empty or failed read yields null, which the constructor skips.
        return TextUtils.isEmpty(cookieValue) ? null : parseCookie(cookieValue);
    }

    /**
     * 查找指定名称的cookies值
     * 
     * @param key 要查找的cookie名称
     * @return
     */
    public String getCookieValue(String key) {
        String result = null;
        if (!TextUtils.isEmpty(key)) {
            // Names match case-insensitively, unlike the map's own keys; if two names differ only
            // by case, whichever the iteration reaches first wins.
            for (Entry<String, SwiftCookie> entry : mCookies.entrySet()) {
                String name = entry.getKey();
                if (name.equalsIgnoreCase(key)) {
                    SwiftCookie cookie = entry.getValue();
                    if (null != cookie) {
                        result = cookie.getValue();
                        break;
                    }
                }
            }
        }
        return result;
    }

}
