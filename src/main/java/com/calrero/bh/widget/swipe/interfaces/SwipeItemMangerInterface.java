package com.calrero.bh.widget.swipe.interfaces;

import com.calrero.bh.widget.swipe.SwipeLayout;
import com.calrero.bh.widget.swipe.util.Attributes;

import java.util.List;

/**
 * User can expand only one SwipeLayout one times or expand multiple SwipeLayout.
 * 
 * Default is {@code Attributes.Mode.Single}.
 */
public interface SwipeItemMangerInterface {
	/**
	 * Selects whether one or several SwipeLayouts may be open at the same time.
	 */
	public void setMode(Attributes.Mode mode);

	public Attributes.Mode getMode();

	public void openItem(int position);

	public void removeShownLayouts(SwipeLayout layout);

	public void closeAllExcept(SwipeLayout layout);

	public void closeItem(int position);

	public void closeAllItems();

	public List<Integer> getOpenItems();

	public List<SwipeLayout> getOpenLayouts();

	public boolean isOpen(int position);
}
