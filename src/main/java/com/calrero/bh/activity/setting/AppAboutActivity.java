/*
 * Shows the app's About screen, with the version, a hotline, a website and a social page, plus two
 * hidden tap counters for support use. A tap on any of these views goes to the one onClick. It
 * dials, opens a web page or counts taps toward a popup. The two counters are separate fields, so
 * taps on the logo and on the group row never add to each other.
 */
package com.calrero.bh.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.calrero.bh.BaseActivity;
import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.activity.CommonWebViewActivity;
import com.calrero.bh.listener.OnDialogListener;
import com.calrero.bh.util.IntentUtil;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.util.Res;
import com.calrero.swift.httpclient.inters.ParamHandler;
import com.calrero.swift.util.AppUtils;

public class AppAboutActivity extends BaseActivity implements OnClickListener {

	/**
	 * Logo taps since the last user-id popup was confirmed. It starts at 0, goes up to 4, and only
	 * the dialog's confirm callback sets it back to 0.
	 */
	private int times;

	/**
	 * Same tap counter as times, but for the group row, which leads to the channel popup.
	 */
	private int timesGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_layout);
		super.onCreate(savedInstanceState);
		initViews();
		// The action bar is set up after the content view and base setup exist, with a fixed title
		// and the layout that has no extra buttons.
		Global.setActionBarLayout(this, getSupportActionBar(), "关于我们", true,
				false, R.layout.actionbar_none);
	}

	private void initViews() {
		findViewById(R.id.tv_hotline).setOnClickListener(this);
		findViewById(R.id.tv_web).setOnClickListener(this);

		TextView mWeibo = Res.t(this, R.id.tv_weibo);
		mWeibo.setOnClickListener(this);
		mWeibo.setText("@示例招聘");

		Res.i(this, R.id.logo).setOnClickListener(this);

		// Fills the version line by putting the version number from ParamHandler into the
		// settingdesc format string.
		TextView tvVersion = (TextView) findViewById(R.id.tv_version);
		tvVersion.setText(getString(R.string.settingdesc,
				ParamHandler.getVersion(this)));
		findViewById(R.id.tv_group_qq).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back closes this screen with the app's exit animation, then still passes the key on to
		// the base handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			IntentUtil.finishActivityAnim(this);
			break;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_hotline) {
			// ACTION_DIAL only opens the dialer with the number filled in, so the user still
			// places the call and no call permission is used.
			android.net.Uri uri = android.net.Uri.parse("tel:4000000000");
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
		} else if (id == R.id.tv_web) {
			// The site and the weibo page open on the app's web page screen.
			CommonWebViewActivity.openWeb(AppAboutActivity.this, "https://www.sample-jobs.example");
		} else if (id == R.id.tv_weibo) {
			CommonWebViewActivity.openWeb(this, "http://e.weibo.com/samplejobs");
		} else if (id == R.id.logo) {
			// tapping the logo five times shows the user id
			if (times >= 4) {
				LPAlert.showSingleAlert(this, "用户ID", Global.getUserId() + "",
						"确定", new OnDialogListener() {
							@Override
							public void execute() {
								times = 0;
							}
						});
			} else {
				times++;
			}

		} else if (id == R.id.tv_group_qq) {
			// tapping five times shows the distribution channel
			if (timesGroup >= 4) {
				// Reads the channel from the app's manifest metadata and shows "Unknown" when the
				// key is absent.
				LPAlert.showSingleAlert(this, "Current Channel",
						AppUtils.getMetaDataValue(this, "UMENG_CHANNEL", "Unknown"),
						"确定", new OnDialogListener() {
							@Override
							public void execute() {
								timesGroup = 0;
							}
						});
			} else {
				timesGroup++;
			}

		}
	}

	/**
	 * Static entry point that other screens use, so the opening goes through
	 * BaseActivity.openActivity and its shared handling.
	 */
	public static void intentAppAboutActivity(Activity context) {
		Intent intent = new Intent(context, AppAboutActivity.class);
		BaseActivity.openActivity(context, intent);
	}

}
