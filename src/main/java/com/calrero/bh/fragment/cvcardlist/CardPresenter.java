/*
 * Presents a paged list of card items for a fragment view and picks the data source from the
 * view's page type: 1 loads recommended cards and 2 loads daily cards. onCreateView builds the
 * adapter and wires pull-to-refresh, which resets to page 0, and load-more, which keeps the
 * current page, both into loadData. A successful page replaces the items on page 0 or appends them
 * otherwise, then finish updates the refresh widget before pageNum advances. Clicking an item
 * opens its web page, marks it read and records log requests chosen by page type and job type.
 */
package com.calrero.bh.fragment.cvcardlist;

import android.content.Context;
import android.view.View;

import com.calrero.bh.activity.CommonWebViewActivity;
import com.calrero.bh.adapter.CommonRecyclerAdapter;
import com.calrero.bh.inter.presenter.ICommonPresenter;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.model.CVCardModel;
import com.calrero.bh.net.result.CVCardResult;
import com.calrero.bh.tlog.TLogManager;
import com.calrero.bh.widget.ptr.Constant;
import com.calrero.bh.widget.ptr.OnLoadMoreListener;
import com.calrero.bh.widget.ptr.OnRefreshListener;
import com.calrero.bh.widget.ptr.view.PullRefreshRecyclerView;

public class CardPresenter extends ICommonPresenter implements CommonRecyclerAdapter.OnItemClickListener {
    private CardFragmentView mView;

    private PullRefreshRecyclerView pullRefreshView;
    /**
     * Index of the next page to request, where 0 means the first page. It advances only after a
     * successful load, so a failed page is requested again on the next load-more.
     */
    private int pageNum = 0;
    private CardListAdapter adapter;
    /**
     * Set false in onCreateView and true in onDestroyView; only the recommend success callback
     * reads it.
     */
    private boolean isViewDestroyed;
    /**
     * Created lazily on the first daily-card load and reused for later pages; recommendModel does
     * the same for recommended cards.
     */
    private CVCardModel cvModel;
    private CVCardModel recommendModel;

    public CardPresenter(CardFragmentView view) {
        this.mView = view;
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        setupView();
        isViewDestroyed = false;
    }

    private void setupView() {
        setRecyclerView();
    }

    private void setRecyclerView() {
        adapter = new CardListAdapter(getContext(mView), mView.getPageType());
        adapter.setOnItemClickListener(this);
        mView.setAdapter(adapter);

        pullRefreshView = mView.getRecyclerView();
        pullRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the success handler call setItems, replacing the list
                // instead of appending to it.
                pageNum = 0;
                loadData();
            }
        });
        pullRefreshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageNum was already advanced by the last successful load, so this asks for the
                // following page.
                loadData();
            }
        });
    }

    private void loadData() {
        // A negative job kind puts the adapter into its all mode.
        adapter.setIsAll(mView.getJobKind() < 0);
        // 1: recommended cards, 2: daily cards
        if (mView.getPageType() == 1) {
            loadRecommendData();
        } else if (mView.getPageType() == 2) {
            loadCVData();
        }
    }

    /**
     * Clearing the adapter first means finish sees an empty list and shows the card error if this
     * first page fails. For example, after pages 0 to 2 have loaded pageNum is 3; this resets it
     * to 0, so the next success replaces the items.
     */
    protected void setRefreshData() {
        adapter.clear();
        pageNum = 0;
        loadData();
    }

    @Override
    public void onItemClick(View view, int adapterPos, int layoutPos, int viewType, long viewId) {
        CVCardResult.CVInfo info = adapter.getItem(adapterPos);
        Context context = getContext(mView);
        CommonWebViewActivity.openWeb(getActivity(mView), info.url, info.resId);
        // The read flag is set on the adapter's own item, and only that row is redrawn.
        info.isRead = true;
        adapter.notifyItemChanged(adapterPos);
        // One log request is added for every click. A second one depends on page type, and for
        // page type 2 on the job type; other job types add nothing more.
        TLogManager.addLogRequest(context, "p", "P000010092");
        if (mView.getPageType() == 1) {
            TLogManager.addLogRequest(context, "p", "C000010038");
        } else if (mView.getPageType() == 2) {
            if (mView.getJobType() == CVCardListFragment.JOB_TYPE_NO_FEED) {
                TLogManager.addLogRequest(getContext(mView), "c", "C000010049");
            } else if (mView.getJobType() == CVCardListFragment.JOB_TYPE_AIM) {
                TLogManager.addLogRequest(getContext(mView), "c", "C000010050");
            } else if (mView.getJobType() == CVCardListFragment.JOB_TYPE_NO_FIT) {
                TLogManager.addLogRequest(getContext(mView), "c", "C000010051");
            } else if (mView.getJobType() == CVCardListFragment.JOB_TYPE_PASS) {
                TLogManager.addLogRequest(getContext(mView), "c", "C000010052");
            }
        }
    }

    private void loadRecommendData() {
        if (recommendModel == null) {
            recommendModel = new CVCardModel(getActivity(mView));
        }
        recommendModel.getRecommendIno(mView.getJobKind(), pageNum, new ModelCallback<CVCardResult>() {
            @Override
            public void success(CVCardResult recommendResult) {
                if (isViewDestroyed) {
                    return;
                }
                if (pageNum == 0) {
                    mView.hideView();
                    adapter.setItems(recommendResult.data.list);
                } else {
                    mView.hideView();
                    adapter.addItems(recommendResult.data.list);
                }
                // finish runs before pageNum++, so finish still sees the page that was just
                // loaded, as in loadCVData.
                finish(true, recommendResult.data.hasMore);
                pageNum++;
            }

            @Override
            public void failed() {
                // pageNum stays unchanged and hasMore is passed as true, so load-more remains
                // available to retry the same page.
                finish(false, true);
            }
        });
    }

    /**
     * On the first page this restores the load-more type to show-by-content, which may have been
     * hidden after an earlier last page. For example, a first page that succeeds with hasMore
     * false sets show-by-content and then switches to hide-always at the end.
     */
    private void finish(boolean success, boolean hasMore) {
        if (pageNum == 0) {
            mView.getRecyclerView().setLoadMoreType(Constant.LOAD_SHOW_BY_CONTENT);
        }
        // The error view appears only when a load fails and there is nothing to show; a failed
        // later page keeps the existing items.
        if (adapter.isEmpty() && !success) {
            mView.showCardError();
        }
        mView.getRecyclerView().setLoadMoreCompleted(success, hasMore);
        mView.getRecyclerView().setRefreshComplete();
        if (!hasMore) {
            mView.getRecyclerView().setLoadMoreType(Constant.LOAD_SHOW_HIDE_ALWAYS);
        }
    }

    private void loadCVData() {
        if (cvModel == null) {
            cvModel = new CVCardModel(getActivity(mView));
        }
        cvModel.getCVInfo(mView.getJobKind(), mView.getJobType(), pageNum, new ModelCallback<CVCardResult>() {
            @Override
            public void success(CVCardResult cvResult) {
                // Only the daily-card path hides the loading view here.
                mView.hideLoadingView();
                if (pageNum == 0) {
                    mView.hideView();
                    adapter.setItems(cvResult.data.list);
                } else {
                    mView.hideView();
                    adapter.addItems(cvResult.data.list);
                }
                // finish runs before pageNum++, so a first page resets the load-more type.
                // Unlike the recommend path, this callback does not check isViewDestroyed.
                finish(true, cvResult.data.hasMore);
                pageNum++;
            }

            @Override
            public void failed() {
                finish(false, true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewDestroyed = true;
    }
}
