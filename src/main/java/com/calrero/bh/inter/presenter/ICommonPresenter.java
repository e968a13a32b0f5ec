/*
 * Base presenter with empty lifecycle hooks for the hosting screen to call, and helpers that get
 * the Context and Activity from a view that is either an Activity or a support Fragment. Only
 * onDestroy does work, calling destory() to release requests; subclasses override the other hooks
 * as needed.
 */
package com.calrero.bh.inter.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calrero.swift.inter.presenter.ICommonBasePresenter;
import com.calrero.swift.inter.view.common.IBaseView;

/**
 * 项目presenter基类：生命周期由BaseActivity/BaseFragment调用，view为Activity或Fragment
 */
public abstract class ICommonPresenter extends ICommonBasePresenter {

    public void onAttach() {
    }

    public void onCreate() {
    }

    public void onCreateView() {
    }

    public void onActivityCreated() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    /**
     * 页面销毁时释放请求
     */
    public void onDestroy() {
        destory();
    }

    public void onDetach() {
    }

    @Override
    protected Context getContext(IBaseView iview) {
        return getActivity(iview);
    }

    @Override
    protected Activity getActivity(IBaseView iview) {
        // A view that is neither type yields null, and so does a Fragment not attached to an
        // Activity, so getContext can return null too.
        if (iview instanceof Activity) {
            return (Activity) iview;
        } else if (iview instanceof Fragment) {
            return ((Fragment) iview).getActivity();
        }
        return null;
    }

    @Override
    public void startActivity(Context c, Intent intent) {
        c.startActivity(intent);
    }

    @Override
    public void finishActivity(Context context) {
        // Any other Context, such as an application context, is ignored with no error.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
