/*
 * Base for the app's fragments: subclasses build their view in initUI, and onCreateView then binds
 * a toolbar, wraps the view in a status-view controller, logs a page trace and detaches the view
 * from any parent before returning it. Each lifecycle callback goes to an optional presenter set
 * through initPresenter. The status, empty, loading and dialog methods mirror the activity base.
 * They do nothing or return null while no controller exists: before onCreateView, when initUI
 * returns null or a non-ViewGroup, and after the view is destroyed. destroy runs in both
 * onDestroyView and onDestroy, and the second call finds the controller already cleared.
 */
package com.calrero.bh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrero.bh.inter.ITraceCode;
import com.calrero.bh.inter.presenter.ICommonPresenter;
import com.calrero.bh.tlog.TLogManager;
import com.calrero.bh.util.statusview.IStatusView;
import com.calrero.bh.util.statusview.StatusViewController;
import com.calrero.swift.util.NetWorkUtils;
import com.calrero.swift.util.ToastUtils;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements IStatusView, ITraceCode {
    /**
     * Host activity and context, set in onAttach and not cleared by this class.
     */
    public Activity activity;
    public Context context;
    /**
     * Root returned by initUI; null before onCreateView and after onDestroyView.
     */
    public View mView;
    private IStatusView mStatusViewControl;
    /**
     * presenter层，需要控制生命周期
     */
    protected ICommonPresenter mPresenter;
    /**
     * 设置给宿主Activity的toolbar
     */
    private Toolbar mToolbar;

    /**
     * 初始化布局
     *
     * @param inflater
     * @param container
     */
    public abstract View initUI(LayoutInflater inflater, ViewGroup container);


    /**
     * 初始化fragment的presenter
     *
     * @param commonPresenter
     */
    protected void initPresenter(ICommonPresenter commonPresenter) {
        mPresenter = commonPresenter;
    }

    public void initData() {
        // Uses the two-argument log form, with no previous page, and logs only for a non-empty
        // code; the default code is empty, so nothing is logged unless a subclass overrides
        // getTraceCode.
        if(!TextUtils.isEmpty(getTraceCode())) {
            TLogManager.addLogRequest(getContext(), "p", getTraceCode());
        }
    }
    @Override
    public void onAttach(Activity activity) {
        context = activity;
        this.activity = activity;
        // The presenter exists at this point only if initPresenter ran before attachment, for
        // example in the constructor.
        if (mPresenter != null)
            mPresenter.onAttach();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter != null)
            mPresenter.onCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = initUI(inflater, container);
        // A null view skips the toolbar, status view, trace log and presenter onCreateView,
        // leaving the fragment without UI.
        if (mView == null) {
            return null;
        }
        // A toolbar in the fragment layout replaces the host's action bar; the cast requires the
        // host to be an AppCompatActivity.
        mToolbar = ((Toolbar) mView.findViewById(R.id.toolbar));
        if (mToolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        }
        initStatusView();
        initData();
        // A view that initUI left attached is removed, because the fragment manager adds the
        // returned view to its container, and adding a view that already has a parent throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // The presenter hook runs last, once the view, status controller and trace log are in
        // place.
        if (mPresenter != null)
            mPresenter.onCreateView();
        return mView;
    }

    /**
     * 处理Activity跳转
     *
     * @param intent
     */
    public void openActivity(Intent intent) {
        startActivity(intent);
        // Must be called while attached, since the transition is applied through getActivity().
        getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
    }

    /**
     * 处理Activity带回调跳转
     *
     * @param intent
     */
    public void openActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
    }

    public View getRootView() {
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mPresenter != null)
            mPresenter.onActivityCreated();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null)
            mPresenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null)
            mPresenter.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null)
            mPresenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null)
            mPresenter.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null)
            mPresenter.onDestroyView();
        // The view reference is dropped and the status controller bound to it released; the next
        // onCreateView builds a new one on the new root.
        mView = null;
        destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.onDestroy();
        // Usually finds the controller already cleared by onDestroyView; it acts only when no view
        // was created.
        destroy();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (mPresenter != null)
            mPresenter.onDetach();
    }

    /**
     * Returns null while the fragment is not attached to an activity.
     */
    public FragmentManager getSupportFragmentManager() {
        return getActivity() != null ? getActivity().getSupportFragmentManager() : null;
    }


    private void initStatusView() {
        // Only a ViewGroup root can host the status views; other roots leave the controller null
        // and every status call inert.
        if (mStatusViewControl == null && mView != null && mView instanceof ViewGroup) {
            mStatusViewControl = new StatusViewController(getActivity(), (ViewGroup) mView);
            mStatusViewControl.setOnRetryListener(new StatusViewController.RetryListener() {
                @Override
                public void onRetry(int status) {
                    // The network check and toast use the application object rather than the host.
                    // Other retries, or a no-network retry once online, go to doAction.
                    if (status == StatusViewController.TYPE_NO_NETWORK && !NetWorkUtils.hasNet(MainApplication.getApplication())) {
                        ToastUtils.show(MainApplication.getApplication(), "请检查是否联网");
                        return;
                    }
                    doAction(status);
                }
            });
            mStatusViewControl.setOnDialogKeyBackListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // As in the activity base, only the first back-key event goes to
                    // dialogDismiss.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return dialogDismiss();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void showError() {
        if (mStatusViewControl != null) {
            mStatusViewControl.showError();
        }
    }

    @Override
    public void showError(int srcID, String msg, String textButton) {
        if (mStatusViewControl != null) {
            mStatusViewControl.showError(srcID, msg, textButton);
        }
    }

    @Override
    public void showNoNetwork() {
        if (mStatusViewControl != null) {
            mStatusViewControl.showNoNetwork();
        }
    }

    @Override
    public void showNoNetwork(int srcID, String msg, String buttonName) {
        if (mStatusViewControl != null) {
            mStatusViewControl.showNoNetwork(srcID, msg, buttonName);
        }
    }

    public void showEmptyView(int srcId, String msg, String buttonName) {
        showError(srcId, msg, buttonName);
    }

    public void showEmptyView(final int msgId) {
        // These variants reuse the error view with a fixed icon and a string; for example,
        // showLoadingView(msgId) shows icon_loading with that string and no button. getString
        // needs the fragment attached.
        showError(R.drawable.icon_load_empty, getString(msgId), null);
    }

    public void showEmptyView() {
        showError(R.drawable.icon_load_empty, getString(R.string.empty_data), null);
    }

    public void showLoadingView() {
        showError(R.drawable.icon_loading, getString(R.string.data_loading), null);
    }

    public void showLoadingView(final int msgId) {
        showError(R.drawable.icon_loading, getString(msgId), null);
    }

    public void showLoadingView(int srcId,String msg,String buttonName) {
        showError(srcId, msg, buttonName);
    }


    @Override
    public void hideView() {
        if (mStatusViewControl != null) {
            mStatusViewControl.hideView();
        }
    }

    @Override
    public Dialog showLoadingDialog() {
        // Returns null when no controller exists, so callers must check the dialog.
        return mStatusViewControl != null ? mStatusViewControl.showLoadingDialog() : null;
    }


    @Override
    public Dialog showLoadingDialog(int type, String msg) {
        return mStatusViewControl != null ? mStatusViewControl.showLoadingDialog(type, msg) : null;
    }

    @Override
    public Dialog showLoadingDialog(int type, String msg, int width, int height, int layout, int bg) {
        return mStatusViewControl != null ? mStatusViewControl.showLoadingDialog(type, msg, width, height, layout, bg) : null;
    }

    @Override
    public void hideLoadingView() {
        if (mStatusViewControl != null) {
            mStatusViewControl.hideLoadingView();
        }
    }


    @Override
    public void destroy() {
        // Releases and clears the controller; calls after the first do nothing.
        if (mStatusViewControl != null) {
            mStatusViewControl.destroy();
            mStatusViewControl = null;
        }
    }

    @Override
    public void setOnRetryListener(StatusViewController.RetryListener listener) {
        // Hands the listener to the controller, which already holds the default one from
        // initStatusView.
        if (mStatusViewControl != null) {
            mStatusViewControl.setOnRetryListener(listener);
        }
    }

    @Override
    public void setOnDialogKeyBackListener(DialogInterface.OnKeyListener dialogKeyBackListener) {
        if (mStatusViewControl != null) {
            mStatusViewControl.setOnDialogKeyBackListener(dialogKeyBackListener);
        }
    }

    /**
     * Retry hook receiving the reported status; empty by default.
     */
    protected void doAction(int status) {
    }

    /**
     * True consumes the first back press on a loading dialog; the default false leaves it to the
     * dialog.
     */
    protected boolean dialogDismiss() {
        return false;
    }

    public ActionBar getSupportActionBar() {
        Activity activity = getActivity();
        // Gives the host's action bar only when the host is a BaseActivity; otherwise, and when
        // detached, returns null.
        return activity != null && activity instanceof BaseActivity ? ((BaseActivity) activity).getSupportActionBar() : null;
    }


    /**
     * statusView控件 设置外边距
     *
     * @param left   左边距
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    @Override
    public void marginStatusView(int left, int top, int right, int bottom) {
        if (mStatusViewControl != null) {
            mStatusViewControl.marginStatusView(left, top, right, bottom);
        }
    }

    @Override
    public void showError(int srcID, String msg, String textButton, boolean containTitleBar) {
        if (mStatusViewControl != null) {
            mStatusViewControl.showError(srcID, msg, textButton, containTitleBar);
        }
    }

    @Override
    public void showError(boolean containTitleBar) {
        if (mStatusViewControl != null) {
            mStatusViewControl.showError(containTitleBar);
        }
    }

    @Override
    public void showNoNetwork(boolean containTitleBar) {
        if (mStatusViewControl != null) {
            mStatusViewControl.showNoNetwork(containTitleBar);
        }
    }

    @Override
    public void showNoNetwork(int srcID, String msg, String textButton, boolean containTitleBar) {
        if (mStatusViewControl != null) {
            mStatusViewControl.showNoNetwork(srcID, msg, textButton, containTitleBar);
        }
    }

    /**
     * 返回按键处理
     *
     * @return
     */
    public boolean onBackPress() {
        // Back-press hook; the base handles nothing and returns false.
        return false;
    }

    /**
     * 获取当前页面的trace code
     *
     * @return
     */
    @Override
    public String getTraceCode() {
        // Empty by default, so initData logs nothing unless a subclass returns a code.
        return "";
    }
}
