package com.calrero.swift.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * PX, DIP and SP have the same values as TypedValue.COMPLEX_UNIT_PX/DIP/SP (0, 1, 2). This is why
 * unit can be passed straight to applyDimension.
 */
public class DimensionPixelUtils {

	/**
	 * not change the unit PX
	 */
	public final static int PX = 0;
	/**
	 * dp to px
	 */
	public final static int DIP = 1;
	/**
	 * sp to px
	 */
	public final static int SP = 2;

	/**
	 * convert values from one unit type to another according to unit
	 * 
	 * @param unit
	 *            an unit int type , such as px,dp,sp..
	 * @param value
	 *            the value that will be changed
	 * @param context
	 *            now activity of context
	 * @return a px unit pixel value
	 */
	public static float getDimensionPixelSize(final int unit, float value,
			final Context context) {

		// The metrics come from the default display of the window manager, not from the context's
		// resources.
		final DisplayMetrics res = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(res);

		switch (unit) {
		case PX:
			break;
		// DIP falls through to the SP case, and both are converted with the unit as given.
		case DIP:
			;
		case SP:
			value = TypedValue.applyDimension(unit, value, res);
			break;
		default:
			// Any unit other than 0, 1 or 2 throws.
			throw new IllegalArgumentException("unknow unix");
		}
		return value;
	}

	/**
	 * dip 转换成px
	 * 
	 * @param context
	 *            上下文
	 * @param dipValue
	 *            需要转换的尺寸单位
	 * @return
	 */
	public static float dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// No rounding is done: 10 dip at density 2.0 gives 20.0 px.
		return dipValue * scale;
	}

	/**
	 * px 转换成dip
	 * 
	 * @param context
	 *            上下文
	 * @param pxValue
	 *            需要转换的尺寸单位
	 * @return
	 */
	public static float px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return pxValue / scale;
	}

	/**
	 * sp 转换成px
	 * 
	 * @param context
	 *            上下文
	 * @param spValue
	 *            需要转换的尺寸单位
	 * @return
	 */
	public static float sp2px(Context context, float spValue) {
		// scaledDensity also includes the user's font scale, so the result can differ from dip2px.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return spValue * scale;
	}

	/**
	 * px 转换成sp
	 * 
	 * @param context
	 *            上下文
	 * @param pxValue
	 *            需要转换的尺寸单位
	 * @return
	 */
	public static float px2sp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return pxValue / scale;
	}

	/**
	 * 根据不同UNIT 转换像素为像素
	 * 
	 * @param context
	 *            上下文
	 * @param from
	 *            待转换单位
	 * @param pxValue
	 *            需要转换的尺寸单位
	 * @return
	 */
	public static int toNormal(Context context, int from, int pxValue) {
		// An unknown unit returns -1. Otherwise the result is rounded: 3 dp at density 1.5 gives
		// 4.5, which rounds to 5.
		int realValue = -1;
		switch (from) {
		case PX:
			// PX keeps the value and only rounds it.
			realValue = Math.round(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_PX, pxValue,
					context.getResources().getDisplayMetrics()));
			break;
		case DIP:
			realValue = Math.round(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, pxValue, context
							.getResources().getDisplayMetrics()));
			break;
		case SP:
			realValue = Math.round(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, pxValue, context
							.getResources().getDisplayMetrics()));
			break;

		default:
			break;
		}
		return realValue;
	}

}
