/*
 * Static Android helpers: process and foreground checks, manifest meta-data lookup, soft keyboard
 * control, SDK level tests, "null"-aware string checks, click throttling and screen size. canClick
 * keeps one static timestamp for the whole process, so every caller shares one throttle window.
 * getWidth and getHeight read the public SWIDTH and SHEIGHT cache, which getDispInfo fills as a
 * side effect on success.
 */
package com.calrero.swift.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.calrero.swift.application.SwiftApplication;

import java.lang.reflect.Method;
import java.util.List;

public class AppUtils {
	//用于记录屏幕宽高的数据
	public static int SWIDTH = 0;
	/**
	 * Like SWIDTH, this stays 0 until getDispInfo succeeds; getWidth and getHeight trust the cache
	 * only when it is positive.
	 */
	public static int SHEIGHT = 0;

	/**
	 * Throwing here blocks instances even when the private constructor is reached by reflection.
	 */
	private AppUtils() {
		throw new AssertionError();
	}

	/**
	 * Time of the last accepted click; it starts at 0, so the first call to canClick passes.
	 */
	private static long clickTime;

	/**
	 * 判断当前进程是否为指定进程名的进程
	 * 
	 * @param context 上下文
	 * @param processName 进程名
	 * @return [是否有相同进程名的进程]
	 */
	public static boolean isNamedProcess(Context context, String processName) {
		if (context == null) {
			return false;
		}
		// True only when some running entry has this process's pid and also carries processName.
		int pID = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
		if (ListUtils.isEmpty(runningAppProcesses)) {
			return false;
		}

		for (ActivityManager.RunningAppProcessInfo processIn : runningAppProcesses) {
			if (processIn != null && processIn.pid == pID && ObjectUtils.isEquals(processName, processIn.processName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @return <b>true</b> if application is now running in background, and <b>false</b> if application is is now running in foreground
	 */
	public static boolean isApplicationInBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested; a null or empty list, or a null topActivity, counts as
		// foreground.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			// 获取栈顶的Activity，判断是不是属于该程序，不属于则处于后台
			if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 返回application meta data
	 * 
	 * @param context
	 * @param key
	 * @param def 获取不到key值时的返回值
	 * @return
	 */
	public static String getMetaDataValue(Context context, String key, String def) {
		Object value = null;
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				// Meta-data values need not be strings (a manifest integer, for example), so
				// toString below turns any type into text.
				value = applicationInfo.metaData.get(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package and a missing key both fall back to def; if def is null, the
			// method returns null.
			value = def;
		}
		if (value == null) {
			value = def;
		}
		return value == null ? null : value.toString();
	}

	/**
	 * 根据点击的View来打开输入法
	 * 
	 * @param view
	 */
	public static void openSoftKeyboard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus is requested first because the input method is shown for the focused view.
		view.requestFocus();
		inputManager.showSoftInput(view, 0);
	}

	/**
	 * 关闭输入法
	 * 
	 * @param context
	 */
	public static void closeSoftKeyboard(Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The context is cast to Activity, and the keyboard is hidden only when some view holds
		// focus, using that view's window token.
		if (null != inputMethodManager && null != ((Activity) context).getCurrentFocus()) {
			inputMethodManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 是否大于等于2.3.3版本
	 * 
	 * @return
	 */
	public static boolean isSDKHigh2_3() {
		return Build.VERSION.SDK_INT >= 10 ? true : false;
	}

	/**
	 * 是否大于4.2版本
	 * 
	 * @return
	 */
	public static boolean isSDKHigh4_2() {
		return Build.VERSION.SDK_INT >= 17 ? true : false;
	}
	
	/**
     * 是否大于4.4版本
     * @return
     */
    public static boolean isSDKHigh4_4() {
        return Build.VERSION.SDK_INT >= 19 ? true : false;
    }

	/**
	 * 判断字符串是否为空
	 * 
	 * @param string
	 * @return
	 */
	public static boolean isNull(String string) {
		// The literal four-letter text "null" counts as empty, just like null and "".
		return TextUtils.isEmpty(string) || "null".equals(string);
	}

	/**
	 * 判断字符串是否不为空
	 * 
	 * @param string
	 * @return
	 */
	public static boolean isNotNull(String string) {
		return !isNull(string);
	}

	/**
	 * 默认点击间隔500毫秒的 canClick
	 * 
	 * @return
	 */
	public static boolean canClick() {
		return canClick(500);
	}

	/**
	 * 可以自己设置点击延时 的canClick方法
	 * 
	 * @param millisecond
	 * @return
	 */
	public static boolean canClick(long millisecond) {
		boolean can = false;
		// Example: clickTime 1000 and now 1400 gives 400, which is not above 500, so the click is
		// rejected and clickTime stays 1000; at 1600 it passes and clickTime becomes 1600. A gap
		// of exactly 500 is rejected.
		if (Math.abs(System.currentTimeMillis() - clickTime) > millisecond) {
			clickTime = System.currentTimeMillis();
			can = true;
		}
		return can;
	}

	/**
	 * 获取屏幕宽
	 * @return
	 */
	public static int getWidth() {
		// Returns -1 when measuring fails.
		return SWIDTH > 0 ? SWIDTH : getDispInfo()[0];
	}

	/**
	 * 获取屏幕高
	 * @return
	 */
	public static int getHeight() {
		return SHEIGHT > 0 ? SHEIGHT : getDispInfo()[1];
	}

	/**
	 * windows屏幕高宽 pixel像素
	 * 
	 * @return
	 */
	private static int[] getDispInfo(){
		// Failure returns a two-element array of -1s and leaves the cache untouched, so the next
		// call measures again; success adds rotation as a third element.
		Context context = SwiftApplication.getAppContext().getApplicationContext();
		if (context == null) {
			return new int[] { -1, -1 };
		}
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display == null) {
			return new int[] { -1, -1 };
		}
		// API 14 and above read getRealSize through reflection, which gives the full display size;
		// any exception there yields -1s.
		if (Build.VERSION.SDK_INT < 14) {
			SWIDTH = display.getWidth();
			SHEIGHT = display.getHeight();
			return new int[] { display.getWidth(), display.getHeight(), display.getRotation() };
		} else {
			try {
				// 通过反射获取真实分辨率
				Point pt = new Point();
				Method mt = display.getClass().getMethod("getRealSize", Point.class);
				mt.invoke(display, pt);
				SWIDTH = pt.x;
				SHEIGHT = pt.y;
				return new int[] { pt.x, pt.y, display.getRotation() };
			} catch (Exception e) {
				return new int[] { -1, -1 };
			}
		}
	}
	
}
