/*
 * Base for the app's activities: it holds back the content view until onCreate, wraps the root in
 * a status-view controller for error, empty, no-network and loading states, and forwards each
 * lifecycle callback to an optional presenter. setContentView only records the root. onCreate then
 * attaches it, binds any R.id.toolbar as the action bar, registers the activity with
 * ScreenManager, logs a page trace and builds the controller. Touch-up events and onStart report
 * through BuriedPointManager, and onResume/onPause also report to MobclickAgent. Every status
 * method does nothing or returns null while the controller is absent, that is before
 * super.onCreate runs or after onDestroy.
 */
package com.calrero.bh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calrero.bh.http.BuriedPointManager;
import com.calrero.bh.inter.ITraceCode;
import com.calrero.bh.inter.presenter.ICommonPresenter;
import com.calrero.bh.tlog.TLogManager;
import com.calrero.bh.util.ScreenManager;
import com.calrero.swift.util.AppUtils;
import com.calrero.bh.util.statusview.IStatusView;
import com.calrero.bh.util.statusview.StatusViewController;
import com.calrero.swift.activity.SwiftActivity;
import com.calrero.swift.util.NetWorkUtils;
import com.calrero.swift.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * @description<保证项目整体风格，其他所有activity继承自此类>
 */
public class BaseActivity extends SwiftActivity implements IStatusView, ITraceCode {
    public static final String TAG = BaseActivity.class.getCanonicalName();

