/*
 * Builds and shows the app's dialogs and toasts through static helpers. Each dialog helper returns
 * null without showing anything when the given Activity is finishing; otherwise it builds, shows
 * and returns the dialog, so callers must allow for null. The MyDialog helpers use the app's own
 * layouts and OnDialogListener callbacks, and the others use the platform AlertDialog builder. All
 * toast helpers reuse one shared Toast, so a new message replaces the text on screen instead of
 * queueing behind it.
 */
package com.calrero.bh.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calrero.bh.MainApplication;
import com.calrero.bh.R;
import com.calrero.bh.adapter.DialogListAdapter;
import com.calrero.bh.listener.OnDialogListener;
import com.calrero.bh.widget.MyDialog;

public final class LPAlert {

	private LPAlert() {
	}

	/**
	 * 对话框工具类
	 * 
	 * @param context
	 * @param message
	 * @param title
	 * @param positiveButton
	 * @param negativeButton
	 * @param leftListener
	 * @param rightListener
	 * @return
	 */
	public static AlertDialog showAlert(Context context, String message,
			String title, String positiveButton, String negativeButton,
			DialogInterface.OnClickListener leftListener,
			DialogInterface.OnClickListener rightListener) {

		AlertDialog dialog = null;
		// Returns null rather than showing a dialog over an Activity that is closing.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return dialog;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// The positive button runs leftListener and the negative button runs rightListener. A null
		// listener makes its button only dismiss the dialog.
		builder.setPositiveButton(positiveButton, leftListener);
		builder.setNegativeButton(negativeButton, rightListener);
		// The dialog is returned so the caller can dismiss it later.
		dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public static AlertDialog showAlert(Context context, String title,
			View view, String positiveButton, String negativeButton,
			DialogInterface.OnClickListener leftListener,
			DialogInterface.OnClickListener rightListener) {

		AlertDialog dialog = null;
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return dialog;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// The caller's view takes the place of a message. It should not already have a parent,
		// since the dialog adds it to its own window.
		builder.setView(view);
		builder.setPositiveButton(positiveButton, leftListener);
		builder.setNegativeButton(negativeButton, rightListener);
		dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public static Dialog showAlert(Context context, String title,
			final String[] items, int defaultItem,
			final DialogInterface.OnClickListener alertDo) {
		Dialog dialog = null;
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return dialog;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// defaultItem is the index checked at first: for example, 2 checks the third entry of
		// items, and -1 checks none. alertDo receives the tapped index, and the dialog stays open
		// until the listener dismisses it.
		builder.setSingleChoiceItems(items, defaultItem, alertDo);
		dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public static Dialog showListAlert(Context context, final String[] items,
			final DialogInterface.OnClickListener alertDo) {

		Dialog dialog = null;
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return dialog;
		}

		// DialogListAdapter supplies one row per entry of items. A tap calls alertDo with the row
		// index and closes the dialog.
		DialogListAdapter adapter = new DialogListAdapter(context, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.cus_title, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		builder.setAdapter(adapter, alertDo);
		// builder.show() creates and shows in one call, so the outside-touch setting is applied to
		// a dialog already on screen.
		dialog = builder.show();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	public static Dialog showBaseAlert(Context context,
			String text, String btn1, String btn2,
			OnDialogListener listenerLeft, OnDialogListener listenerRight,
			boolean isCancelable) {

		Dialog dialog = null;
		// A null context also gets a null result here, before the finishing check.
		if (context == null) {
			return dialog;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return dialog;
		}

		// The dialog uses the MyDialog style and the mydialog layout. btn1 labels the left button
		// and btn2 the right button.
		dialog = new MyDialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.mydialog);
		((MyDialog) dialog).setContent(text);
		((MyDialog) dialog).setRightButton(btn2, listenerRight);
		((MyDialog) dialog).setLeftButton(btn1, listenerLeft);

		// Touching outside never closes it; whether Back closes it is left to isCancelable.
		dialog.setCanceledOnTouchOutside(false);

		if (isCancelable) {
			dialog.setCancelable(true);
		} else {
			dialog.setCancelable(false); // 点击back or home不可以dismiss掉此Dialog
		}
		dialog.show();
		return dialog;
	}

	public static Dialog showBaseAlert(Context context, String tanchukuang,
			String content, String buttonLeft, String buttonRight,
			OnDialogListener leftBtn, OnDialogListener rightBtn,
			boolean isCancelable) {

		Dialog dialog = null;
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return dialog;
		}

		// Works like the version above, with a title taken from tanchukuang.
		dialog = new MyDialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.mydialog);
		((MyDialog) dialog).setContent(content);
		((MyDialog) dialog).setRightButton(buttonRight, rightBtn);
		((MyDialog) dialog).setLeftButton(buttonLeft, leftBtn);

		((MyDialog) dialog).setMyTitle(tanchukuang);

		dialog.setCanceledOnTouchOutside(false);

		if (isCancelable) {
			dialog.setCancelable(true);
		} else {
			dialog.setCancelable(false); // 点击back or
														// home不可以dismiss掉此Dialog
		}
		dialog.show();
		return dialog;
	}

	public static Dialog showSingleAlert(Context context, String title,
			String content, String btnString,
			OnDialogListener rightBtnListener) {

		// Defaults to a dialog that Back cannot close.
		return showSingleAlert(context, title, content, btnString,
				rightBtnListener, false);
	}

	public static Dialog showSingleAlert(Context context, String title,
			String content, String btnString,
			OnDialogListener rightBtnListener, boolean isCancelable) {

		Dialog dialog = null;
		if (context == null) {
			return dialog;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return dialog;
		}

		dialog = new MyDialog(context, R.style.MyDialog);
		// The single-button layout is used, and its one button is wired through setLeftButton with
		// rightBtnListener.
		dialog.setContentView(R.layout.mysingledialog);
		((MyDialog) dialog).setContent(content);
		((MyDialog) dialog).setLeftButton(btnString, rightBtnListener);
		((MyDialog) dialog).setMyTitle(title);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(isCancelable);
		dialog.show();
		return dialog;
	}

	public static Dialog showReLoginAlert(Context context, String title,
			String content, String btn1, String btn2,
			OnDialogListener listenerLeft, OnDialogListener listenerRight) {

		// Returns before touching the shared field, so an earlier re-login dialog stays as it is.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}

		// only one re-login dialog is kept at a time
		if (dialog != null) {
			// The old dialog is closed before a new one is built, so two re-login dialogs are
			// never on screen together.
			dialog.dismiss();
			dialog = null;
		}

		if (dialog == null) {
			dialog = new MyDialog(context, R.style.MyDialog);
			dialog.setContentView(R.layout.mydialog);
			dialog.setContent(content);
			dialog.setRightButton(btn2, listenerRight);
			dialog.setLeftButton(btn1, listenerLeft);
			dialog.setMyTitle(title);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false); // 点击back or home不可以dismiss掉此Dialog
			// A dismissed dialog is let go, so the field holds no finished Activity.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					// The identity check keeps a late dismissal of an older dialog from clearing
					// the field once it already points to a newer one.
					if (dialog == d) {
						dialog = null;
					}
				}
			});
			dialog.show();
		} else if (!dialog.isShowing()) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Toast
	 */
	private static Toast mToast = null;

	/**
	 * The toast is built from the application context, not the given one, so it can outlive the
	 * calling screen. Null or empty text shows nothing.
	 */
	public static void showToast(Context context, String content) {
		if (!TextUtils.isEmpty(content)) {
			if (mToast == null) {
				mToast = Toast.makeText(MainApplication.getApplication(),
						content, Toast.LENGTH_SHORT);
			} else {
				// Reusing the one Toast changes the text of a toast already showing instead of
				// queueing a second.
				mToast.setText(content);
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			mToast.show();
		}
	}

	public static void showToast(String content) {
		if (!TextUtils.isEmpty(content)) {
			if (mToast == null) {
				Context context = MainApplication.getApplication();
				if (context == null) {
					return;
				}
				// A toast first created here lasts LENGTH_LONG, and every later reuse sets
				// LENGTH_SHORT. If the application context is not yet available, nothing is shown.
				mToast = Toast.makeText(context, content, Toast.LENGTH_LONG);
			} else {
				mToast.setText(content);
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			mToast.show();
		}
	}
	
	public static void showNoRepeatToast(String content) {
		if (!TextUtils.isEmpty(content)) {
			if (mToast == null) {
				mToast = Toast.makeText(MainApplication.getApplication(),
						content, Toast.LENGTH_SHORT);
			} else{
				// Cancelling first hides the current toast, so the new text appears as a fresh
				// toast rather than as an update to the old one.
				mToast.cancel();
				mToast.setText(content);
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			mToast.show();
		}
	}

	/**
	 * The resource id is resolved through the application context. Unlike the string versions,
	 * this one has no empty check.
	 */
	public static void showToast(Context context, int resId) {
		if (mToast == null) {
			mToast = Toast.makeText(MainApplication.getApplication(), resId,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(resId);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * hide the toast
	 */
	public static void hideToast() {
		// Hides the message the shared toast is showing and keeps the instance for reuse.
		if (mToast != null) {
			mToast.cancel();
		}
	}

	/**
	 * Holds the current re-login dialog between calls to showReLoginAlert, until it is dismissed.
	 */
	private static MyDialog dialog = null;
}
