/*
 * Shows a splash screen that either opens the guide or waits for both a three-second delay and an
 * auto-login attempt before moving on. autoLogin and the delayed runnable each call goNext. The
 * canGoNext flag makes the first call only arm it and the second open TabHomeFragmentActivity or
 * LoginActivity, depending on Global.isLoginSuccess, and then finish.
 */
package com.calrero.bh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.calrero.bh.BaseActivity;
import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.TabHomeFragmentActivity;
import com.calrero.bh.model.UserLoginModel;

public class MainActivity extends BaseActivity {


    /**
     * The delay is in milliseconds, as postDelayed expects.
     */
    private long delayTime = 3 * 1000;


    /**
     * Stays false until the first goNext call arms it.
     */
    private boolean canGoNext = false;//是否能进入下一页

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Global.getGetuiId();
        setContentView(R.layout.activity_main);

        super.onCreate(savedInstanceState);

        // The guide branch finishes without posting the timer, so goNext is never reached.
        if (Global.showGuide()) {
            Intent intent = new Intent(this, GuideActivity.class);
            openActivity(this, intent);
            finish();
        } else {
            autoLogin();
            // When the user is not logged in, autoLogin has already armed the flag, so this call
            // after three seconds does the navigation.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goNext();
                }
            }, delayTime);
        }
        setSwipeBackEnable(false);
        Global.getUUIDSync();
    }

    private void autoLogin() {
        if (!Global.isLoginSuccess()) {//未登录
            goNext();
        } else {
            // A failed auto-login leaves the login flag true, so goNext still picks the home
            // screen.
            new UserLoginModel(this).passportAutoLogin(new UserLoginModel.ResListener() {

                @Override
                public void onSuccess(Object info) {
                    Global.setLoginSuccess(true);
                    goNext();
                }

                @Override
                public void onFailed() {
                    goNext();
                }
            });
        }
    }

    private void goNext() {
        if (canGoNext) {

            if (Global.isLoginSuccess()) {
                // The incoming intent is reused with a new target class so its extras reach the
                // home screen.
                Intent intent = this.getIntent();
                if (null == intent) {
                    intent = new Intent();
                }
                intent.setClass(this, TabHomeFragmentActivity.class);
                openActivity(this, intent);
            } else {//登录
                Intent intent = new Intent(this, LoginActivity.class);
                openActivity(this, intent);
            }
            finish();
        } else {
            canGoNext = true;
        }
    }

    @Override
    protected void onDestroy() {
        // A splash left before the delay ends starts no next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
