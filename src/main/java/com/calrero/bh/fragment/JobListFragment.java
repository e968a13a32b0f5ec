/*
 * Shows the user's job list in a pull-to-refresh RecyclerView, loading it from JobListModel one
 * page at a time. pageNum holds the next page to request. Refresh and retry reset it to 0, which
 * makes the next result replace the list, while later pages are appended and each successful load
 * advances it. fromType is kept in the arguments and decides whether pull-to-refresh is enabled.
 * It also decides whether tapping a job opens the job's page or returns the job to the calling
 * activity as a result.
 */
package com.calrero.bh.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrero.bh.BaseFragment;
import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.activity.CommonWebViewActivity;
import com.calrero.bh.activity.JobListActivity;
import com.calrero.bh.adapter.CommonRecyclerAdapter;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.model.JobListModel;
import com.calrero.bh.net.result.JobInfo;
import com.calrero.bh.net.result.JobListResult;
import com.calrero.bh.tlog.TLogManager;
import com.calrero.bh.util.statusview.StatusViewController;
import com.calrero.bh.widget.ptr.Constant;
import com.calrero.bh.widget.ptr.OnLoadMoreListener;
import com.calrero.bh.widget.ptr.OnRefreshListener;
import com.calrero.bh.widget.ptr.view.PullRefreshRecyclerView;

import java.util.List;

public class JobListFragment extends BaseFragment implements StatusViewController.RetryListener, CommonRecyclerAdapter.OnItemClickListener {

    private PullRefreshRecyclerView pullRefreshView;
    private JobListAdapter adapter;
    private JobListModel model;
    /**
     * Next page to request; it advances only on success, so the next load-more asks again for a
     * page that failed.
     */
    private int pageNum;
    private boolean canRefresh;
    /**
     * Compared with JobListActivity.TYPE_PUBLISH_JOB and TYPE_SELECT_JOB; any other value enables
     * no refresh and makes item clicks do nothing.
     */
    private int fromType;

    /**
     * @param fromType 1:可刷新，点击打开职位详情  2:点击选中职位并返回结果
     */
    public static JobListFragment getFragment(int fromType) {
        JobListFragment fragment = new JobListFragment();
        fragment.setFromType(fromType);
        return fragment;
    }

    private void setFromType(int fromType) {
        this.fromType = fromType;
        // Kept in the arguments too, which the system hands back to the fragment it recreates.
        Bundle args = new Bundle();
        args.putInt("from_type", fromType);
        setArguments(args);
    }

    @Override
    public View initUI(LayoutInflater inflater, ViewGroup container) {
        // Read back from the arguments so that a fragment recreated by the system gets the same
        // mode as one built by getFragment().
        fromType = getArguments().getInt("from_type");
        View view = inflater.inflate(R.layout.fragment_job_list_layout, null);
        pullRefreshView = (PullRefreshRecyclerView) view.findViewById(R.id.pull_refresh_view);
        this.model = new JobListModel(getActivity());
        setRecyclerView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The retry listener is registered before the first load, so an error view shown by that
        // load can lead to onRetry.
        this.setStatus();
        this.loadData();
    }

    private void setStatus() {
        marginStatusView(0, -1, 0, 0);
        setOnRetryListener(this);
    }

