/*
 * Shows a list of CV cards filtered by one job, with a job picker that slides down when the title
 * is tapped. Two child fragments do the work: CVCardListFragment shows cards and JobKindFragment
 * loads and lists jobs. The picker reports back to this class through OnJobSelectedListener.
 * Whatever job is current is pushed into the card list through setTitle, which also updates the
 * title. The flags isShowSelected and isAniming track whether the picker is open and whether its
 * slide-out animation is still running, and the back key and title taps both use them.
 */
package com.calrero.bh.fragment.recommend;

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
import com.calrero.bh.fragment.cvcardlist.CVCardListFragment;
import com.calrero.bh.fragment.jobkind.JobKindFragment;
import com.calrero.bh.fragment.jobkind.OnJobSelectedListener;
import com.calrero.bh.net.result.JobKindResult;
import com.calrero.bh.tlog.TLogManager;
import com.calrero.bh.util.Utiles;
import com.calrero.bh.util.statusview.StatusViewController;

import java.util.List;

public class RecommendFragment extends BaseFragment implements View.OnClickListener, OnJobSelectedListener,
        StatusViewController.RetryListener {

    private CVCardListFragment cvCardListFragment;

    private JobKindFragment jobKindFragment;

    /**
     * Job whose CVs are listed; null until the job list loads with at least one entry, and onRetry
     * uses that null to decide what to reload.
     */
    private JobKindResult.JobKindInfo currentJobInfo;

    private View notificationImgView;

    private TextView centerTitleView;

    private View jobKindView;

    private Animation inAnim;

    private Animation outAnim;

    /**
     * True only while the slide-out animation runs; it stops a second hide from restarting the
     * animation.
     */
    private boolean isAniming;

    /**
     * True while the picker is open, from showJobKind until the slide-out animation ends.
     */
    private boolean isShowSelected;

    @Override
    public View initUI(LayoutInflater inflater, ViewGroup container) {
        View view  = inflater.inflate(R.layout.fragment_recommend_layout,null);
        initView(view);
        // Child fragments are set up after the views exist, because the job list results later
        // write into centerTitleView.
        initFragment();
        return view;
    }

    private void initView(View view){
        notificationImgView = view.findViewById(R.id.notification_img);

        notificationImgView.setOnClickListener(this);
        centerTitleView = (TextView) view.findViewById(R.id.center_title);
        centerTitleView.setOnClickListener(this);
        jobKindView = view.findViewById(R.id.job_kind_fragment_root);

    }

    private void initFragment(){
        //简历列表
        cvCardListFragment = CVCardListFragment.getInstance(1);
        cvCardListFragment.setOnRetryListener(this);
        addCardFragment();

        //选择职位
        jobKindFragment = JobKindFragment.getFragment(this, 1);
        jobKindFragment.loadData();
    }

    /**
     * 简历列表添加
     */
    private void addCardFragment(){
        // The isAdded check keeps the card list from being added twice if this runs again on the
        // same instance.
        if(!cvCardListFragment.isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.recommend_cv_card_fragment_root, cvCardListFragment);
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.notification_img:
                onNotificationClick();
                break;
            case R.id.center_title://职位选择
                onTitleClick();
                break;
        }
    }

    private void onTitleClick(){
        // Taps that come too soon after the previous one are dropped, so a double tap cannot open
        // and close the picker at once.
        if(!Utiles.isFastClick()) {
            TLogManager.addLogRequest(getContext(),"c","C000010036");
            if (!isShowSelected) {
                showJobKind();
            } else {
                hideJobKind();
            }
        }
    }

    private void showJobKind(){
        isShowSelected = true;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The picker is added the first time and only shown after that, since hideJobKind hides it
        // instead of removing it.
        if(jobKindFragment.isAdded()){
            transaction.show(jobKindFragment);
        }else {
            transaction.add(R.id.job_kind_fragment_root, jobKindFragment, "");

        }
        transaction.commit();
        // The animation is loaded once and reused; fillAfter keeps the view at the animation's
        // final position.
        if(inAnim == null){
            inAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_in_from_self_top);
            inAnim.setFillAfter(true);
        }
        jobKindView.setVisibility(View.VISIBLE);
        jobKindView.startAnimation(inAnim);
        centerTitleView.setSelected(isShowSelected);
    }

    private void hideJobKind(){
        // A hide that arrives during the slide-out, e.g. a back press, is ignored; the open state
        // is cleared only when the animation ends.
        if(!isAniming) {
            isAniming = true;
            if (outAnim == null) {
                outAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_self_top);
                outAnim.setFillAfter(true);
            }
            // The listener is set again on each call and replaces the one before; all state
            // changes wait until the animation ends.
            outAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isShowSelected = false;
                    // The container stays VISIBLE and only the child fragment is hidden, so
                    // showJobKind just has to show it again.
                    jobKindView.setVisibility(View.VISIBLE);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.hide(jobKindFragment);
                    transaction.commit();
                    centerTitleView.setSelected(isShowSelected);
                    isAniming = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            jobKindView.startAnimation(outAnim);
        }
    }

    /**
     * 消息通知
     */
    private void onNotificationClick(){
    }

    @Override
    public void onJobSelected(JobKindResult.JobKindInfo info) {
        // Picking the job that is already current does nothing, so the card list is not reloaded
        // and the picker stays open.
        if(currentJobInfo == null || !currentJobInfo.equals(info)){
            currentJobInfo = info;
            setTitle();
            hideJobKind();
        }
    }

    @Override
    public void onJobListInitedError() {
        cvCardListFragment.showCardError();
    }

    @Override
    public void onJobListInited(List<JobKindResult.JobKindInfo> infos) {
        // With no jobs, the card list shows its empty state and the title goes back to the default
        // text; currentJobInfo stays null.
        if(Global.isEmptyList(infos)){
            cvCardListFragment.showCardEmpty();
            centerTitleView.setText(R.string.recommend_title);
        }else {
            // The first job is chosen by default, e.g. for [A, B] the cards for A.jobId load and
            // the title shows A.jobTitle.
            currentJobInfo = infos.get(0);
            setTitle();
        }
    }

    /**
     * Needs a non-null currentJobInfo; every caller sets it or checks it first.
     */
    private void setTitle(){
        //设置职位的时候需要更新简历列表
        cvCardListFragment.setJobKind(currentJobInfo.jobId);
        centerTitleView.setText(currentJobInfo.jobTitle);
    }

    @Override
    public boolean onBackPress() {
        boolean handled = false;
        // While the picker is open, back closes it and the key is consumed; otherwise the base
        // class decides.
        if(isShowSelected){
            hideJobKind();
            handled = true;
        }else {
            handled = super.onBackPress();
        }
        return handled;
    }

    @Override
    public void onRetry(int type) {
        // The retry type is not read; the choice depends only on whether a job has been picked
        // yet.
        if(currentJobInfo == null){//没有拿到职位列表  重新拿职位列表
            jobKindFragment.loadData();
        }else {//已经拿到了职位列表
            // Setting the same job again makes the card list reload for it.
            setTitle();
        }
    }

    @Override
    public String getTraceCode() {
        return "P000010097";
    }
}
