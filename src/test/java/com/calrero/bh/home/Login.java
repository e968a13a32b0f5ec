package com.calrero.bh.home;

import com.calrero.bh.Global;
import com.calrero.bh.MainApplication;
import com.calrero.bh.model.UserLoginModel;
import com.calrero.bh.util.Utils;
import com.calrero.swift.httpclient.inters.impl.cookiemanager.SwiftCookieStore;

import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

import static com.calrero.bh.testutil.BhTest.waitFor;

/** Logs in through the app's own login request and stores the session as LoginActivity does. */
final class Login {
    static final String HR = "13800000001";
    static final String HEADHUNTER = "13900000002";

    private Login() {
    }

    static void as(String account, int kind) {
        final AtomicBoolean done = new AtomicBoolean();
        new UserLoginModel(MainApplication.getApplication()).passportLogin(BackendServer.SEC_KEY,
                BackendServer.secValue(account), "1", account, Utils.md5("123456"), String.valueOf(kind),
                new UserLoginModel.ResListener() {
                    @Override
                    public void onSuccess(Object object) {
                        done.set(true);
                    }

                    @Override
                    public void onFailed() {
                        throw new AssertionError("login failed for " + account);
                    }
                });
        waitFor("login", done::get);
        Global.setUserPhoto(account);
        Global.setUserKind(kind);
        Global.setSessionKey(SwiftCookieStore.getInstance().getCookieValue("lp_auth"));
    }
}
