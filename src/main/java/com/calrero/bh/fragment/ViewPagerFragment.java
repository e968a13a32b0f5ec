/*
 * Shows a caller-supplied list of fragments in a ViewPager, with a TabLayout whose titles come
 * from a matching list of strings. getInstance() stores both lists in fields. initUI() builds the
 * pager first and the tabs after it. Tab events are passed on to the listener set through
 * setOnTabSelectedListener().
 */
package com.calrero.bh.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrero.bh.BaseFragment;
import com.calrero.bh.Global;
import com.calrero.bh.R;

import java.util.List;

public class ViewPagerFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<Fragment> fragments;
    private List<String> tabs;
    private TabLayout.OnTabSelectedListener listener;

    /**
     * The lists are held only in fields, not in the arguments. When tabs is non-empty it needs an
     * entry for every fragment position, because getPageTitle indexes it.
     */
    public static ViewPagerFragment getInstance(List<Fragment> fragments, List<String> tabs) {
        ViewPagerFragment fragment = new ViewPagerFragment();
        fragment.setFragments(fragments);
        fragment.setTabs(tabs);
        return fragment;
    }

    private void setFragments(List<Fragment> fragmentList) {
        this.fragments = fragmentList;
    }

    private void setTabs(List<String> list) {
        this.tabs = list;
    }

    public void setOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_viewpager_layout, null);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The adapter is set before setupWithViewPager, which builds the tabs from the adapter's
        // page titles.
        setViewPager();
        setTabLayout();
        return view;
    }

    private void setTabLayout() {
        // With no tab titles the tab strip is hidden, and the pages can still be changed by
        // swiping.
        if (Global.isEmptyList(tabs)) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setViewPager() {
        if (!Global.isEmptyList(fragments)) {
            // The offscreen limit equals the page count, so every page within range stays created
            // instead of being torn down.
            viewPager.setOffscreenPageLimit(fragments.size());
            // The child fragment manager makes the pages children of this fragment.
            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Each tab event is forwarded only when a listener has been set.
        if (listener != null) {
            listener.onTabSelected(tab);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (listener != null) {
            listener.onTabUnselected(tab);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (listener != null) {
            listener.onTabReselected(tab);
        }
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Global.isEmptyList(tabs) ? super.getPageTitle(position) : tabs.get(position);
        }
    }
}
