/*
 * One tab's card list: a PullRefreshRecyclerView whose data comes from a CardPresenter. The
 * presenter reaches back through the CardFragmentView methods for the job kind, page type, job
 * type and recycler view. The owner sets the page type through getInstance and the job type before
 * the view exists, then pushes job kinds with setJobKind. An error requested before the view
 * exists is remembered in showError and shown once onViewCreated runs; otherwise the list starts
 * in the loading state.
 */
package com.calrero.bh.fragment.cvcardlist;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrero.bh.BaseFragment;
import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.util.statusview.StatusViewController;
import com.calrero.bh.widget.ptr.Constant;
import com.calrero.bh.widget.ptr.view.PullRefreshRecyclerView;

public class CVCardListFragment extends BaseFragment implements CardFragmentView {
    private PullRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private CardPresenter presenter;
    /**
     * Id of the job kind to load; 0 until setJobKind is called.
     */
    private long jobKind;

    /**
     * Page type from getInstance; the values 1 and 2 choose the empty message.
     */
    private int type;
    /**
     * Must be set before initUI, since it feeds the empty message, the refresh time key and the
     * adapter's read handling.
     */
    private int jobType = JOB_TYPE_NORMAL;

    public static final int JOB_TYPE_NORMAL = 0;
    public static final int JOB_TYPE_NO_FEED = 1;
    public static final int JOB_TYPE_AIM = 2;
    public static final int JOB_TYPE_NO_FIT = 3;
    public static final int JOB_TYPE_PASS = 4;

    /**
     * isViewCreated tracks whether the view exists, and showError holds an error request made
     * while it did not.
     */
    private boolean isViewCreated;
    private boolean showError;
    private StatusViewController.RetryListener listener;

    public static CVCardListFragment getInstance(int pageType) {
        CVCardListFragment fragment = new CVCardListFragment();
        fragment.setType(pageType);
        return fragment;
    }

    private void setType(int type) {
        this.type = type;
    }

    @Override
    public void onAttach(Activity activity) {
        // A new presenter is made on every attach and handed to initPresenter before the base
        // onAttach runs.
        presenter = new CardPresenter(this);
        initPresenter(presenter);
        super.onAttach(activity);
    }


    @Override
    public View initUI(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_cvacard_list_layout, null);
        initView(root);
        return root;
    }

    private void initView(View rootView) {
        refreshView = (PullRefreshRecyclerView) rootView.findViewById(R.id.xrecycler_view);
        View emptyView = View.inflate(getContext(),R.layout.empty_view,null);
        TextView titleTv = (TextView) emptyView.findViewById(R.id.empty_message);
        titleTv.setText(getEmptyMsg());
        refreshView.setEmptyView(emptyView);
        refreshView.setLoadMoreStyle(Constant.LOAD_STYLE_OVER);
        // The key joins the class name, jobType, type and user id. For example, JOB_TYPE_AIM on
        // page 2 gives "CVCardListFragment22" followed by the id, so each tab, page and user keeps
        // its own last-update time.
        refreshView.setDefaultHeaderLastUpdateTimeKey(this.getClass().getSimpleName()
                + jobType + type + Global.getUserId());

        recyclerView = refreshView.getRecyclerView();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        // A pending error takes the place of the default loading state.
        if(showError){
            showCardError();
        }else {
            showLoadingView();
        }
    }

    @Override
    public void showLoadingView() {
        marginStatusView(0,ViewGroup.LayoutParams.MATCH_PARENT,0,0);
        super.showLoadingView();
    }

    @Override
    public void showCardError() {
        marginStatusView(0,ViewGroup.LayoutParams.MATCH_PARENT,0,0);
        // Before the view exists, only the flag is set, and onViewCreated replays it. The stored
        // retry listener is handed to the base status view only when the error is actually shown.
        if(isViewCreated){
            showError();
            if(listener != null){
                super.setOnRetryListener(listener);
            }
        }else {
            showError = true;
        }
    }


    /**
     * Clears any status view, including a pending error, and shows the empty view installed in
     * initView.
     */
    public void showCardEmpty() {
        hideView();
        refreshView.showEmptyView();
    }

    @Override
    public void hideView() {
        super.hideView();
        // Dropping the flag means a view created later starts in loading, not error.
        showError = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on, setJobKind only stores the id until a new view is created.
        isViewCreated = false;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Only the JOB_TYPE_NO_FEED tab uses read state; every other tab shows all cards alike.
        if(adapter instanceof CardListAdapter){
            ((CardListAdapter) adapter).setConsiderIsRead(jobType == JOB_TYPE_NO_FEED);
        }
    }

    private String getEmptyMsg(){
        String resultStr = "";
        // Page type 1 gets no_recommend_cv. Page type 2 gets no_feed_empty on the JOB_TYPE_NO_FEED
        // tab and has_no_cv otherwise. Any other type leaves the message empty.
        if (type == 1) {
            resultStr = getString(R.string.no_recommend_cv);
        } else if (type == 2) {
            if (jobType == JOB_TYPE_NO_FEED) {
                resultStr = getString(R.string.no_feed_empty);
            } else {
                resultStr = getString(R.string.has_no_cv);
            }
        }
        return resultStr;
    }

    @Override
    public PullRefreshRecyclerView getRecyclerView() {
        return refreshView;
    }

    @Override
    public long getJobKind() {
        return jobKind;
    }

    @Override
    public int getPageType() {
        return type;
    }

    // 设置列表的职位类型
    public void setJobType(int type) {
        this.jobType = type;
    }

    @Override
    public int getJobType() {
        return jobType;
    }

    public void setJobKind(long jobId) {
        jobKind = jobId;
        // With a live view, the list switches to loading and the presenter refreshes; without one,
        // only the id is kept.
        if (isViewCreated){
            showLoadingView();
            presenter.setRefreshData();
        }
    }

    @Override
    public void setOnRetryListener(StatusViewController.RetryListener l) {
        listener = l;
    }
}
