/*
 * Runs a phone verification screen with two panels: an entry panel where the user types a mobile
 * number, and a code panel that shows the number and takes a verification code. The intent extra,
 * compared with noPhoneCode, picks the start. In entry mode the entry panel comes first. Otherwise
 * onResume fetches the number on file through SafeValidateModel and asks for a code at once. A
 * code request goes through GetCodeModel, then a 60-second CountDownTimer keeps the get-code
 * button off; commit sends number and code to safeValidate, and on success reLogin logs in again
 * and restarts at the home tab. The phoneNum field is shared by getCode and commit, and onDestroy
 * stops the timer and every task on mHandler.
 */
package com.calrero.bh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrero.bh.BaseActivity;
import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.TabHomeFragmentActivity;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.listener.OnDialogListener;
import com.calrero.bh.model.GetCodeModel;
import com.calrero.bh.model.SafeValidateModel;
import com.calrero.bh.model.UserLoginModel;
import com.calrero.bh.net.result.PhoneNumResult;
import com.calrero.bh.tlog.TLogManager;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.util.AppUtils;
import com.calrero.swift.activity.SwiftActivity;
import com.calrero.swift.httpclient.bean.result.BaseResult;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class SafeValidateActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent key for the mode string; openSafeValidateActivity writes it and initData reads it.
	 */
	private static final String EXTRA_DATA_CODE = "extra_data_code";
	private View backView;
	private View cancelView;
	private EditText phoneNumEdi;
	private View hasPhoneLayout, noPhoneLayout;
	private TextView phoneNumTv;
	private EditText codeEdi;
	private TextView codeGetTv;
	private View nextView;
	private View commit;
	private String phoneNum;
	private View notYouPhoneView;
	private TextView validateTipTv;
	/**
	 * One-shot flag: set true in onCreate and cleared by the first showKeyBoard call, so the
	 * keyboard is opened at most once per activity instance.
	 */
	private boolean shouldOpenSoftKeyBoard;
	/**
	 * Cleared on the first onResume in phone-on-file mode, so the number is fetched only once even
	 * though onResume runs after every return to the screen.
	 */
	private boolean shouldGetPhoneNum = true;
	/**
	 * Mode value compared with the intent extra; any other value, or a missing extra, selects the
	 * phone-on-file mode.
	 */
	private final String noPhoneCode = "00111";
	private boolean shouldShowNoPhoneNum = true;
	/**
	 * Countdown length in milliseconds, shown as 60 seconds. It is read when countDownTimer is
	 * built, so changing it later does not change the timer.
	 */
	private long totalTime = 60 * 1000;
	/**
	 * Message shown by the not-your-phone dialog; filled only by a successful getPhoneNum.
	 */
	private String isNoteMyMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		shouldOpenSoftKeyBoard = true;
		// The mode must be known before initView, which picks the visible panel from
		// shouldShowNoPhoneNum.
		initData();
		setContentView(R.layout.activity_safe_validate_layout);
		super.onCreate(savedInstanceState);
		setActionBar();
		initView();
		setEditText();
		setSwipeBackEnable(false);
		setScrollStateChangeThemeEnable(false);
		// Cleared here; only a successful reLogin sets it back to true.
		Global.setLoginSuccess(false);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			String code = intent.getStringExtra(EXTRA_DATA_CODE);
			// Entry mode only when the extra equals noPhoneCode exactly; a null extra gives false,
			// since equals is called on the constant.
			shouldShowNoPhoneNum = noPhoneCode.equals(code);
		}
	}

	private void setActionBar() {
		View view = Global.setActionBarLayout(this, getSupportActionBar(),
				getString(R.string.validate_phone), true, false,
				R.layout.actionbar_none);
		backView = view.findViewById(R.id.ib_menu_back);
		// The back arrow only leaves the code panel in entry mode, so it starts hidden and cancel
		// is shown; showHasPhone and hideHasPhone swap the two.
		backView.setVisibility(View.GONE);
		backView.setOnClickListener(this);
		cancelView = view.findViewById(R.id.ib_menu_cancel);
		cancelView.setOnClickListener(this);
		cancelView.setVisibility(View.VISIBLE);
	}

	private void initView() {
		noPhoneLayout = findViewById(R.id.no_phone_layout);
		nextView = findViewById(R.id.next_tv);
		nextView.setOnClickListener(this);
		// Next, get-code and commit start disabled; the text watchers and the code request
		// callbacks turn them on.
		nextView.setEnabled(false);
		phoneNumEdi = (EditText) findViewById(R.id.phone_num_ed);
		hasPhoneLayout = findViewById(R.id.has_phone_layout);
		validateTipTv = (TextView) findViewById(R.id.validate_tip);
		String tips = getString(R.string.validate_phone_tip2);
		SpannableStringBuilder builder = new SpannableStringBuilder(tips);
		// highlight three characters starting seven from the end of the tip
		int start = tips.length() - 7;
		// For a 20-character tip, start is 13, so indices 13 to 15 get the title colour; the tip
		// string must have at least 7 characters for this range to be valid.
		builder.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.title_color)), start, start + 3,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		validateTipTv.setText(builder);
		phoneNumTv = (TextView) findViewById(R.id.phone_num_tv);
		codeEdi = (EditText) findViewById(R.id.code_edi);
		codeGetTv = (TextView) findViewById(R.id.get_code_tv);
		codeGetTv.setOnClickListener(this);
		codeGetTv.setEnabled(false);
		commit = findViewById(R.id.commit);
		commit.setOnClickListener(this);
		commit.setEnabled(false);
		notYouPhoneView = findViewById(R.id.not_you_phone);
		notYouPhoneView.setOnClickListener(this);
		// Entry mode: hideHasPhone slides the code panel below the screen so showHasPhone can
		// slide it up later, and the not-your-phone link is hidden because the user types the
		// number.
		if (shouldShowNoPhoneNum) {
			hasPhoneLayout.setVisibility(View.GONE);
			hideHasPhone();
			notYouPhoneView.setVisibility(View.GONE);
			TLogManager.addLogRequest(this, "p", "P000010136");
			TLogManager.addLogRequest(this, "p", "P000010135");
		} else {
			// Phone-on-file mode: the code panel is shown at once and onResume fills in the
			// number.
			noPhoneLayout.setVisibility(View.GONE);
			hasPhoneLayout.setVisibility(View.VISIBLE);
			TLogManager.addLogRequest(this, "p", "P000010134");
		}
	}

	private void setEditText() {
		phoneNumEdi.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Eleven characters only enables next; showHasPhone still checks the prefix and
				// Utiles.isMobile. Ten digits keep it off, eleven turn it on.
				nextView.setEnabled(s.length() >= 11);
			}
		});

		codeEdi.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any character enables commit; commit itself rejects codes shorter than
				// CODE_MIN_LEN after trimming.
				commit.setEnabled(s.length() > 0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_menu_back:
			// The back arrow is visible only while the code panel is up in entry mode, so it
			// returns to the entry panel.
			hideHasPhone();
			break;
		case R.id.ib_menu_cancel:
			showFinishAlert();
			break;
		case R.id.next_tv:
			showHasPhone();
			break;
		case R.id.get_code_tv:
			getCode();
			break;
		case R.id.commit:
			commit();
			break;
		case R.id.not_you_phone:
			showNotYouPhone();
			break;
		default:
			break;
		}

	}

	private void showHasPhone() {
		String phoneNum = phoneNumEdi.getText().toString().trim();
		// numbers with the 170 or 171 prefix are not accepted
		if (phoneNum.startsWith("170") || phoneNum.startsWith("171")) {
			LPAlert.showToast(getString(R.string.phone_num_illegal));
			return;
		}
		if (!Utiles.isMobile(phoneNum)) {
			LPAlert.showToast(getString(R.string.phone_not_right));
			return;
		}
		// Stored in the field so getCode and commit send the same number.
		this.phoneNum = phoneNum;
		phoneNumTv.setText(phoneNum);

		// Moves the code panel back to the origin, over the entry panel; the listener runs the
		// follow-up steps only once it lands.
		ViewPropertyAnimator.animate(hasPhoneLayout).x(0).y(0)
				.setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator arg0) {
						hasPhoneLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {

					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						// After the slide: hide the entry panel, trade cancel for back, focus the
						// code field and reset the button text. Then, 100 ms later, show a loading
						// dialog and request the code; getCode's callbacks close that dialog.
						noPhoneLayout.setVisibility(View.GONE);
						backView.setVisibility(View.VISIBLE);
						cancelView.setVisibility(View.GONE);
						AppUtils.openSoftKeyboard(codeEdi);
						codeGetTv.setText(R.string.get_code);
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								showLoadingDialog(1,
										getString(R.string.is_getting_code));
								getCode();
							}
						}, 100);

					}

					@Override
					public void onAnimationCancel(Animator arg0) {

					}
				}).start();
	}

	private void hideHasPhone() {
		// Sliding down by the full screen height moves the panel completely off screen.
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		ViewPropertyAnimator.animate(hasPhoneLayout).x(0).y(screenHeight)
				.setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator arg0) {
						noPhoneLayout.setVisibility(View.VISIBLE);
						// Stopping the countdown here keeps its onTick from writing to a panel
						// that is leaving.
						countDownTimer.cancel();
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {

					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						hasPhoneLayout.setVisibility(View.GONE);
						backView.setVisibility(View.GONE);
						cancelView.setVisibility(View.VISIBLE);
						// Clearing the code also turns commit off through its text watcher, so an
						// old code cannot be sent for a new number.
						codeEdi.setText("");
					}

					@Override
					public void onAnimationCancel(Animator arg0) {

					}
				}).start();
	}

	@Override
	public void onBackPressed() {
		// With the code panel up in entry mode, back returns to the entry panel; in every other
		// state it asks whether to log out, so back never just closes the screen.
		if (shouldShowNoPhoneNum
				&& hasPhoneLayout.getVisibility() == View.VISIBLE) {
			hideHasPhone();
		} else {
			showFinishAlert();
		}
	}

	private void showFinishAlert() {
		LPAlert.showBaseAlert(this,
				getString(R.string.validate_not_finish),
				getString(R.string.logout),
				getString(R.string.keep_validate),
				new OnDialogListener() {

					@Override
					public void execute() {
						// Leaving verification unfinished means logging out; the second listener
						// does nothing, so choosing it keeps the user here.
						Utiles.logout(SafeValidateActivity.this);
					}
				}, new OnDialogListener() {

					@Override
					public void execute() {

					}
				}, false);
	}

	private void getPhoneNum() {
		// The dialog stays up on success until getCode's callbacks hide it, since success goes
		// straight into getCode.
		showLoadingDialog(1,
				getString(R.string.data_loading));
		new SafeValidateModel(this)
				.getPhoneNum(new ModelCallback<PhoneNumResult>() {

					@Override
					public void success(PhoneNumResult result) {
						// Keeps the number and the not-your-phone text, shows the number, then
						// asks for a code right away.
						phoneNum = result.data.phone;
						isNoteMyMessage = result.data.isNotMineMessage;
						phoneNumTv.setText(phoneNum);
						getCode();
					}

					@Override
					public void failed() {
						// The code button lets the user ask for a code anyway; the server
						// sends it to the number on file.
						codeGetTv.setEnabled(true);
						hideLoadingView();
					}
				});
	}

	private void getCode() {
		// Disabled before the request so repeated taps send one request; it comes back on failure
		// or when the countdown ends.
		codeGetTv.setEnabled(false);
		// A number that fails Utiles.isMobile is sent as an empty string instead.
		String phoneNumParam = Utiles.isMobile(phoneNum) ? phoneNum : "";
		new GetCodeModel(this).getCode(phoneNumParam,
				new ModelCallback<BaseResult>() {

					@Override
					public void success(BaseResult result) {
						hideLoadingView();
						// Sets the text at once to totalTime / 1000 = 60 seconds; the countdown
						// then updates it each second.
						String tipString = getString(R.string.tip_reget_code,
								totalTime / 1000);
						codeGetTv.setText(tipString);
						startCountDownTime();
						// Zero delay; opens the keyboard only if no earlier showKeyBoard call has
						// used the one-shot flag.
						showKeyBoard(0);
					}

					@Override
					public void failed() {
						codeGetTv.setEnabled(true);
						hideLoadingView();
					}
				});
	}

	/**
	 * Minimum trimmed code length that commit accepts.
	 */
	private int CODE_MIN_LEN = 4;
	/**
	 * Shared by every delayed task in this screen; onDestroy removes all of them.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Ticks every second for totalTime ms; onTick shows whole seconds left by integer division, so
	 * 59400 ms shows 59.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(totalTime, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			String tipString = getString(R.string.tip_reget_code,
					millisUntilFinished / 1000);
			codeGetTv.setText(tipString);
		}

		@Override
		public void onFinish() {
			// Only here is the button turned back on after a successful code request.
			codeGetTv.setEnabled(true);
			codeGetTv.setText(getString(R.string.reget_code));
		}
	};

	private void startCountDownTime() {
		countDownTimer.start();
	}

	@Override
	public void finish() {
		super.finish();
		// Slides the screen out downward, pairing with the slide-in set by
		// openSafeValidateActivity.
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Entry mode only brings up the keyboard after 500 ms; phone-on-file mode fetches the
		// number once, 500 ms later.
		if (shouldShowNoPhoneNum) {
			showKeyBoard(500);
		} else {
			if (shouldGetPhoneNum) {
				shouldGetPhoneNum = false;
				getPhoneNumDelay();
			}
		}

	}

	private void getPhoneNumDelay() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getPhoneNum();
			}
		}, 500);
	}

	private void showKeyBoard(long delayTime) {
		// Consumes the flag so later calls, such as after each code request, do nothing.
		if (shouldOpenSoftKeyBoard) {
			shouldOpenSoftKeyBoard = false;
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					AppUtils.openSoftKeyboard(codeEdi);
					AppUtils.openSoftKeyboard(phoneNumEdi);
				}
			}, delayTime);
		}
	}

	private void commit() {
		String code = codeEdi.getText().toString().trim();
		// A code of " 123 " trims to "123", three characters, and is rejected before any request.
		if (TextUtils.isEmpty(code) || code.length() < CODE_MIN_LEN) {
			LPAlert.showToast(getString(R.string.code_error));
			return;
		}
		// Same empty-string substitution as in getCode.
		String phone = Utiles.isMobile(phoneNum) ? phoneNum : "";
		showLoadingDialog(1,
				getString(R.string.safe_validating));
		new SafeValidateModel(this).safeValidate(phone, code,
				new ModelCallback<BaseResult>() {

					@Override
					public void success(BaseResult result) {
						// The loading dialog stays up; reLogin closes it in both outcomes.
						reLogin();
					}

					@Override
					public void failed() {
						hideLoadingView();
					}
				});
	}

	private void reLogin() {
		new UserLoginModel(this).passportAutoLogin(new UserLoginModel.ResListener() {

			@Override
			public void onSuccess(Object info) {
				hideLoadingView();
				// Set before the activity stack is cleared and the home tab is opened.
				Global.setLoginSuccess(true);
				SwiftActivity.finishAllActivities();
				Intent intent = new Intent(SafeValidateActivity.this,
						TabHomeFragmentActivity.class);
				openActivity(intent);
			}

			@Override
			public void onFailed() {
				hideLoadingView();
			}
		});
	}

	private void showNotYouPhone() {
		// The message comes from getPhoneNum; this link is hidden in entry mode.
		LPAlert.showSingleAlert(this, getString(R.string.tips),
				isNoteMyMessage, getString(R.string.i_know), null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer and every pending handler task keeps delayed getCode, getPhoneNum
		// or keyboard calls from running after the screen is destroyed.
		countDownTimer.cancel();
		mHandler.removeCallbacksAndMessages(null);
		AppUtils.closeSoftKeyboard(this);
	}

	/**
	 * code is only compared with noPhoneCode; the slide-in pairs with the slide-out in finish.
	 */
	public static void openSafeValidateActivity(Activity context, String code) {
		Intent intent = new Intent(context, SafeValidateActivity.class);
		intent.putExtra(EXTRA_DATA_CODE, code);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
	}
}
