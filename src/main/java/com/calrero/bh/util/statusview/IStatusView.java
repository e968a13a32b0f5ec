/*
 * Declares the status overlay a screen can drive. It covers an error or no-network panel with an
 * image, a message and an action button, plus a loading dialog, a retry callback, a key listener
 * for the dialog, and teardown.
 */
package com.calrero.bh.util.statusview;

import android.app.Dialog;
import android.content.DialogInterface;

public interface IStatusView {

	public void showError();

	public void showError(boolean isOpenTransactionBar);

	public void showError(int resId, String text, String btnText);

	public void showError(int resId, String text, String btnText,
			boolean isOpenTransactionBar);

	public void showNoNetwork();

	public void showNoNetwork(boolean isOpenTransactionBar);

	public void showNoNetwork(int resId, String text, String btnText);

	public void showNoNetwork(int resId, String text, String btnText,
			boolean isOpenTransactionBar);

	public void hideView();

	/**
	 * The type selects how the loading dialog's window is placed; implementations define the
	 * accepted values.
	 */
	public Dialog showLoadingDialog(int type, String text);

	public Dialog showLoadingDialog(int type, String msg, int topMargin,
			int leftMargin, int bottomMargin, int rightMargin);

	public Dialog showLoadingDialog();

	public void hideLoadingView();

	/**
	 * 设置失败以后重试的监听器
	 * 
	 * @param l
	 */
	public void setOnRetryListener(StatusViewController.RetryListener l);

	/**
	 * 设置对话框返回按钮的监听器
	 * 
	 * @param l
	 */
	public void setOnDialogKeyBackListener(DialogInterface.OnKeyListener l);

	public void destroy();

	/**
	 * The margin order here is left, top, right, bottom, unlike showLoadingDialog's top, left,
	 * bottom, right.
	 */
	public void marginStatusView(int leftMargin, int topMargin, int rightMargin,
			int bottomMargin);

}
