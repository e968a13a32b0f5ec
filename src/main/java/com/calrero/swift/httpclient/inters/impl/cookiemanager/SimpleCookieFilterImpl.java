/*
 * Decides whether a cookie name may pass, using a whitelist of names stored in shared preferences
 * as a JSON string list. The list is read at construction and re-read only when updateLocalData is
 * called, so preference changes made in between are not seen.
 */
package com.calrero.swift.httpclient.inters.impl.cookiemanager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrero.swift.util.ListUtils;
import com.calrero.swift.util.SharedPreferencesManager;

import java.lang.reflect.Type;
import java.util.List;

/**
 * <p>
 * 说明：只支持白名单
 * <p>
 * 
 */
public class SimpleCookieFilterImpl implements CookieFilter {

    private List<String> mWhiteList;

    public SimpleCookieFilterImpl() {
        init();
    }

    private void init() {
        String json = SharedPreferencesManager.getString(SharedPreferencesManager.NEED_COOKIE_LIST, "");
        Type type = new TypeToken<List<String>>() {
        }.getType();
        mWhiteList = new Gson().fromJson(json, type);
    }

    @Override
    public boolean isEnabled(String key) {
        // A null or empty key is always rejected, even when no whitelist is set.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // With no whitelist entries every non-empty key passes, so an unset whitelist allows all
        // cookies.
        if (ListUtils.isEmpty(mWhiteList)) {
            return true;
        }
        // Matching is exact and case-sensitive: with a whitelist of "sid", the key "SID" returns
        // false.
        for (String k : mWhiteList) {
            if (key.equals(k)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Call after the NEED_COOKIE_LIST preference changes so the new whitelist takes effect.
     */
    public void updateLocalData() {
        init();
    }

}
