/*
 * Draws a horizontal row of indicator bitmaps, one per page, with the focus icon at the current
 * index. The row is centred on the width returned by AppUtils.getWidth(). Nothing is drawn until
 * setIndicatorIcon supplies both bitmaps. bindScrollIndexView and setCityIndexControl set the
 * count and index, recompute the first icon's x, and redraw. Because that recompute reads the
 * normal icon's width, the icons must be set before any count is bound.
 */
package com.calrero.swift.widget.cycleviewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calrero.swift.util.AppUtils;

public class IndicatorControlView extends View {
	private int mCount;
	private int mCurIndex = 0;
	private Paint mPaint;
	private int mInterval;
	private int mFirstIconPosX;
	private float mCurAlpha = 1f;

	private Bitmap mIndicatorFocusIcon = null;
	private Bitmap mIndicatorIcon = null;

	public IndicatorControlView(Context context) {
		super(context);
		init(context);
		this.context = context;
	}

	public IndicatorControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	Context context;

	private void init(Context context) {
		this.context = context;
		mPaint = new Paint();

		// The icon is still null here, so the default spacing is always set. The cast applies to
		// density before the multiply, so a density of 1.5 gives 10 px, not 15.
		if (mIndicatorIcon == null) {
			float dimen = context.getResources().getDisplayMetrics().density;
			mInterval = (int) dimen * 10;
		}
	}

	public void setIndicatorIcon(int normal, int focus) {
		mIndicatorIcon = BitmapFactory.decodeResource(getResources(), normal);
		mIndicatorFocusIcon = BitmapFactory.decodeResource(getResources(), focus);
	}

	public void setInterval(int interval) {
		mInterval = interval;
	}

	public void bindScrollIndexView(int count, int currentScreen) {
		mCurIndex = currentScreen;
		setCityIndexControl(count, currentScreen);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < mCount; i++) {
			if (mIndicatorFocusIcon != null && mIndicatorIcon != null) {
				if (i == mCurIndex) {
					// Icon i is drawn at x = first + (iconWidth + interval) × i, at the top edge.
					canvas.drawBitmap(mIndicatorFocusIcon, mFirstIconPosX + (mIndicatorIcon.getWidth() + mInterval) * i, 0, mPaint);
				} else {
					canvas.drawBitmap(mIndicatorIcon, mFirstIconPosX + (mIndicatorIcon.getWidth() + mInterval) * i, 0, mPaint);
				}
			}
		}
	}

	@Override
	public void destroyDrawingCache() {
		super.destroyDrawingCache();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Example: a width of 1080, icons 20 px wide and an interval of 10. For 3 icons, first = 540 −
	 * 30 − 10 = 500, so the middle icon spans 530–550 around the centre. For 2 icons, first = 540
	 * − 30 + 5 = 515, so the gap between 535 and 545 is centred.
	 */
	private void calFirstIconPos() {
		int left = mCount % 2;
		int oneSideCount = mCount / 2;
		int halfPosX = AppUtils.getWidth() / 2;
		if (left == 0) {
			if (mCount == 1) {
				mFirstIconPosX = halfPosX - (mIndicatorIcon.getWidth() + mInterval) * oneSideCount;
			} else {
				mFirstIconPosX = halfPosX - (mIndicatorIcon.getWidth() + mInterval) * oneSideCount
						+ mInterval / 2;
			}

		} else {
			mFirstIconPosX = halfPosX - (mIndicatorIcon.getWidth() + mInterval) * oneSideCount
					- mIndicatorIcon.getWidth() / 2;
		}

	}

	public void setCityIndexControl(int count, int currentScreen) {
		mCount = count;
		mCurIndex = currentScreen;
		calFirstIconPos();
		invalidate();
	}

	@Override
	public void setAlpha(float alpha) {
		// Only the paint's alpha changes, not the View's own alpha. Example: 0.5 gives a paint
		// alpha of 127, applied to every bitmap drawn.
		if (mCurAlpha != alpha) {
			mCurAlpha = alpha;
			mPaint.setAlpha((int) (255 * mCurAlpha));
			invalidate();
		}
	}

}
