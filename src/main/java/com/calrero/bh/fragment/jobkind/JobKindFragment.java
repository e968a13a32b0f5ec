/*
 * Shows a paged list of job kinds for one page type and reports loading and selection to an
 * OnJobSelectedListener. Results can arrive before the view exists: while the adapter is null they
 * are kept in datas, and the outcome is kept in showType and hasMore, then setView and
 * setRecyclerView replay them once the view is created. Pages load through JobKindModel, with
 * pageNum advanced after each success, and a non-empty last page gets a footer entry appended.
 * Hiding the fragment cancels the model's request; showing it again clears the list and reloads
 * from page 0.
 */
package com.calrero.bh.fragment.jobkind;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrero.bh.BaseFragment;
import com.calrero.bh.Global;
import com.calrero.bh.MainApplication;
import com.calrero.bh.R;
import com.calrero.bh.adapter.CommonRecyclerAdapter;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.model.JobKindModel;
import com.calrero.bh.net.result.JobKindResult;
import com.calrero.bh.tlog.TLogManager;
import com.calrero.bh.util.statusview.StatusViewController;
import com.calrero.bh.widget.ptr.Constant;
import com.calrero.bh.widget.ptr.OnLoadMoreListener;
import com.calrero.bh.widget.ptr.view.PullRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class JobKindFragment extends BaseFragment implements CommonRecyclerAdapter.OnItemClickListener, StatusViewController.RetryListener {
    /**
     * These record the last status outcome so that setView can replay it when the view is created.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_ERROR = 1;
    private static final int TYPE_LOADING = 2;
    private static final int TYPE_EMPTY = 3;

    /**
     * Holds the latest hasMore when a page finishes before pullRefreshView exists; setRecyclerView
     * applies it.
     */
    private boolean hasMore = true;
    /**
     * Ensures onJobListInited fires at most once per fragment instance, on the first successful
     * page 0.
     */
    private boolean isJobKindInited;
    /**
     * Buffer for results that arrive while the adapter is null.
     */
    private List<JobKindResult.JobKindInfo> datas = new ArrayList<>();
    private JobKindAdapter adpater;
    private PullRefreshRecyclerView pullRefreshView;
    private int pageNum;
    private JobKindModel jobKindModel;
    private JobKindResult.JobKindInfo selectedJobInfo;
    private int showType = TYPE_NORMAL;
    private OnJobSelectedListener listener;
    private boolean isViewDestroyed;
    private int pageType;
    private JobKindResult.JobKindInfo footerInfo;
    /**
     * Sentinel jobId for the footer entry; onItemClick ignores entries whose jobId is not above
     * it.
     */
    public static final int FOOTER_ITEM_ID = -1000;

    public JobKindFragment() {
        // A single footer instance is appended to each last page that is not empty.
        footerInfo = new JobKindResult.JobKindInfo();
        footerInfo.jobId = FOOTER_ITEM_ID;
    }

    public static JobKindFragment getFragment(OnJobSelectedListener listener, int type) {
        JobKindFragment fragment = new JobKindFragment();
        fragment.setOnJobSelectedListener(listener);
        fragment.setType(type);
        return fragment;
    }

    private void setType(int type) {
        this.pageType = type;
    }

    private void setOnJobSelectedListener(OnJobSelectedListener listener) {
        this.listener = listener;
    }


    @Override
    public View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_job_kind_layout, null);
        pullRefreshView = (PullRefreshRecyclerView) view.findViewById(R.id.pull_refresh_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewDestroyed = false;
        setOnRetryListener(this);
        setView();
        setRecyclerView();
    }

    private void setView() {
        marginStatusView(0, -1, 0, 0);
        // The replay happens only when nothing is buffered. A recorded error or empty outcome is
        // shown again; any other state shows the loading view.
        if (datas.isEmpty()) {
            // 恢复之前请求的状态视图
            if (showType == TYPE_ERROR) {
                showError();
            } else if (showType == TYPE_EMPTY) {
                showEmptyView(R.string.publish_job);
            } else {
                showLoadingView();
            }
        }
    }

    private void setRecyclerView() {
        // Pull-to-refresh is disabled here; paging happens only through load-more.
        pullRefreshView.setRefreshEnable(false);
        pullRefreshView.setHasMore(hasMore);
        pullRefreshView.setLoadMoreStyle(Constant.LOAD_STYLE_OVER);
        pullRefreshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //进行加载更多数据
                loadData(pageNum);
            }
        });
        // Applies a hasMore of false that was recorded while the view did not exist.
        if (!hasMore) {
            pullRefreshView.setLoadMoreType(Constant.LOAD_SHOW_HIDE_ALWAYS);
        }
        adpater = new JobKindAdapter(getActivity(), pageType);
        adpater.setOnItemClickListener(this);
        // Results buffered before the view existed go to the new adapter. From here on, results go
        // straight to the adapter while it is non-null.
        adpater.setItems(datas);
        datas.clear();
        setAdapter();
    }

    private void setAdapter() {
        RecyclerView recyclerView = pullRefreshView.getRecyclerView();
        // The adapter and layout manager are attached only while the RecyclerView has no adapter
        // yet.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adpater);
        }
    }

    public void loadData() {
        pageNum = 0;
        loadData(pageNum);
    }

    private void refreshData() {
        pageNum = 0;
        showLoadingView();
        loadData(pageNum);
    }


    /**
     * The parameter shadows the field. It is the page being requested, while the callback advances
     * the field through JobKindFragment.this.pageNum.
     */
    private void loadData(final int pageNum) {
        if (jobKindModel == null) {
            // Falls back to the application context when the fragment is not attached to an
            // activity.
            Context context = getActivity() == null ? MainApplication.getApplication() : getActivity();
            jobKindModel = new JobKindModel(context, pageType);
        }
        if (adpater == null) {
            showType = TYPE_LOADING;
        } else {
            showType = TYPE_NORMAL;
        }
        jobKindModel.getJobKind(pageNum, new ModelCallback<JobKindResult>() {
            @Override
            public void success(JobKindResult jobKindResult) {
                // Results are dropped while the view is destroyed or the fragment is hidden, and
                // pageNum does not advance.
                if (isViewDestroyed || isHidden()) {
                    return;
                }
                List<JobKindResult.JobKindInfo> list = jobKindResult.data.list;
                // This adds the footer to the result's own list, so on page 0 the listener also
                // receives the footer when it is the last page.
                if (!jobKindResult.data.hasMore && !Global.isEmptyList(list)) {
                    list.add(footerInfo);
                }
                hideLoadingView();
                if (pageNum == 0) {
                    if (listener != null && !isJobKindInited) {
                        isJobKindInited = true;
                        listener.onJobListInited(jobKindResult.data.list);
                    }
                    // An empty first page leaves the status view up, and the empty view is shown
                    // further down.
                    if (!Global.isEmptyList(list)) {
                        if (adpater == null) {
                            datas.clear();
                            datas.addAll(list);
                        } else {
                            // Page 0 appends rather than replaces, so the adapter is expected to
                            // have been cleared first, as onHiddenChanged does.
                            adpater.addItems(list);
                        }
                        hideView();
                    }

                } else {
                    if (adpater == null) {
                        datas.addAll(list);
                    } else {
                        adpater.addItems(list);
                    }
                }
                finish(true, jobKindResult.data.hasMore);
                // For example, a first page that succeeds with hasMore true moves pageNum to 1,
                // and the next load-more requests page 1.
                JobKindFragment.this.pageNum++;
                if (adpater != null && adpater.isEmpty()) {
                    showEmptyView(R.string.publish_job);
                } else if (adpater == null && datas.isEmpty()) {
                    showType = TYPE_EMPTY;
                }
            }

            // Without a pull view, hasMore is kept for setRecyclerView; otherwise load-more is
            // completed and hidden once no pages remain.
            private void finish(boolean success, boolean hasMore) {
                if (pullRefreshView != null) {
                    pullRefreshView.setLoadMoreCompleted(success, hasMore);
                    //是否还有更多数据
                    if (!hasMore) {
                        pullRefreshView.setLoadMoreType(Constant.LOAD_SHOW_HIDE_ALWAYS);
                    }
                } else {
                    JobKindFragment.this.hasMore = hasMore;
                }
            }

            @Override
            public void failed() {
                // Unlike success, this does not check isHidden.
                if (isViewDestroyed) {
                    return;
                }
                hideLoadingView();
                // hasMore is passed as true so the same page can be retried through load-more.
                finish(false, true);
                // The error view appears at once only when the adapter exists and is empty.
                // Otherwise TYPE_ERROR is recorded, and setView replays it only if nothing is
                // buffered.
                if (adpater != null && adpater.getItemCount() == 0) {
                    showError();
                } else {
                    showType = TYPE_ERROR;
                }
                if (pageNum == 0 && listener != null) {
                    listener.onJobListInitedError();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The flag is set before the view is torn down, so callbacks that arrive later are
        // ignored.
        isViewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View view, int adapterPos, int layoutPos, int viewType, long viewId) {
        if (listener != null) {
            JobKindResult.JobKindInfo info = adpater.getItem(adapterPos);
            // Any id above the footer sentinel counts as a real entry; clicking the footer changes
            // neither the selection nor the listener.
            if (info.jobId > FOOTER_ITEM_ID) {
                selectedJobInfo = info;
                adpater.setSelectedInfo(selectedJobInfo);
                listener.onJobSelected(info);
            }
        }
        // The click is logged even when it was on the footer or no listener is set.
        if (pageType == 1) {
            TLogManager.addLogRequest(getContext(), "c", "C000010037");
        } else if (pageType == 2) {
            TLogManager.addLogRequest(getContext(), "c", "C000010044");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (jobKindModel != null) {
                jobKindModel.cancel();
            }
        } else {
            // Load-more state is reset because an earlier last page may have hidden it before the
            // list is cleared and reloaded.
            pullRefreshView.setHasMore(true);
            pullRefreshView.setLoadMoreType(Constant.LOAD_SHOW_BY_CONTENT);
            adpater.clear();
            refreshData();
        }
    }

    @Override
    public void onRetry(int type) {
        refreshData();
    }
}
