/*
 * Two-button dialog whose text, title and buttons are set after a layout is attached.
 * setContentView must be called before setContent, setMyTitle, setLeftButton or setRightButton,
 * because those use the views it looks up. Any button click runs that button's listener, if one
 * was set, and then dismisses the dialog.
 */
package com.calrero.bh.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrero.bh.R;
import com.calrero.bh.listener.OnDialogListener;

public class MyDialog extends Dialog implements View.OnClickListener{

	Context context;
	private Button left,right;
	private TextView content;
	private TextView titleText;
	private OnDialogListener  leftListener;
	private OnDialogListener  rightListener;
		
	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The layout must contain btn_cancel, btn_ok, contenta and mydia_title; a missing id leaves
	 * that field null, and the matching setter then throws.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		left = (Button) findViewById(R.id.btn_cancel);
		right = (Button) findViewById(R.id.btn_ok);
		content = (TextView) findViewById(R.id.contenta);
		titleText  = (TextView) findViewById(R.id.mydia_title);
	}
	
	/**
	 * 设置弹出框的内容message
	 *
	 * @param contentText
	 */
	public void setContent(String contentText) {
		content.setText(contentText);
	}
	
	/**
	 * 右边的按钮
	 * @param rightButText
	 * @param onRightListener
	 */
	public void setRightButton(String rightButText, OnDialogListener onRightListener) {
		// Empty or null text hides the button, and no listener is stored for it.
		if (TextUtils.isEmpty(rightButText)) {
			right.setVisibility(View.GONE);
		} else {
			right.setVisibility(View.VISIBLE);
			right.setText(rightButText);
			right.setOnClickListener(this);
			rightListener = onRightListener;
			
		}
	}
	

	public void setLeftButton(String leftText,OnDialogListener onDialogListener) {
		// Same rule as the right button: empty text hides it, otherwise text, click handler and
		// listener are set.
		if (TextUtils.isEmpty(leftText)) {
			left.setVisibility(View.GONE);
		}else {
			left.setVisibility(View.VISIBLE);
			left.setText(leftText);
			left.setOnClickListener(this);
			this.leftListener = onDialogListener;
		}
	}
	
	public void setMyTitle(String title) {
		titleText.setText(title);
	}

	/**
	 * Buttons are told apart by id; the listener runs before dismiss, and the dialog closes even
	 * when no listener was set.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ok:
				if (rightListener != null) {
					rightListener.execute();
				}
				break;
			case R.id.btn_cancel:
				if (leftListener != null) {
					leftListener.execute();
				}
				break;
			default:
				break;
		}
		dismiss();
	}


}
