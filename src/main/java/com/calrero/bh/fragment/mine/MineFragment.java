/*
 * Shows the signed-in user's profile screen and routes its taps to the job list, company web page
 * and settings screens. A MineFragmentPresenter fetches the user record and pushes it back through
 * setUserInfo, which fills the views and caches the record in userInfo. The click handlers then
 * read that cache. The fetch repeats on every resume and each time the fragment is shown again, so
 * the screen reflects the latest record.
 */
package com.calrero.bh.fragment.mine;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrero.bh.BaseFragment;
import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.activity.CommonWebViewActivity;
import com.calrero.bh.activity.JobListActivity;
import com.calrero.bh.activity.setting.AppSettingActivity;
import com.calrero.bh.net.result.UserInfoResult;
import com.calrero.bh.tlog.TLogManager;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.util.glide.ImageLoader;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements MineFragmentView,View.OnClickListener {

    private TextView userJob;

    private TextView recruitJobCount;

    private ImageView userIcon;

    private TextView userName;

    private MineFragmentPresenter fragmentPresenter;

    /**
     * Last record delivered by the presenter; null until the first fetch succeeds, and the click
     * handlers fall back or do nothing while it is null.
     */
    private UserInfoResult.UserInfo userInfo;

    @Override
    public void onAttach(Activity activity) {
        // The presenter is built and handed to initPresenter only while the base class has none
        // yet, and this happens before super.onAttach runs.
        if(mPresenter == null){
            fragmentPresenter = new MineFragmentPresenter(this);
            initPresenter(fragmentPresenter);
        }
        super.onAttach(activity);
    }

    @Override
    public View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_mine_layout,null);

        initView(view);

        return view;
    }

    private void initView(View view){
        userIcon = (ImageView) view.findViewById(R.id.user_icon);
        userName = (TextView) view.findViewById(R.id.user_name);
        userJob = (TextView) view.findViewById(R.id.user_job);
        recruitJobCount = (TextView) view.findViewById(R.id.recruit_job_count);

        userIcon.setOnClickListener(this);
        userName.setOnClickListener(this);

        view.findViewById(R.id.recruit_job).setOnClickListener(this);
        view.findViewById(R.id.mine_setting).setOnClickListener(this);
        view.findViewById(R.id.company_homepage).setOnClickListener(this);
        // The company homepage entry is hidden when Global.getUserKind() returns 2; its click
        // listener is still set but cannot fire while it is GONE.
        if(Global.getUserKind()==2){
            view.findViewById(R.id.company_homepage).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_icon:
            // Icon and name share one branch: both only show a toast saying the info can't be
            // changed.
            case R.id.user_name:
                LPAlert.showToast(getString(R.string.not_support_change_info));
                break;
            case R.id.recruit_job://在招职位
                showRecruitJob();
                break;
            case R.id.company_homepage://公司主页
                showCompanyHomePage();

                break;
            case R.id.mine_setting://设置
                showSettings();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume picks up changes made on other screens, such as a new job
        // count.
        fragmentPresenter.refrshUser();
    }

    private void showRecruitJob(){
        int jobCount = 0;
        // Before any user record has arrived, the job list opens with a count of 0.
        if(userInfo!=null){
            jobCount = userInfo.jobCount;
        }
        JobListActivity.openJobListActivity(getActivity(), JobListActivity.TYPE_PUBLISH_JOB,jobCount);
        TLogManager.addLogRequest(getContext(),"c","C000010074");
    }

    private void showSettings(){
        AppSettingActivity.intentAppSettingActivity(activity);
    }

    private void showCompanyHomePage(){
        // Until the user record is loaded there is no URL to open, so the tap does nothing and no
        // log entry is sent.
        if(userInfo!=null){
            TLogManager.addLogRequest(getContext(),"c","C000010077");
            CommonWebViewActivity.openWeb(getActivity(),userInfo.url,userInfo.shareInfo,1);
        }
    }

    @Override
    public void setUserInfo(UserInfoResult.UserInfo info) {
        // A null record is ignored, so the views keep whatever they last showed.
        if(info!=null){
            userInfo = info;
            userName.setText(info.name);
            userJob.setText(info.postName);
            // The badge shows only a positive count, e.g. jobCount 3 shows "3" and jobCount 0
            // hides it.
            if(info.jobCount == 0){
                recruitJobCount.setVisibility(View.GONE);
            }else {
                recruitJobCount.setVisibility(View.VISIBLE);
                recruitJobCount.setText(""+info.jobCount);
            }

            // An empty photo leaves the current icon in place instead of clearing it.
            if(!TextUtils.isEmpty(userInfo.photo)){
                ImageLoader.downloadCircle(getActivity(),userInfo.photo,userIcon);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide through a fragment transaction do not trigger onResume, so becoming
        // visible again refreshes here instead.
        if(!hidden){
            fragmentPresenter.refrshUser();
        }
    }

    @Override
    public String getTraceCode() {
        return "P000010101";
    }
}
