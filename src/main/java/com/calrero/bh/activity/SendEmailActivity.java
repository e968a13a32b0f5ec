/*
 * Shows an email form with receiver, title, content and sender name, and sends it through
 * SendEmailModel. The caller passes either a ready EmailInfo or a resource id; with only the id,
 * the form is fetched from the server after the slide-in animation ends. The content view slides
 * up on every onResume and slides down before finish, and window transitions are set to none on
 * both ends. Send is enabled only while receiver, title and content are non-empty, and sendEmail
 * checks them again before the request.
 */
package com.calrero.bh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.calrero.bh.BaseActivity;
import com.calrero.bh.R;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.model.SendEmailModel;
import com.calrero.bh.net.result.EmailInfo;
import com.calrero.bh.tlog.TLogManager;
import com.calrero.bh.util.LPAlert;
import com.calrero.swift.util.AppUtils;
import com.calrero.swift.httpclient.bean.result.BaseResult;

public class SendEmailActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	private static final String EXTRA_EMAIL_INFO = "email_info";
	private static final String EXTRA_RESID = "email_resid";
	private View contentRoot;
	private EditText receiverEdi;
	private EditText titleEdi;
	private EditText contentEdi;
	private EditText senderEdi;
	/**
	 * Set from the intent or by a successful getEmailInfo; when present, its resId is the one
	 * sent.
	 */
	private EmailInfo info;
	private View okBtn;
	private String resId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the extras before the layout; with neither an EmailInfo nor a resId it shows an
		// error and calls finish.
		initInfo();
		setContentView(R.layout.activity_send_email_layout);
		super.onCreate(savedInstanceState);
		setScrollStateChangeThemeEnable(false);
		initView();
		setInfo();
		TLogManager.addLogRequest(this, "p", "P000010138");
	}

	private void initInfo() {
		Intent intent = getIntent();
		if (intent != null) {
			info = intent.getParcelableExtra(EXTRA_EMAIL_INFO);
			resId = intent.getStringExtra(EXTRA_RESID);
		}
		// finish does not return from onCreate, so the rest of onCreate still runs after this.
		if (info == null && TextUtils.isEmpty(resId)) {
			LPAlert.showToast(getString(R.string.email_info_error));
			finish();
		}
	}

	private void initView() {
		contentRoot = findViewById(R.id.content_root);
		findViewById(R.id.cancel).setOnClickListener(this);
		okBtn = findViewById(R.id.ok);
		okBtn.setOnClickListener(this);
		okBtn.setEnabled(false);
		receiverEdi = (EditText) findViewById(R.id.email_receiver);
		// Receiver, title and content share this activity as their watcher; sender has none
		// because it is not required.
		receiverEdi.addTextChangedListener(this);
		titleEdi = (EditText) findViewById(R.id.email_title);
		titleEdi.addTextChangedListener(this);
		contentEdi = (EditText) findViewById(R.id.email_content);
		contentEdi.addTextChangedListener(this);
		senderEdi = (EditText) findViewById(R.id.email_sender);
	}

	private void setInfo() {
		// With no info yet, the fields stay empty until initEmailInfo fetches one.
		if (info != null) {
			receiverEdi.setText(info.mailAddrs);
			titleEdi.setText(info.mailTitle);
			contentEdi.setText(info.mailContent);
			senderEdi.setText(info.mailSignName);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so each return replays the slide-in and, while info is still null,
		// fetches the email info again.
		openActivity();
	}

	private void openActivity() {
		// Y moves from one view height below to its place, so the form slides up over 300 ms.
		Animation mShowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, -0);
		mShowAnim.setDuration(300);
		mShowAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs only after the slide ends, so the fetch or the keyboard follows the
				// animation.
				initEmailInfo();
			}
		});
		contentRoot.startAnimation(mShowAnim);
	}

	private void initEmailInfo() {
		if (info == null) {
			showLoadingDialog(1,
					getString(R.string.get_email_info));
			new SendEmailModel(this).getEmailInfo(resId,
					new ModelCallback<EmailInfo>() {

						@Override
						public void success(EmailInfo info) {
							hideLoadingView();
							// A success with no body counts as an error and closes the screen; a
							// failed request only hides the dialog and leaves the form open.
							if (info == null) {
								LPAlert.showToast(getString(R.string.email_info_error));
								finish();
							} else {
								// Qualified because the callback parameter shadows the field.
								SendEmailActivity.this.info = info;
								setInfo();
								openKeyboard();

							}
						}

						@Override
						public void failed() {
							hideLoadingView();
						}
					});
		} else {
			AppUtils.openSoftKeyboard(receiverEdi);
		}
	}

	private void openKeyboard() {
		Handler handler = new Handler();
		// Focuses the receiver field 100 ms after the fetched values are set.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				AppUtils.openSoftKeyboard(receiverEdi);
			}
		}, 100);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		checkCanSendEmail();
	}

	private void checkCanSendEmail() {
		String receiver = receiverEdi.getText().toString().trim();
		String title = titleEdi.getText().toString().trim();
		String content = contentEdi.getText().toString().trim();
		// Sender name is not required; receiver "a@b", title "x" and content of spaces only keep
		// send off.
		okBtn.setEnabled(!TextUtils.isEmpty(receiver)
				&& !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.cancel:
			closeActivity();
			break;
		case R.id.ok:
			sendEmail();
			break;
		}
	}

	private void sendEmail() {
		String receiver = receiverEdi.getText().toString().trim();
		// Beyond being non-empty, the receiver must contain '@'; "name.example" is rejected with
		// input_right_email.
		if (TextUtils.isEmpty(receiver) || !receiver.contains("@")) {
			LPAlert.showToast(getString(R.string.input_right_email));
			return;
		}
		String title = titleEdi.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			LPAlert.showToast(getString(R.string.input_right_email_title));
			return;
		}
		String content = contentEdi.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			LPAlert.showToast(getString(R.string.input_right_email_content));
			return;
		}
		TLogManager.addLogRequest(this, "c", "C000010133");
		String senderName = senderEdi.getText().toString().trim();
		// Prefers the id inside info, which a successful fetch sets, and falls back to the intent
		// extra.
		String resId = info != null ? info.resId : this.resId;
		// Off while the request runs, so a second tap sends no second copy.
		okBtn.setEnabled(false);
		new SendEmailModel(this).sendEmail(resId, receiver, title, content,
				senderName, new ModelCallback<BaseResult>() {

					@Override
					public void success(BaseResult result) {
						LPAlert.showToast(getString(R.string.send_success));
						// On failure the screen stays open with the input kept, and send is on
						// again.
						closeActivity();
					}

					@Override
					public void failed() {
						okBtn.setEnabled(true);
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUtils.closeSoftKeyboard(this);
	}

	@Override
	public void finish() {
		super.finish();
		// No window animation, because closeActivity already slid the content out.
		overridePendingTransition(0, 0);
	}

	private void closeActivity() {
		TLogManager.addLogRequest(this, "c", "C000010132");
		// Slides the content down by its own height over 300 ms, then hides it and finishes;
		// cancel, back and a successful send all come through here, so each logs the same event.
		Animation mHideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);
		mHideAnim.setDuration(300);
		mHideAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				contentRoot.setVisibility(View.GONE);
				finish();
			}
		});
		contentRoot.startAnimation(mHideAnim);
	}

	@Override
	public void onBackPressed() {
		closeActivity();
	}

	public static void openSendEmail(Activity activity, String resId,
			EmailInfo info) {
		Intent intent = new Intent();
		intent.setClass(activity, SendEmailActivity.class);
		intent.putExtra(EXTRA_RESID, resId);
		intent.putExtra(EXTRA_EMAIL_INFO, info);
		activity.startActivity(intent);
		// No window transition, because onResume runs the screen's own slide-in.
		activity.overridePendingTransition(0, 0);
	}
}
