/*
 * Hosts a tabbed pager of card lists, one CVCardListFragment per tab, plus a job kind panel that
 * slides down from the title. JobKindFragment loads the kind list and calls back here. The first
 * kind, or any kind picked later, has its jobId pushed to every list, and its title is shown. An
 * empty kind list puts every list into its empty state and a failed one into its error state. The
 * lists' retry button routes back through onRetry, and tab selections and title clicks report
 * fixed codes to TLogManager.
 */
package com.calrero.bh.fragment.cv;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.calrero.bh.BaseFragment;
import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.fragment.ViewPagerFragment;
import com.calrero.bh.fragment.cvcardlist.CVCardListFragment;
import com.calrero.bh.fragment.jobkind.JobKindFragment;
import com.calrero.bh.fragment.jobkind.OnJobSelectedListener;
import com.calrero.bh.net.result.JobKindResult;
import com.calrero.bh.tlog.TLogManager;
import com.calrero.bh.util.Utiles;
import com.calrero.bh.util.statusview.StatusViewController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CVFragment extends BaseFragment implements View.OnClickListener
        , OnJobSelectedListener, StatusViewController.RetryListener {
    private View notificationImgView;
    private ViewPagerFragment pagerFragment;
    private JobKindFragment jobKindFragment;
    private View jobKindView;
    private TextView centerTitleView;

    private List<String> tabs;
    private List<Fragment> fragments;

    /**
     * True while the job kind panel is open or its slide-out is still running. It only turns false
     * when the out animation ends, so title clicks and back presses during the slide-out call
     * hideJobKind again.
     */
    private boolean isShowSelected;
    private Animation inAnim;
    private Animation outAnim;

    /**
     * Job kind the lists are filtered by. It stays null until the kind list loads with at least
     * one entry, and onRetry uses that to decide whether to reload the kinds or just the lists.
     */
    private JobKindResult.JobKindInfo currentInfo;
    /**
     * Arguments that make showCardStatus choose between showCardError and showCardEmpty on every
     * list.
     */
    private static final int STATUS_KIND_ERROR = 0;
    private static final int STATUS_KIND_EMPTY = 1;

    @Override
    public View initUI(LayoutInflater inflater, ViewGroup container) {
        View viewRoot = inflater.inflate(R.layout.fragment_cv_layout, null);
        initView(viewRoot);
        // initFragment runs after initView because the kind callbacks write to centerTitleView.
        initFragment();
        return viewRoot;
    }

    private void initView(View rootView) {
        notificationImgView = rootView.findViewById(R.id.notification_img);
        notificationImgView.setOnClickListener(this);
        centerTitleView = (TextView) rootView.findViewById(R.id.center_title);
        centerTitleView.setOnClickListener(this);
        jobKindView = rootView.findViewById(R.id.job_kind_fragment_root);
    }

    private void initFragment() {
        // The pager, and with it the fragments list, is built before loadData. That way
        // onJobListInited, onJobListInitedError and setJobKind find fragments filled even if the
        // callback arrives at once.
        showPagerFragment();
        // Uses page type 2, the same as the card lists built in initPagerFragment, and this
        // fragment receives its selection callbacks.
        jobKindFragment = JobKindFragment.getFragment(this, 2);
        jobKindFragment.loadData();
    }

    private void showPagerFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Built lazily once. On later calls the already added pager is only shown again, not added
        // a second time.
        if (pagerFragment == null) {
            initPagerFragment();
        }

        if (pagerFragment.isAdded()) {
            transaction.show(pagerFragment);
        } else {
            transaction.add(R.id.cv_cv_card_fragment_root, pagerFragment);
        }

        transaction.commit();

    }

    private void initPagerFragment() {
        tabs = new ArrayList<>();

        // User kind 1 takes tabs_h and any other value takes tabs_b. The number of tabs sets how
        // many lists are made.
        if (Global.getUserKind() == 1) {
            tabs.addAll(Arrays.asList(getResources().
                    getStringArray(R.array.tabs_h)));
        } else {
            tabs.addAll(Arrays.asList(getResources().
                    getStringArray(R.array.tabs_b)));
        }

        int[] jobTypeArgs = {CVCardListFragment.JOB_TYPE_NO_FEED
                , CVCardListFragment.JOB_TYPE_AIM
                , CVCardListFragment.JOB_TYPE_NO_FIT
                , CVCardListFragment.JOB_TYPE_PASS};

        fragments = new ArrayList<>();

        fragments.clear();
        // Tab i gets jobTypeArgs[i] as its job type, e.g. tab 0 lists JOB_TYPE_NO_FEED and tab 3
        // lists JOB_TYPE_PASS. Every list shares this fragment as its retry listener.
        for (int type = 0; type < tabs.size(); type++) {
            CVCardListFragment fragment = CVCardListFragment.
                    getInstance(2);
            fragment.setJobType(jobTypeArgs[type]);
            fragments.add(fragment);
            fragment.setOnRetryListener(this);
        }

        pagerFragment = ViewPagerFragment.getInstance(fragments, tabs);
        pagerFragment.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                String code = "";
                // Positions 0 to 3 each map to their own click code; any other position logs an
                // empty code.
                switch (position) {
                    case 0:
                        code = "C000010045";
                        break;
                    case 1:
                        code = "C000010046";
                        break;
                    case 2:
                        code = "C000010047";
                        break;
                    case 3:
                        code = "C000010048";
                        break;
                }
                TLogManager.addLogRequest(getContext(), "c", code);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public String getTraceCode() {
        return "P000010098";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notification_img:
                onNotificationClick();
                break;
            case R.id.center_title:
                onTitleClick();
                break;
        }
    }

    private void onTitleClick() {
        // Taps that Utiles.isFastClick flags are dropped, so a quick double tap does not open and
        // close the panel at once.
        if (Utiles.isFastClick()) {
            return;
        }
        if (!isShowSelected) {
            showJobKind();
        } else {
            hideJobKind();
        }

        // Logged on every accepted toggle, whether it opened or closed the panel.
        TLogManager.addLogRequest(getContext(), "c"
                , "C000010043");
    }

    private void showJobKind() {
        isShowSelected = true;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The kind fragment is added to the child manager on the first open and only shown after
        // that.
        if (jobKindFragment.isAdded()) {
            transaction.show(jobKindFragment);
        } else {
            transaction.add(R.id.job_kind_fragment_root, jobKindFragment);
        }

        transaction.commit();
        // The animation is loaded once and reused on later opens.
        if (inAnim == null) {
            inAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_self_top);
        }
        jobKindView.setVisibility(View.VISIBLE);
        jobKindView.startAnimation(inAnim);
        // The title's selected state follows whether the panel is open.
        centerTitleView.setSelected(isShowSelected);
    }

    private void hideJobKind() {
        if (outAnim == null) {
            outAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_self_top);
        }

        // The listener is set again on each call. The fragment is hidden and the flag cleared only
        // when the slide-out finishes, so the panel stays on screen while it slides.
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isShowSelected = false;
                jobKindView.setVisibility(View.VISIBLE);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.hide(jobKindFragment);
                transaction.commit();
                centerTitleView.setSelected(isShowSelected);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        jobKindView.startAnimation(outAnim);
    }

    private void onNotificationClick() {

    }

    @Override
    public void onJobListInited(List<JobKindResult.JobKindInfo> jobKinds) {

        if (Global.isEmptyList(jobKinds)) {
            showCardStatus(STATUS_KIND_EMPTY);
            centerTitleView.setText(R.string.cv_manager);
        } else {
            // The first kind in the list becomes the default filter for every tab.
            currentInfo = jobKinds.get(0);
            setJobKind();
            setTitle();
        }
    }

    @Override
    public void onJobSelected(JobKindResult.JobKindInfo info) {
        // Picking the kind already in use does nothing: the lists are not reloaded and the panel
        // stays open. A different kind reloads all lists, starts the slide-out and updates the
        // title.
        if (currentInfo == null || !currentInfo.equals(info)) {
            currentInfo = info;
            setJobKind();
            hideJobKind();
            setTitle();
        }
    }

    private void setTitle() {
        // Assumes currentInfo is set; both callers assign a kind before calling this.
        centerTitleView.setText(currentInfo.jobTitle);
    }

    private void setJobKind() {
        if (currentInfo != null) {
            // Each CVCardListFragment.setJobKind stores the id. When that list's view exists it
            // also shows loading and refreshes; lists without a view only keep the id.
            for (int index = 0; index < fragments.size(); index++) {
                CVCardListFragment fragment = (CVCardListFragment) fragments.get(index);
                fragment.setJobKind(currentInfo.jobId);
            }
        }
    }


    @Override
    public boolean onBackPress() {
        boolean consumed;
        // While the panel is open, back closes it and is consumed instead of going to the base
        // handling.
        if (isShowSelected) {
            hideJobKind();
            consumed = true;
        } else {
            consumed = super.onBackPress();
        }
        return consumed;
    }

    @Override
    public void onJobListInitedError() {
        showCardStatus(STATUS_KIND_ERROR);
    }

    private void showCardStatus(int emptyStatus) {
        for (int index = 0; index < fragments.size(); index++) {
            Fragment fg = fragments.get(index);
            // Only card list fragments are touched, and a status value other than the two
            // constants changes nothing.
            if (fg instanceof CVCardListFragment) {
                CVCardListFragment cardFg = (CVCardListFragment) fg;
                if (emptyStatus == STATUS_KIND_ERROR) {
                    cardFg.showCardError();
                } else if (emptyStatus == STATUS_KIND_EMPTY) {
                    cardFg.showCardEmpty();
                }
            }
        }
    }

    @Override
    public void onRetry(int status) {
        // With no current kind, the kind list itself failed or was empty, so it is requested
        // again. Otherwise the current jobId is pushed to every list again, which reloads the ones
        // whose views exist.
        if (currentInfo == null) {
            jobKindFragment.loadData();
        } else {
            setJobKind();
        }
    }
}
