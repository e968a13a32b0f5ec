/*
 * Wraps a ListView inside a pull-to-refresh frame and a load-more container, both inflated from
 * one layout, and funnels both gestures into a single OnPullRefrshLister. Pulling down reaches
 * onRefresh through onRefreshBegin, and reaching the footer reaches onMore through onLoadMore. The
 * caller reports the outcome through refreshComplete, checkHaseNextPage and loadMoreError. For
 * status screens, showStatusView places one lazily created ErrorView beside the list as its empty
 * view and turns pulling on or off to match; its button leads back to onRefresh through onRetry.
 */
package com.calrero.swift.ptr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calrero.swift.R;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.calrero.swift.ptr.loadmore.LoadMoreContainer;
import com.calrero.swift.ptr.loadmore.LoadMoreHandler;
import com.calrero.swift.ptr.loadmore.LoadMoreListViewContainer;

public class PullToRefreshListView extends LinearLayout implements PtrHandler, LoadMoreHandler, ErrorView.OnReloadListener {

    private ListView mRotateHeaderListView;
    private PtrClassicFrameLayout mPtrFrame;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private ErrorView mErrorView;
    private BaseAdapter mBaseAdapter;

    /**
     * One listener receives both refresh and load-more events; while it is null, refresh,
     * load-more and retry do nothing.
     */
    public void setOnPullRefrshLister(OnPullRefrshLister onPullRefrshLister) {
        mOnPullRefrshLister = onPullRefrshLister;
    }

