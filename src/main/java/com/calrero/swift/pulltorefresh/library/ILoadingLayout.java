package com.calrero.swift.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Define the behavior of a Loading View. This allows you to customise the
 * Loading View to your liking.
 * 
 */
public interface ILoadingLayout {

	/**
	 * PtrRecyclerView only calls the label setters with non-empty text, and calls
	 * setLoadingDrawable only with a non-null drawable.
	 */
	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);
  
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Allows you to set when the 'last updated' label is updated.
	 * 
	 * @param label
	 *            - Label to set
	 */
	public void setLastUpdatedLabel(CharSequence label);

}
