/*
 * Creates the chat adapter once and hands it to the view. onCreate looks up the view's activity,
 * and onStart builds the ChatAdapter on the first start only and passes it to setAdapter.
 */
package com.calrero.bh.activity.chat;

import android.app.Activity;

import com.calrero.bh.inter.presenter.ICommonPresenter;

public class ChatActivityPresenter extends ICommonPresenter {

    private ChatView mView;
    private Activity activity;
    private ChatAdapter adapter;

    public ChatActivityPresenter(ChatView view) {
        mView = view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activity = getActivity(mView);
    }

    @Override
    public void onStart() {
        super.onStart();
        setAdapter();
    }

    private void setAdapter() {
        if (adapter == null) {
            adapter = new ChatAdapter(activity);
            mView.setAdapter(adapter);
        }
    }
}
