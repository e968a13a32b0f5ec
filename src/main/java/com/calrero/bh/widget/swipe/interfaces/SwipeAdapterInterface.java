package com.calrero.bh.widget.swipe.interfaces;

/**
 * Interacts with adapter.
 */
public interface SwipeAdapterInterface {
	/**
	 * return resource id of your swipe layout. note: all of the swipe item's
	 * resId should be same.
	 * 
	 * @param position
	 * 
	 * @return your swipe layout's resource id;
	 */
	public int getSwipeLayoutResourceId(int position);

	/**
	 * call when using {@link SwipeItemMangerInterface#closeItem(int)} and
	 * {@link SwipeItemMangerInterface#openItem(int)} to avoid buggy effect when
	 * calling notifyDataSetChanged().
	 */
	public void notifyDatasetChanged();
}
