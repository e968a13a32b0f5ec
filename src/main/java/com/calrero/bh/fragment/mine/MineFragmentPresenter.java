/*
 * Loads the current user's info for the "mine" screen and hands it to its view. It fetches once
 * when the view is created and again on each refrshUser call. Each fetch creates a new
 * LoginUserInfoModel from the view's Activity and forwards a successful result to setUserInfo.
 */
package com.calrero.bh.fragment.mine;

import android.app.Activity;

import com.calrero.bh.inter.presenter.ICommonPresenter;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.model.LoginUserInfoModel;
import com.calrero.bh.net.result.UserInfoResult;

public class MineFragmentPresenter extends ICommonPresenter {

    private MineFragmentView mView;

    public MineFragmentPresenter(MineFragmentView mView) {
        // The view is held for the presenter's lifetime and used both to find the Activity and to
        // receive results.
        this.mView = mView;
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        getUserInfo();
    }
    public void refrshUser(){
        getUserInfo();
    }

    private void getUserInfo(){
        Activity activity = getActivity(mView);
        // With no Activity the fetch is skipped entirely, so no request runs while the view is
        // detached.
        if(activity!=null){
            new LoginUserInfoModel(activity).getUserInfo(new ModelCallback<UserInfoResult.UserInfo>() {
                @Override
                public void success(UserInfoResult.UserInfo userInfo) {
                    // The result is passed on unchanged; MineFragmentView.setUserInfo decides what
                    // to do with a null record.
                    mView.setUserInfo(userInfo);
                }

                @Override
                public void failed() {

                }
            });
        }
    }

}
