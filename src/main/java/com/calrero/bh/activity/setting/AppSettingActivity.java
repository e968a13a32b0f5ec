/*
 * Settings hub that leads to the notification, feedback and about screens and handles logout. Each
 * tap on a row opens its screen and logs a click event under its own fixed code. Logout first asks
 * for confirmation in a two-button dialog and logs whichever choice is made. Only the confirming
 * choice calls the shared logout helper.
 */
package com.calrero.bh.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.calrero.bh.BaseActivity;
import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.listener.OnDialogListener;
import com.calrero.bh.tlog.TLogManager;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.util.Utiles;

public class AppSettingActivity extends BaseActivity implements OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_setting);
        super.onCreate(savedInstanceState);
        // All four rows send clicks to this activity, and onClick sorts them by view id.
        findViewById(R.id.relative_notification).setOnClickListener(this);
        findViewById(R.id.relative_suggest).setOnClickListener(this);
        findViewById(R.id.relative_about).setOnClickListener(this);
        findViewById(R.id.app_exit).setOnClickListener(this);
        Global.setActionBarLayout(this, getSupportActionBar(),
                getString(R.string.settings), true, false, R.layout.actionbar_none);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_notification:
                AppNotificationActivity.intentAppNotificationActivity(this);
                // The click event is logged after the next screen has been asked to open, so
                // logging does not hold up the navigation.
                TLogManager.addLogRequest(this, "c", "C000010084");
                break;

            case R.id.relative_suggest:
                FeedBackActivity.intentFeedBackActivity(this);
                TLogManager.addLogRequest(this, "c", "C000010085");
                break;

            case R.id.relative_about:
                AppAboutActivity.intentAppAboutActivity(this);
                TLogManager.addLogRequest(this, "c", "C000010086");
                break;
            case R.id.app_exit:
                // Logs the tap on exit before the dialog shows, separately from the choice the
                // user makes in it.
                TLogManager.addLogRequest(this, "c", "C000010087");
                LPAlert.showBaseAlert(this, "是否退出登录", "取消", "退出",
                        new OnDialogListener() {

                            @Override
                            public void execute() {
                                // Listener for backing out of the dialog: it only logs and keeps
                                // the user signed in.
                                TLogManager.addLogRequest(AppSettingActivity.this,
                                        "c", "C000010089");
                            }
                        }, new OnDialogListener() {

                            @Override
                            public void execute() {
                                // Listener for confirming: it logs first, then signs out through
                                // Utiles.logout.
                                TLogManager.addLogRequest(AppSettingActivity.this,
                                        "c", "C000010088");
                                logout();
                            }
                        }, true);
                break;
        }
    }

    public static void intentAppSettingActivity(Activity context) {
        Intent intent = new Intent(context, AppSettingActivity.class);
        BaseActivity.openActivity(context, intent);
    }

    private void logout() {
        Utiles.logout(this);
    }

    @Override
    public String getTraceCode() {
        return "P000010102";
    }
}
