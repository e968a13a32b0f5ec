/*
 * Screen with a single checkbox that turns push notifications on or off for the user's account on
 * the server. On create, it asks the server for the current setting and checks or unchecks the box
 * to match. Each later tap sends the box's new checked state back to the server. Both requests run
 * on NetOperate and answer through async callbacks, so each callback checks that the view still
 * exists before using it.
 */
package com.calrero.bh.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.calrero.bh.BaseActivity;
import com.calrero.bh.Global;
import com.calrero.bh.LPHttpApi;
import com.calrero.bh.R;
import com.calrero.bh.net.param.NotificationParam;
import com.calrero.bh.net.result.BHBaseResult;
import com.calrero.bh.net.result.NotificationResult;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.impl.NetOperate;

public class AppNotificationActivity extends BaseActivity {
    /**
     * Set in onCreate before the requests start; the callbacks read it whenever the network
     * replies.
     */
    CheckBox mNotificationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_notification);
        super.onCreate(savedInstanceState);
        mNotificationView = (CheckBox) findViewById(R.id.is_open_notification);
        loadNotificationStatus();
        // A CheckBox toggles itself before the click listener runs, so isChecked() here is already
        // the state the user just chose, and that is the value sent.
        mNotificationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mNotificationView != null) {
                    openOrCloseNotificationButton(mNotificationView.isChecked());
                }
            }
        });
        Global.setActionBarLayout(this, getSupportActionBar(), "设置", true,
                false, R.layout.actionbar_none);
    }

    private void openOrCloseNotificationButton(boolean isOpen) {
        // Posts the chosen on/off state, wrapped in NotificationParam, to the setPushOnOff
        // endpoint; the reply is parsed as a plain BHBaseResult.
        new NetOperate<>(this)
                .url(LPHttpApi.API_LEITING + "/user/setPushOnOff.json")
                .callBack(new NetOperate.SimpleRequestCallBack<BHBaseResult>() {
                    @Override
                    public void onResponse(BHBaseResult response) {
                        // Utiles.handleStatus is checked first so that a failed server status goes
                        // through the app's shared status handling.
                        if (Utiles.handleStatus(mContext, response)
                                && mNotificationView != null) {

                        }
                    }

                    @Override
                    public void onErrorResponse(HttpErrorProxy error) {
                    }

                }, BHBaseResult.class).param(new NotificationParam(isOpen))
                .doRequest();
    }

    private void loadNotificationStatus() {
        // Sends no parameters, so the server answers with the current state for the logged-in
        // account, which is parsed into NotificationResult.
        new NetOperate<>(this)
                .url(LPHttpApi.API_LEITING + "/user/getPushOnOff.json")
                .callBack(new NetOperate.SimpleRequestCallBack<NotificationResult>() {
                    @Override
                    public void onResponse(NotificationResult response) {
                        // The box is changed only when the status is good, the data is present and
                        // the view still exists. In any other case it keeps its layout default.
                        if (Utiles.handleStatus(mContext, response)
                                && response.data != null
                                && mNotificationView != null) {
                            // Mirrors the server flag directly: data.isOpen true checks the box,
                            // false clears it.
                            if (response.data.isOpen) {
                                mNotificationView.setChecked(true);
                            } else {
                                mNotificationView.setChecked(false);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpErrorProxy error) {
                    }
                }, NotificationResult.class).doRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static void intentAppNotificationActivity(Activity context) {
        Intent intent = new Intent(context, AppNotificationActivity.class);
        BaseActivity.openActivity(context, intent);
    }
}
