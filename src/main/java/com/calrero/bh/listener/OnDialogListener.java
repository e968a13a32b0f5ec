package com.calrero.bh.listener;

/**
 * Single action that a dialog runs through execute().
 */
public interface OnDialogListener {
	void execute();
}