    private OnPullRefrshLister mOnPullRefrshLister;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.ptr_main_layout, this);
        mRotateHeaderListView = (ListView) findViewById(R.id.rotate_header_list_view);
        // setOverScrollMode exists only from API level 9, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= 9) {
            mRotateHeaderListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        mRotateHeaderListView.setFastScrollEnabled(false);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        initPtr();
    }

    private void initPtr() {
        // use default footer view
        mLoadMoreListViewContainer.useDefaultFooter();
        // This view handles load-more callbacks here and pull callbacks below, so both events
        // reach the listener through it.
        mLoadMoreListViewContainer.setLoadMoreHandler(this);
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);
        //  set a normal handler
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setResistance(2.0f); //设置下拉刷新阻尼值
        mPtrFrame.setEnabled(true);
        // A ratio of 1 means the pull must reach the full header height before it can start a
        // refresh.
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1); // 设置所需的下拉距离

        mPtrFrame.setDurationToClose(150);
        mPtrFrame.setDurationToCloseHeader(500);
        // With pull-to-refresh off, a refresh starts on release past the threshold rather than as
        // soon as it is crossed, and the header stays shown while refreshing.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true); // 设置swipe refresh layout不阻止水平方向的移动
        mPtrFrame.autoRefresh(); // 初次打开页面自动刷新
    }

    public ListView getRefreshableView() {
        return mRotateHeaderListView;
    }

    public void setAdapter(BaseAdapter baseAdapter) {
        this.mBaseAdapter = baseAdapter;
        mRotateHeaderListView.setAdapter(mBaseAdapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l){
        mRotateHeaderListView.setOnItemClickListener(l);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
        mRotateHeaderListView.setOnItemLongClickListener(l);
    }

    public void setCanPullToRefresh(boolean canPullToRefresh) {
        mPtrFrame.setEnabled(canPullToRefresh);
    }

    /**
     * divider is a drawable resource id; dividerHeight is in pixels.
     */
    public void setDivider (int divider, int dividerHeight) {
        mRotateHeaderListView.setDivider(getResources().getDrawable(divider));
        mRotateHeaderListView.setDividerHeight(dividerHeight);
    }

    /**
     * The list itself, not the content argument, is tested, so a pull can refresh only when the
     * list is scrolled to its top.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // 列表内容能否被下拉
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRotateHeaderListView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // listview的下拉刷新
        if (mOnPullRefrshLister != null) {
            // Marks the load-more container busy during the refresh; refreshComplete clears the
            // flag again.
            mLoadMoreListViewContainer.setIsLoading(true);
            mOnPullRefrshLister.onRefresh(frame);
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        //上拉加载 当显示Footer 的时候触发
        if (mOnPullRefrshLister != null) {
            mOnPullRefrshLister.onMore(loadMoreContainer);
        }
    }


    public void loadMoreError(int errorCode, String errorMessage) {
        //上拉加载 当显示Footer 的时候失败了 调用
        mLoadMoreListViewContainer.loadMoreError(errorCode, errorMessage);
    }


    public void setAutoLoadMore(boolean autoLoadMore) {
        mLoadMoreListViewContainer.setAutoLoadMore(autoLoadMore);
    }

    public void setShowLoadingForFirstPage(boolean showLoading) {
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(showLoading);
    }

    public void setLoadMoreView(View loadMoreView) {
        mLoadMoreListViewContainer.setLoadMoreView(loadMoreView);
    }

    /**
     * 加载完成 此方法用于上拉加载 和 下拉刷新的Complete
     *
     */
    public void refreshComplete() {
        // Clears the busy flag set in onRefreshBegin, then lets the frame end its refresh, so one
        // call closes either a refresh or a load-more.
        mLoadMoreListViewContainer.setIsLoading(false);
        mPtrFrame.refreshComplete();
    }

    /**
     * 此方法用于判断是否还有更多的数据
     *
     * @param hasNextPage true 有 ， false 没有
     */
    public void checkHaseNextPage(boolean hasNextPage) {
        // The first argument is always false here; the second tells the container whether another
        // page may be requested.
        mLoadMoreListViewContainer.loadMoreFinish(false, hasNextPage);
    }

    /**
     * 此方法用于判断是否还有更多的数据
     *
     * @param hasNextPage 1 有 ， 0 没有
     */
    public void checkHaseNextPage(int hasNextPage) {
        // Only 1 and 0 are understood; any other value, such as -1, leaves the container
        // unchanged.
        if (hasNextPage == 1) {
            mLoadMoreListViewContainer.loadMoreFinish(false, true);
        } else if (hasNextPage == 0) {
            mLoadMoreListViewContainer.loadMoreFinish(false, false);
        }
    }


    public interface OnPullRefrshLister {
        void onRefresh(PtrFrameLayout frame);

        void onMore(LoadMoreContainer loadMoreContainer);
    }


    public void showErrorView() {
        showErrorView(getContext().getString(R.string.common_loading_error), R.drawable.ic_load_error, getContext().getString(R.string.common_reload_bt));
    }

    public void showErrorView(String msg, int resId, String bttext) {
        // Error views disable pulling and show the button, which falls back to onRetry because no
        // listener is passed.
        showStatusView(msg, resId, null, true, bttext, false);
    }


    public void showEmptyView() {
        showEmptyView(getContext().getString(R.string.empty_data), R.drawable.ic_load_empty);

    }

    public void showEmptyView(String msg, int resId) {
        // The empty view hides the button but keeps pulling enabled, so the user can still pull to
        // refresh.
        showStatusView(msg, resId, null, false, null, true);
    }

    public void showEmptyView(String msg, int resId, String bttext, ErrorView.OnReloadListener listener) {
        showStatusView(msg, resId, listener, true, bttext, true);
    }


    public void showNoNetworkView() {
        // Shows the button with the network-setting text and disables pulling; the button leads to
        // onRetry.
        showStatusView(getContext().getString(R.string.common_not_network_message), R.drawable.ic_no_network, null, true, getContext().getString(R.string.common_network_setting_bt), false);
    }

    public void showWidgetView(String tv, int imageResId, ErrorView.OnReloadListener listener, boolean isShowBottom, String btText) {
        showStatusView(tv, imageResId, listener, isShowBottom, btText, false);
    }

    private void showStatusView(String tv, int imageResId, ErrorView.OnReloadListener listener, boolean isShowBottom, String btText, boolean canPullToRefresh) {

        // The chosen status decides first whether the list can still be refreshed by a pull.
        mPtrFrame.setEnabled(canPullToRefresh);

        // One ErrorView is created on first use and reused for every later status, so any value
        // not set below carries over from the previous status.
        if (mErrorView == null) {
            mErrorView = new ErrorView(getContext());
        }

        if (isShowBottom) {
            mErrorView.showBottomBT(View.VISIBLE);
            // A null listener routes the button to this view's onRetry.
            if (listener != null) {
                mErrorView.setOnReloadListener(listener);
            } else {
                mErrorView.setOnReloadListener(this);
            }

            if (!TextUtils.isEmpty(btText)) {
                mErrorView.setBottomBTText(btText);
            } else {
                // An empty button text falls back to the loading-error string.
                mErrorView.setBottomBTText(getContext().getString(R.string.common_loading_error));
            }
        } else {
            // INVISIBLE keeps the button's space in the layout; the listener set by an earlier
            // status stays attached.
            mErrorView.showBottomBT(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(tv)) {
            mErrorView.setErrorMessage(tv);
        }

        // -1 means no new image, so the view keeps whatever image it already shows.
        if (imageResId != -1) {
            mErrorView.setImageResource(imageResId);
        }

        mErrorView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A view may have only one parent and addView throws IllegalStateException otherwise, so a
        // reused ErrorView is detached before being added again.
        ViewParent vParent = mErrorView.getParent();
        if (vParent != null && vParent instanceof ViewGroup) {
            ((ViewGroup) vParent).removeView(mErrorView);
        }

        ((ViewGroup) mRotateHeaderListView.getParent()).addView(mErrorView);
        // The ListView now shows the ErrorView instead of itself while the adapter is empty or
        // null.
        mRotateHeaderListView.setEmptyView(mErrorView);
    }

    public void removeEmptyView() {
        if (mRotateHeaderListView.getEmptyView() != null) {
            // Only the link to the list is cleared; the ErrorView stays added to the list's
            // parent.
            mRotateHeaderListView.setEmptyView(null);
        }
    }

    @Override
    public void onRetry() {
        if (mOnPullRefrshLister != null) {
            // A status view may have disabled pulling, so it is switched back on before the
            // listener refreshes; no pull animation is started.
            mPtrFrame.setEnabled(true);
            mOnPullRefrshLister.onRefresh(mPtrFrame);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        if (mLoadMoreListViewContainer != null) {
            mLoadMoreListViewContainer.setOnScrollListener(onScrollListener);
        }
    }

    public void autoRefresh(boolean atOnce, int duration) {
        if (mPtrFrame != null) {
            mPtrFrame.autoRefresh(atOnce, duration);
            // Pulling is re-enabled after the refresh starts, undoing any status view that turned
            // it off.
            setCanPullToRefresh(true);
        }
    }

    public PtrClassicFrameLayout getPtrFrame() {
        return mPtrFrame;
    }

    /**
     * Footer changes are passed on to the load-more container only when it exists.
     */
    public void removeFootView() {
        if(mLoadMoreListViewContainer != null){
            mLoadMoreListViewContainer.removeFootView();
        }
    }

    public void addDefaultFootView() {
        if(mLoadMoreListViewContainer != null){
            mLoadMoreListViewContainer.showLoadMoreView();
        }
    }

    public void hideFootView(){
        if (mLoadMoreListViewContainer != null) {
            mLoadMoreListViewContainer.hideFootView();
        }
    }

    public void showFootView(){
        if (mLoadMoreListViewContainer != null) {
            mLoadMoreListViewContainer.showFootView();
        }
    }

}
