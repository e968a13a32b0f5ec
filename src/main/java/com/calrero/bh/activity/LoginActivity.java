/*
 * Runs the login screen: the user picks a user kind with two buttons and types an account and
 * password. processLogin checks the input, hashes the password with MD5 and calls getValidate,
 * whose success callback hands the returned key, value and version to safelogin. safelogin calls
 * passportLogin on UserLoginModel and, on success, stores the account, kind and the lp_auth cookie
 * in Global before opening TabHomeFragmentActivity. The account text and kind are also saved to
 * Global in onDestroy and read back in initViews to prefill the next visit.
 */
package com.calrero.bh.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrero.bh.BaseActivity;
import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.TabHomeFragmentActivity;
import com.calrero.bh.listener.SafeJSCallback;
import com.calrero.bh.model.UserLoginModel;
import com.calrero.bh.net.result.VFResult;
import com.calrero.bh.tlog.TLogManager;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.util.Res;
import com.calrero.bh.util.Utiles;
import com.calrero.bh.util.Utils;
import com.calrero.swift.util.AppUtils;
import com.calrero.swift.httpclient.inters.impl.cookiemanager.SwiftCookieStore;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText mUsername;
	private EditText mPassword;
	private TextView login;
	private TextView tvHR, tvLT;
	/**
	 * Set to 1 when hr_btn is chosen and 2 when lie_tou_btn is chosen, and sent as a string to
	 * passportLogin.
	 */
	private int userKind = 1;
	private UserLoginModel mUserLoginModel;
	private LinearLayout layout;
	private ImageView ivLogo, iv_IsSee, iv_close, iv_pwd_close;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
		// Clears the login flag that MainActivity checks to decide whether to auto-login and open
		// the home screen.
		Global.setLoginSuccess(false);
		setSwipeBackEnable(false);
		initViews();
		mUserLoginModel = new UserLoginModel(this);
	}

	private void initViews() {
		layout = Res.l(this, R.id.ll_layout);

		ivLogo = Res.i(this, R.id.iv_logo);
		ivLogo.setOnClickListener(this);

		iv_IsSee = Res.i(this, R.id.iv_password_see);
		iv_close = Res.i(this, R.id.iv_username_clean);
		iv_pwd_close = Res.i(this, R.id.iv_password_clean);
		iv_IsSee.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_pwd_close.setOnClickListener(this);

		mUsername = Res.e(this, R.id.username);
		// Filled from the account saved in onDestroy or after a successful login. The clear button
		// is shown by hand because the text watchers are only added further down, so this setText
		// triggers none of them.
		String phone = Global.getUserPhoto();
		if (!TextUtils.isEmpty(phone)) {
			mUsername.setText(phone);
			mUsername.setSelection(phone.length());
			iv_close.setVisibility(View.VISIBLE);
		}
		mPassword = Res.e(this, R.id.password);

		int beforeUserKind = Global.getUserKind();
		// -1 means no kind was stored, so the default of 1 is kept.
		if (beforeUserKind != -1) {
			userKind = beforeUserKind;
		}
		login = Res.t(this, R.id.login);
		login.setOnClickListener(this);

		mPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				if (mPassword.length() > 0) {
					iv_pwd_close.setVisibility(View.VISIBLE);
				} else {
					iv_pwd_close.setVisibility(View.GONE);

				}

				// The login button looks active only while both fields hold text. Both watchers
				// repeat this check because either field can change.
				if (mUsername.getText().length() == 0
						|| mPassword.getText().length() == 0) {
					login.setSelected(false);
				} else {
					login.setSelected(true);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		mUsername.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				if (mUsername.length() > 0) {
					iv_close.setVisibility(View.VISIBLE);
				} else {
					iv_close.setVisibility(View.GONE);
				}

				if (mUsername.getText().length() == 0
						|| mPassword.getText().length() == 0) {
					login.setSelected(false);
				} else {
					login.setSelected(true);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		Res.t(this, R.id.tv_forget_pwd).setOnClickListener(this);

		Res.l(this, R.id.screen).setOnClickListener(this);

		Res.t(this, R.id.tv_register).setOnClickListener(this);

		tvHR = Res.t(this, R.id.hr_btn);
		tvHR.setOnClickListener(this);
		tvLT = Res.t(this, R.id.lie_tou_btn);
		tvLT.setOnClickListener(this);
		// Brings the button selection and the account hint in line with the kind restored above.
		setHrOrLtSelected();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screen:

			// 关闭键盘

			AppUtils.closeSoftKeyboard(this);

			break;
		case R.id.hr_btn:
			userKind = 1;
			setHrOrLtSelected();
			break;
		case R.id.lie_tou_btn:
			userKind = 2;
			setHrOrLtSelected();
			break;


		case R.id.iv_username_clean:
			// 清空账号框
			mUsername.setText("");
			break;

		case R.id.iv_password_clean:
			mPassword.setText("");
			break;


		case R.id.iv_password_see:

			// Each tap swaps the password field between the two input types below and changes the
			// eye icon with it.
			if (mPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {

				mPassword.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				iv_IsSee.setImageResource(R.drawable.no_see);

			} else {
				mPassword
						.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
				iv_IsSee.setImageResource(R.drawable.yes_see);
			}

			// Changing the input type can move the cursor, so it is put back at the end of the
			// text.
			mPassword.setSelection(mPassword.getText().length());
			break;


		case R.id.tv_forget_pwd:
			TLogManager.addLogRequest(this, "c", "C000010055");
			toForgotPassword();
			break;
		case R.id.tv_register:
			TLogManager.addLogRequest(this, "c", "C000010056");
			toForgotPassword();
			break;
		case R.id.login:
			AppUtils.closeSoftKeyboard(this);
			processLogin();
			break;
		default:
			break;
		}
	}

	private void toForgotPassword() {
		AppUtils.closeSoftKeyboard(this);
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, ForgetPassWordActivity.class);
		openActivity(LoginActivity.this, intent);
	}

	private void setHrOrLtSelected() {
		tvHR.setSelected(userKind == 1);
		tvLT.setSelected(userKind == 2);
		setUserHint();
	}

	private void setUserHint() {
		int res = R.string.login_hint_hr;
		if (userKind == 2) {
			res = R.string.login_hint_lt;
		}
		mUsername.setHint(res);
	}

	private void processLogin() {
		// Both values are trimmed, so a field holding only spaces counts as empty.
		final String user_login = mUsername.getText().toString().trim();
		final String pwd = mPassword.getText().toString().trim();
		if (TextUtils.isEmpty(user_login) || TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, getString(R.string.please_fill_info),
					Toast.LENGTH_SHORT).show();
			// Focus goes to the first empty field, checking the account before the password.
			if (TextUtils.isEmpty(user_login)) {
				Utils.focus(mUsername);
			} else {
				Utils.focus(mPassword);
			}
			return;
		}
		// The bounds are inclusive on the trimmed length: 6 and 16 characters pass, and 5 or 17
		// are refused with a toast.
		if (pwd.length() < 6 || pwd.length() > 16) {
			Toast.makeText(this, getString(R.string.password_is_in_bt),
					Toast.LENGTH_SHORT).show();
			Utils.focus(mPassword);
			return;
		}
		if (!Utils.checkAndShowNet(this)) {
			return;
		}
		// The dialog is opened once here, and every later branch that ends the attempt, success or
		// failure, calls hideLoadingView.
		showLoadingDialog(1, "正在登录");
		// Only the hash travels on to getValidate and passportLogin.
		String md5Pwd = Utils.md5(pwd);

		getValidate(user_login, md5Pwd);

	}

	private void getValidate(final String user_login, final String pwd) {
			// onSuccess carries the key, value and version that safelogin passes to passportLogin
			// together with the account and the hash. onFailed ends the attempt with a network
			// message.
			Utiles.getValidate(user_login, new SafeJSCallback() {

				@Override
				public void onSuccess(String key, String value, String version) {
					safelogin(key, value, version, user_login, pwd);
				}

				@Override
				public void onFailed() {
					hideLoadingView();
					LPAlert.showToast(getString(R.string.common_not_network_message));
				}
			});

	}

	private void isSafe(final String key, final String value,
			final String user_login, final String pwd, final String version) {

		mUserLoginModel.isSafe(new UserLoginModel.ResListener() {

			@Override
			public void onSuccess(Object info) {
				VFResult vfResult = (VFResult) info;
				if (vfResult.vf == 0) {
					safelogin(key, value, version, user_login, pwd);
				}
			}

			@Override
			public void onFailed() {
				hideLoadingView();
				LPAlert.showToast(getString(R.string.common_not_network_message));
			}
		});

	}

	private void safelogin(final String key, final String value,
			final String version, final String user_login, final String pwd) {

		// If the network check fails here, the loading dialog shown in processLogin is closed.
		if (Utils.checkAndShowNet(this)) {
			mUserLoginModel.passportLogin(key, value, version, user_login, pwd,
					userKind + "", new UserLoginModel.ResListener() {

						@Override
						public void onSuccess(Object info) {
							Global.setUserKind(userKind);
							hideLoadingView();
							Global.setUserPhoto(user_login);
							Global.setUserKind(userKind);
							// The session key is read from the cookie store under lp_auth once
							// passportLogin reports success.
							Global.setSessionKey(SwiftCookieStore.getInstance().getCookieValue(
									"lp_auth"));
							Intent intent = new Intent(LoginActivity.this,
									TabHomeFragmentActivity.class);
							openActivity(LoginActivity.this, intent);
							// Finishing keeps the login screen out of the back stack below the
							// home screen.
							finish();
						}

						@Override
						public void onFailed() {
							hideLoadingView();
							// Only the focus changes here, and this code shows no message.
							Utils.focus(mUsername);
						}
					});
		} else {
			hideLoadingView();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Global.setLoginType(0);
		// Saved whatever the outcome of the login, so the next visit starts with the same account
		// and kind.
		String user_login = mUsername.getText().toString();
		Global.setUserPhoto(user_login);
		Global.setUserKind(userKind);
	}

	/**
	 * 监听键盘显示状态，键盘弹出时上移布局并隐藏logo
	 * @param activity 给哪个Activity添加监听
	 */
	private void addOnSoftKeyBoardVisibleListener(final Activity activity) {
		final View decorView = activity.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();
						decorView.getWindowVisibleDisplayFrame(rect);
						int displayHight = rect.bottom - rect.top;
						int hight = decorView.getHeight();
						// The keyboard counts as shown when the visible frame is under 80% of the
						// decor height, e.g. 1200 / 1920 = 0.625. The layout then moves up by the
						// logo height while the logo fades out, and both are restored once the
						// ratio is back at 0.8 or above.
						boolean visible = (double) displayHight / hight < 0.8;
						if (visible) {
							// 当键盘显示时
							int logoHeight = ivLogo.getHeight();
							ViewPropertyAnimator.animate(layout).x(0).y(-logoHeight);
							ViewPropertyAnimator.animate(ivLogo).alpha(0);
						} else {
							// 当键盘不显示时
							ViewPropertyAnimator.animate(layout).x(0).y(0);
							ViewPropertyAnimator.animate(ivLogo).alpha(1);
						}
					}
				});
	}

	@Override
	public String getTraceCode() {
		return "P000010094";
	}

}
