/*
 * Works as a base activity on SwipeBackAndroidActivity that tells an ActivityManager about each
 * create, resume, pause and destroy, and offers that manager's lookups as static methods. All
 * transferActivity overloads converge on the Intent-plus-listener version. That version, when a
 * listener is present, files it in listenerMap under a newly generated request code. The matching
 * onActivityResult dispatches to it once and discards it. Back handling first asks the
 * onHandleBackPressed hook.
 */
package com.calrero.swift.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.calrero.swift.widget.swipeback.SwipeBackAndroidActivity;

import java.util.List;

/**
 * 功能:基础activity
 */
public class SwiftAndroidActivity extends SwipeBackAndroidActivity {
	private static ActivityManager sManager = ActivityManager.getInstance();

	/**
	 * @return 最顶部的activity
	 */
	public static Activity getTopActivity() {
		return sManager.getTopActivity();
	}

	/**
	 * @return 活动的activities
	 */
	public static List<Activity> getActivities() {
		return sManager.getActivities();
	}

	/**
	 * 退出程序
	 */
	public static void finishAllActivities() {
		sManager.finishAllActivities();
	}

	/**
	 * 判断程序是否在后台
	 * 
	 * @return true|false
	 */
	public static String getAplicationInBackgroundFlag() {
		return sManager.getAplicationInBackgroundFlag();
	}

	public interface ActivityResultListener {
		/**
		 * @param resultCode
		 *            resultcode
		 * @param data
		 *            intent
		 */
		void onActivityResult(int resultCode, Intent data);
	}

	/**
	 * Holds listeners keyed by request code until their results come back; each instance has its
	 * own map, so codes are not shared between activities.
	 */
	private final SparseArray<ActivityResultListener> listenerMap = new SparseArray<ActivityResultListener>();
	/**
	 * Counter behind generateRequestCode, beginning at 0 per instance, so the first two listeners
	 * get codes 0 and 1.
	 */
	private int count = 0;

	/**
	 * 换肤实现
	 */
	protected void onRefreshSkin() {
	};

	/**
	 * 打开一个activity
	 * 
	 * @param intent
	 *            intent
	 * @param listener
	 *            结果
	 */
	public void transferActivity(Intent intent, ActivityResultListener listener) {
		// A null listener means the caller ignores the result, so a plain start is used and no
		// code is consumed.
		if (null == listener) {
			startActivity(intent);
		} else {
			int requestCode = generateRequestCode();
			listenerMap.append(requestCode, listener);
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 打开一个activity
	 * 
	 * @param cls
	 *            activity
	 * @param listener
	 *            结果
	 */
	public void transferActivity(Class<?> cls, ActivityResultListener listener) {
		transferActivity(new Intent(getApplicationContext(), cls), listener);
	}

	/**
	 * 打开一个activity
	 * 
	 * @param dest
	 *            activity
	 * @param listener
	 *            结果
	 */
	public void transferActivity(Activity dest, ActivityResultListener listener) {
		// The target Intent comes from dest's class alone; the dest instance itself is not reused.
		transferActivity(new Intent(getApplicationContext(), dest.getClass()),
				listener);
	}

	/**
	 * 打开一个activity
	 * 
	 * @param intent
	 *            intent
	 */
	public void transferActivity(Intent intent) {
		transferActivity(intent, null);
	}
	
	/**
	 * 打开一个activity
	 * 
	 * @param dest
	 *            activity
	 */
	public void transferActivity(Activity dest) {
		transferActivity(dest, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A code with no listener here, for example from a startActivityForResult call made
		// outside transferActivity, gets no handling.
		ActivityResultListener listener = listenerMap.get(requestCode);
		if (listener != null) {
			listener.onActivityResult(resultCode, data);
			// Dropping the entry after dispatch keeps a listener from firing twice.
			listenerMap.remove(requestCode);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		sManager.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sManager.onCreate(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sManager.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sManager.onDestroy(this);
	}

	/**
	 * 另外处理back事件 例如 不让menu关闭等
	 * 
	 * @return 是否处理
	 */
	protected boolean onHandleBackPressed() {
		return false;
	}

	@Override
	public void onBackPressed() {
		// Returning true from the hook consumes the press and skips the default handling.
		if (!onHandleBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * 生成requestcode
	 * 
	 * @return requestcode
	 */
	private int generateRequestCode() {
		// Returns then increments, so successive calls yield 0, 1, 2 and so on.
		return count++;
	}

}
