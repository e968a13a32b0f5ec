package com.calrero.bh.web;

import com.calrero.bh.Global;
import com.calrero.bh.MainApplication;
import com.calrero.bh.model.UserLoginModel;
import com.calrero.bh.util.Utils;
import com.calrero.swift.httpclient.inters.impl.cookiemanager.SwiftCookieStore;

import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

import static com.calrero.bh.testutil.BhTest.waitFor;

/** Logs in through the app's own login request, with the cookie the login page's script would make. */
final class Session {
    private Session() {
    }

    static void login(String account, int kind) {
        final AtomicBoolean done = new AtomicBoolean();
        new UserLoginModel(MainApplication.getApplication()).passportLogin(BackendServer.SEC_KEY,
                BackendServer.secValue(account), "1", account, Utils.md5("123456"), String.valueOf(kind),
                new UserLoginModel.ResListener() {
                    @Override
                    public void onSuccess(Object info) {
                        done.set(true);
                    }

                    @Override
                    public void onFailed() {
                        throw new AssertionError("login failed");
                    }
                });
        waitFor("login", done::get);
        Global.setUserKind(kind);
        Global.setSessionKey(SwiftCookieStore.getInstance().getCookieValue("lp_auth"));
    }
}
