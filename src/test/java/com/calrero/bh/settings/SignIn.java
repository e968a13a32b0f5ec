package com.calrero.bh.settings;

import com.calrero.bh.Global;
import com.calrero.bh.MainApplication;
import com.calrero.bh.listener.SafeJSCallback;
import com.calrero.bh.model.UserLoginModel;
import com.calrero.bh.testutil.BhTest;
import com.calrero.bh.util.Utiles;
import com.calrero.bh.util.Utils;
import com.calrero.swift.httpclient.inters.impl.cookiemanager.SwiftCookieStore;

/** A real sign-in of an HR account (password 123456) through the app's script check and login.json. */
final class SignIn {
    private SignIn() {
    }

    static int as(final String login) {
        final int[] state = new int[1];
        Utiles.getValidate(login, new SafeJSCallback() {
            @Override
            public void onSuccess(String key, String value, String version) {
                new UserLoginModel(MainApplication.getApplication()).passportLogin(key, value, version, login,
                        Utils.md5("123456"), "1", new UserLoginModel.ResListener() {
                            @Override
                            public void onSuccess(Object object) {
                                state[0] = 1;
                            }

                            @Override
                            public void onFailed() {
                                state[0] = -1;
                            }
                        });
            }

            @Override
            public void onFailed() {
                state[0] = -1;
            }
        });
        BhTest.waitFor("login", () -> state[0] != 0);
        if (state[0] != 1) {
            throw new AssertionError("login failed for " + login);
        }
        Global.setSessionKey(SwiftCookieStore.getInstance().getCookieValue("lp_auth"));
        return Global.getUserId();
    }
}