    private void setRecyclerView() {
        View layout = View.inflate(getContext(), R.layout.empty_view, null);
        ((TextView) layout.findViewById(R.id.empty_message)).setText(R.string.publish_job);
        // Pull-to-refresh is enabled only in publish mode; the other mode still loads further
        // pages.
        this.canRefresh = fromType == JobListActivity.TYPE_PUBLISH_JOB;
        pullRefreshView.setRefreshEnable(canRefresh);
        pullRefreshView.setLoadMoreStyle(Constant.LOAD_STYLE_OVER);
        pullRefreshView.setEmptyView(layout);
        pullRefreshView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        this.adapter = new JobListAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        pullRefreshView.getRecyclerView().setAdapter(adapter);
        pullRefreshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            public void onLoadMore() {
                loadData();
            }
        });
        pullRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 0 so that the result replaces the list instead of
                // being appended.
                JobListFragment.this.pageNum = 0;
                loadData();
            }
        });
        // The key for the header's last-update time includes the user id, so each user keeps a
        // separate time.
        pullRefreshView.setDefaultHeaderLastUpdateTimeKey(getClass().getSimpleName() + Global.getUserId());
    }

    @Override
    public void onRetry(int type) {
        // Retry starts over from the first page.
        this.pageNum = 0;
        this.loadData();
    }

    private void loadData() {
        // The full-screen loading view appears only for a first page when nothing is listed;
        // refreshes and load-more use the list's own indicators.
        if (pageNum == 0 && adapter.isEmpty()) {
            showLoadingView();
        }
        model.getJobList(pageNum, new ModelCallback<JobListResult>() {
            @Override
            public void success(JobListResult result) {
                Activity activity = getActivity();
                // A response that arrives after the fragment has left its activity is dropped, and
                // pageNum is not advanced.
                if (activity != null) {
                    List<JobInfo> list = result.data.list;
                    // On page 0 the status view is hidden, the total count goes to JobListActivity
                    // when that is the host, and the list is replaced.
                    if (pageNum == 0) {
                        hideView();
                        pullRefreshView.setLoadMoreType(Constant.LOAD_SHOW_BY_CONTENT);
                        if (activity instanceof JobListActivity) {
                            ((JobListActivity) activity).updateJobCount(result.data.totalCount);
                        }
                        adapter.setItems(list);
                        finisLoad(true, result.data.hasMore);
                    } else {
                        adapter.addItems(list);
                        finisLoad(true, result.data.hasMore);
                    }
                    // Incremented after the page is applied, so the branch above still sees the
                    // number of the page just loaded.
                    pageNum++;
                }
            }

            @Override
            public void failed() {
                if (getActivity() != null) {
                    if (pageNum == 0) {
                        pullRefreshView.setLoadMoreType(Constant.LOAD_SHOW_BY_CONTENT);
                        hideLoadingView();
                    }
                    // The error view is shown only when nothing is listed, so a failed later page
                    // leaves the loaded jobs visible.
                    if (adapter.getItemCount() == 0) {
                        showError();
                    }
                    // Reported with hasMore set to true so load-more stays available for another
                    // try.
                    finisLoad(false, true);
                }
            }
        });
    }

    private void finisLoad(boolean successs, boolean hasMore) {
        pullRefreshView.setRefreshComplete();
        pullRefreshView.setLoadMoreCompleted(successs, hasMore);
        // With no more pages the load-more footer stays hidden until a successful first-page load
        // sets the type back.
        if (!hasMore) {
            pullRefreshView.setLoadMoreType(Constant.LOAD_SHOW_HIDE_ALWAYS);
        }
    }

    @Override
    public void onItemClick(View view, int adapterPosition, int layoutPosition, int viewType, long itemId) {
        JobInfo jobInfo = adapter.getItem(adapterPosition);
        // A null item ends the click with no action.
        if (jobInfo != null) {
            if (fromType == JobListActivity.TYPE_PUBLISH_JOB) {
                CommonWebViewActivity.openWeb(getActivity(), jobInfo.url, jobInfo.shareInfo, 2);
                TLogManager.addLogRequest(getContext(), "c", "C000010075");//职位信息卡片点击
            } else if (fromType == JobListActivity.TYPE_SELECT_JOB) {
                Activity activity = getActivity();
                // In select mode the chosen JobInfo goes back in the result_job extra with
                // RESULT_OK, and the activity finishes.
                Intent intent = new Intent();
                intent.putExtra("result_job", jobInfo);
                activity.setResult(Activity.RESULT_OK, intent);
                TLogManager.addLogRequest(getContext(), "p", "C000010072");//点击发送我发布的职位
                activity.finish();
            }
        }
    }

    class JobListAdapter extends CommonRecyclerAdapter<JobInfo> {

        public JobListAdapter(Context mContext) {
            super(mContext, R.layout.item_job_list_layout);
        }

        @Override
        public RecyclerView.ViewHolder getHolder(View view) {
            return new ViewHolder(view);
        }

        @Override
        public void convert(RecyclerView.ViewHolder holder, int position) {
            ViewHolder mHolder = (ViewHolder) holder;
            JobInfo jobInfo = getItem(position);
            mHolder.cardJob.setText(jobInfo.jobTitle);
            mHolder.cardPay.setText(jobInfo.salary);
            mHolder.cardJingyanText.setText(jobInfo.workYears);
            mHolder.cardXueliText.setText(jobInfo.eduLevelName);
            mHolder.cardWeizhiText.setText(jobInfo.dqName);
            // Visibility is set in both branches because holders are recycled; a job without a
            // company hides that line.
            if (TextUtils.isEmpty(jobInfo.company)) {
                mHolder.cardCompany.setVisibility(View.GONE);
            } else {
                mHolder.cardCompany.setVisibility(View.VISIBLE);
                mHolder.cardCompany.setText(jobInfo.company);
            }
        }

        /**
         * Looks up each card's text views once per item view, so convert() only has to set the
         * text.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView cardJob;
            public TextView cardPay;
            public TextView cardJingyanText;
            public TextView cardXueliText;
            public TextView cardWeizhiText;
            public TextView cardCompany;

            public ViewHolder(View itemView) {
                super(itemView);
                cardJob = (TextView) itemView.findViewById(R.id.card_job);
                cardPay = (TextView) itemView.findViewById(R.id.card_pay);
                cardJingyanText = (TextView) itemView.findViewById(R.id.card_jingyan_text);
                cardXueliText = (TextView) itemView.findViewById(R.id.card_xueli_text);
                cardWeizhiText = (TextView) itemView.findViewById(R.id.card_weizhi_text);
                cardCompany = (TextView) itemView.findViewById(R.id.card_company);
            }
        }
    }
}