    /**
     * Static form for callers holding some other Activity; the slide pair is applied right after
     * the start call, which is where overridePendingTransition must come to affect that
     * transition.
     */
    public static void openActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
    }

    public static void openActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
    }

    public void openActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
    }

    /**
     * Finishes the given activity, which need not be this one, and plays the left_in/right_out
     * pair used when going back.
     */
    public void finishActivity(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    public void setSwipeBackEnable(boolean swipeBackEnable) {
        super.setSwipeBackEnable(swipeBackEnable);
    }

    /**
     * The default empty code makes onCreate skip the page log; a subclass returns a non-empty code
     * to be logged and to serve as the previous trace in the next activity's log.
     */
    @Override
    public String getTraceCode() {
        return "";
    }

    /**
     * 布局根view
     */
    private View mRootView;
    /**
     * 上下文
     */
    public Context mContext;
    /**
     * Created once in initStatusView and reset to null by destroy; every status call below checks
     * it for null first.
     */
    private IStatusView mStatusViewControl;
    /**
     * presenter层，需要控制生命周期
     */
    protected ICommonPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setBackgroundColor(android.graphics.Color.TRANSPARENT);
        super.onCreate(savedInstanceState);
        // mRootView is non-null here only if the subclass called setContentView before
        // super.onCreate. It is attached through the superclass because this class's own
        // setContentView overrides only store the view.
        if (mRootView != null) {
            super.setContentView(mRootView);
            // A view with id toolbar in the root becomes the support action bar; layouts without
            // one keep the default.
            Toolbar toolbar = (Toolbar) mRootView.findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        mContext = this;
        // The push comes first so that the current and previous activities read next come from
        // ScreenManager's stack as it stands after this push.
        ScreenManager.getScreenManager().pushActivity(this);

        BaseActivity activity = (BaseActivity) ScreenManager.getScreenManager().getCurrentActivity();
        String currentTrace = activity.getTraceCode();
        BaseActivity beforeActivity = (BaseActivity) ScreenManager.getScreenManager().getBeforeActivity();
        // With no earlier activity the previous trace is empty. For example, opening a page with
        // code X from one with code Y logs type p with X, Y, X, while a page with an empty code
        // logs nothing.
        String beforeTrace = beforeActivity == null ? "" : beforeActivity.getTraceCode();
        if (!TextUtils.isEmpty(currentTrace)) {
            TLogManager.addLogRequest(mContext, "p", currentTrace, beforeTrace, currentTrace);
        }
        // Runs after the root is attached, so the controller wraps the real layout, or the
        // fallback FrameLayout when none was set.
        initStatusView();
        // The presenter gets onCreate only if initPresenter was called before super.onCreate; the
        // same null check guards each later lifecycle hook.
        if (mPresenter != null)
            mPresenter.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 发送p code 数据
        BuriedPointManager.getInstance().sendPCode(getApplicationContext());
        if (mPresenter != null)
            mPresenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null)
            mPresenter.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (mPresenter != null)
            mPresenter.onPause();
        // Hides the soft keyboard whenever the activity leaves the foreground.
        AppUtils.closeSoftKeyboard(mContext);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPresenter != null)
            mPresenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from ScreenManager's stack, balancing the push in onCreate.
        ScreenManager.getScreenManager().popActivity(this);
        if (mPresenter != null)
            mPresenter.onDestroy();
        // Clearing the root makes findViewById fall back to the window, and destroy releases the
        // status controller.
        mRootView = null;
        destroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指抬起时上报 c code 数据
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            BuriedPointManager.getInstance().sendCCode(getApplicationContext(), getWindow().getDecorView(), ev);
        }
        // Dispatch always continues to super, so the analytics report neither consumes nor changes
        // the touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 初始化presenter
     *
     * @param commonPresenter
     */
    protected void initPresenter(ICommonPresenter commonPresenter) {
        mPresenter = commonPresenter;
    }

    /**
     * 获取ActionBar
     *
     * @return ActionBar
     */
    @Override
    public ActionBar getSupportActionBar() {
        return super.getSupportActionBar();
    }


    /**
     * Only inflates and stores the layout; it reaches the window in onCreate, so this must be
     * called before super.onCreate.
     */
    @Override
    public void setContentView(int layoutResID) {
        mRootView = View.inflate(this, layoutResID, null);
    }

    @Override
    public void setContentView(View view) {
        mRootView = view;
    }

    /**
     * 初始化StatusView
     */
    private void initStatusView() {
        if (mStatusViewControl == null) {
            // When no layout was set, an empty full-size FrameLayout becomes the root, attached
            // to the window, so the status controller still has a container.
            if (mRootView == null) {
                // 如果没有设置mRootView，自动初始化mRootView

                mRootView = new FrameLayout(this);
                mRootView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                super.setContentView(mRootView);
            }
            // The root is cast to ViewGroup, so a root passed to setContentView(View) must be a
            // ViewGroup or this line throws ClassCastException.
            mStatusViewControl = new StatusViewController(this, (ViewGroup) mRootView);
            mStatusViewControl.setOnRetryListener(new StatusViewController.RetryListener() {
                @Override
                public void onRetry(int status) {
                    // 监听到重试，但是网络状态判断表示无网络状态，直接Toast提示
                    if (status == StatusViewController.TYPE_NO_NETWORK && !NetWorkUtils.hasNet(getApplicationContext())) {
                        ToastUtils.show(getApplicationContext(), "请检查是否联网");
                        return;
                    }
                    // Every other retry, including a no-network retry once connectivity is back,
                    // goes to the doAction hook with the reported status.
                    doAction(status);
                }
            });
            mStatusViewControl.setOnDialogKeyBackListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first back-key event (repeat count 0) goes to dialogDismiss; key
                    // repeats and other keys return false and are left to the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return dialogDismiss();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 优先从根布局中查找子View
     */
    @Override
    public View findViewById(int id) {
        // While a stored root exists, only that subtree is searched, so views elsewhere in the
        // window are found only after mRootView becomes null.
        return mRootView != null ? mRootView.findViewById(id) : super.findViewById(id);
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

    /**
     * The empty and loading variants all reuse the controller's error view with a fixed icon and
     * string and no button text; for example, showEmptyView() shows icon_load_empty with
     * empty_data.
     */
    public void showEmptyView(int srcId, String msg, String buttonName) {
        showError(srcId, msg, buttonName);
    }

    public void showEmptyView(final int msgId) {
        showError(R.drawable.icon_load_empty, getString(msgId), null);
    }

    public void showEmptyView() {
        showError(R.drawable.icon_load_empty, getString(R.string.empty_data), null);
    }

    public void showLoadingView() {
        showError(R.drawable.icon_loading, getString(R.string.data_loading), null);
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
        // Returns null when no controller exists, so callers must check the dialog before using
        // it.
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
    public void setOnRetryListener(StatusViewController.RetryListener listener) {
        // Hands the listener to the controller, which was already given the default listener built
        // in initStatusView.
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


    @Override
    public void destroy() {
        // The null check and reset make repeat calls do nothing; afterwards every status method is
        // inert for this instance.
        if (mStatusViewControl != null) {
            mStatusViewControl.destroy();
            mStatusViewControl = null;
        }
    }


    /**
     * Retry hook receiving the status type the controller reported; empty by default.
     */
    protected void doAction(int status) {
    }

    /**
     * Result of the back-key listener: true consumes the first back press on the dialog, while
     * false, the default, leaves it to the dialog.
     */
    protected boolean dialogDismiss() {
        return false;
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

}
