package com.calrero.bh.inter.view;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

/**
 * View for the tab home screen; it also hands out its bottom navigation bar to callers.
 */
public interface TabHomeView extends IBHBaseView {
	public void onTabSelected(int position);

	public void onTabReselected(int position);

	public void onTabUnselected(int position);

	BottomNavigationBar getBottomNavigation();

	public void showTeach();
}
