/*
 * Runs a chain of requests through ForgetPasswordModel: checkAccount first, then for phone-login
 * accounts sendValidate, then checkMo. Each step starts the next one from its success callback.
 * One loading dialog covers the whole chain, and every final branch, success or failure, hides it.
 * The next button is enabled only while there is account text, and any edit hides the previous
 * tip.
 */
package com.calrero.bh.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrero.bh.BaseActivity;
import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.model.ForgetPasswordModel;
import com.calrero.bh.net.result.BHBaseResult;
import com.calrero.bh.net.result.CheckPhoneResult;
import com.calrero.bh.net.result.MoResult;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.util.Utils;
import com.calrero.swift.util.AppUtils;

/**
 * 找回密码（登录页的“忘记密码”和“注册”都到这里）。输入账号后先查账号类型：
 * 手机登录的账号给该手机发验证短信，并确认短信已发出；邮箱登录的账号提示重置邮件发往的邮箱。
 */
public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener {
	/** CheckPhoneResult.Data.userLoginType：手机登录 */
	private static final String LOGIN_TYPE_PHONE = "2";

	private EditText accountEdi;
	private View nextView;
	private TextView tipTv;
	private ForgetPasswordModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forget_password);
		super.onCreate(savedInstanceState);
		Global.setActionBarLayout(this, getSupportActionBar(), getString(R.string.forget_title), true,
				false, R.layout.actionbar_none);
		model = new ForgetPasswordModel(this);
		accountEdi = (EditText) findViewById(R.id.forget_account);
		tipTv = (TextView) findViewById(R.id.forget_tip);
		nextView = findViewById(R.id.forget_next);
		nextView.setOnClickListener(this);
		// Sets the starting state, because the watcher only reacts to later edits.
		nextView.setEnabled(accountEdi.length() > 0);
		accountEdi.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only input disables the button, which matches the trim in
				// checkAccount.
				nextView.setEnabled(s.toString().trim().length() > 0);
				tipTv.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.forget_next) {
			AppUtils.closeSoftKeyboard(this);
			checkAccount();
		}
	}

	private void checkAccount() {
		final String account = accountEdi.getText().toString().trim();
		// Empty trimmed input moves focus to the field and sends no request.
		if (TextUtils.isEmpty(account)) {
			Utils.focus(accountEdi);
			return;
		}
		// Returns when the network check fails; no dialog is showing yet, so there is nothing to
		// hide.
		if (!Utils.checkAndShowNet(this)) {
			return;
		}
		tipTv.setVisibility(View.GONE);
		// 之后每条路径都要 hideLoadingView
		showLoadingDialog(1, getString(R.string.forget_checking));
		model.checkAccount(account, new ModelCallback<CheckPhoneResult>() {
			@Override
			public void success(CheckPhoneResult result) {
				// Only login type "2" takes the SMS path. A null data or any other type shows the
				// email tip, with an empty email when data is null.
				if (result.data != null && LOGIN_TYPE_PHONE.equals(result.data.userLoginType)) {
					// The loading dialog stays up here; sendValidate's failure or checkMo hides
					// it.
					sendValidate(account);
				} else {
					hideLoadingView();
					String email = result.data == null ? "" : result.data.email;
					showTip(getString(R.string.forget_email_tip, email));
				}
			}

			@Override
			public void failed() {
				hideLoadingView();
			}
		});
	}

	/**
	 * 手机登录的账号就是手机号，验证短信发到这个号码。
	 */
	private void sendValidate(final String phone) {
		// 没有保存过身份时按 HR（登录页默认的身份）
		int userKind = Global.getUserKind() > 0 ? Global.getUserKind() : 1;
		// Example: a stored kind of 2 sends "2", and an unsaved -1 falls back to "1". The phone
		// number is passed as both of the first two arguments.
		model.sendValidate(phone, phone, String.valueOf(userKind), new ModelCallback<BHBaseResult>() {
			@Override
			public void success(BHBaseResult result) {
				// A successful send request is not reported to the user; checkMo decides which
				// message is shown.
				checkMo(phone);
			}

			@Override
			public void failed() {
				hideLoadingView();
			}
		});
	}

	private void checkMo(final String phone) {
		model.checkMo(phone, new ModelCallback<MoResult>() {
			@Override
			public void success(MoResult result) {
				hideLoadingView();
				// A null data counts as not sent and shows the failure toast instead of the tip.
				if (result.data != null && result.data.isSentMo) {
					showTip(getString(R.string.forget_phone_tip, phone));
				} else {
					LPAlert.showToast(getString(R.string.forget_send_failed));
				}
			}

			@Override
			public void failed() {
				hideLoadingView();
			}
		});
	}

	private void showTip(String tip) {
		tipTv.setText(tip);
		tipTv.setVisibility(View.VISIBLE);
	}
}
