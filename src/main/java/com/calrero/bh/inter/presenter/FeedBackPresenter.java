/*
 * Drives a feedback screen. It watches the input, caps it at 200 characters, updates a
 * character-count label, and enables the submit button only for non-blank text. When submit is
 * clicked it posts the text to the feedback endpoint. Submitting disables the button first. A good
 * status shows a thanks toast and closes the activity, while a bad status or a network error
 * re-enables the button so the user can retry.
 */
package com.calrero.bh.inter.presenter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.calrero.bh.LPHttpApi;
import com.calrero.bh.R;
import com.calrero.bh.inter.view.IFeedBackView;
import com.calrero.bh.net.param.FeedBackParam;
import com.calrero.bh.net.result.BHBaseResult;
import com.calrero.bh.util.IntentUtil;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.impl.NetOperate;

/**
 * 意见反馈：输入字数、提交按钮状态与提交
 */
public class FeedBackPresenter extends ICommonPresenter implements View.OnClickListener, TextWatcher {

    /**
     * 最多输入字数
     */
    private static final int MAX_LENGTH = 200;

    /**
     * The view this presenter reads input from and updates; it is also the source of the Activity
     * used for requests and resource strings.
     */
    private IFeedBackView mView;

    public FeedBackPresenter(IFeedBackView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            commit();
        }
    }

    private void commit() {
        final String text = mView.getInputText();
        final Activity activity = getActivity(mView);
        // Disabled before the request so repeated clicks cannot send duplicate submissions; both
        // failure paths below turn it back on.
        mView.setCommitEnable(false);
        new NetOperate<BHBaseResult>(activity).url(LPHttpApi.API_LEITING + LPHttpApi.FEEDBACK)
                .param(new FeedBackParam(text))
                .callBack(new NetOperate.SimpleRequestCallBack<BHBaseResult>() {
                    @Override
                    public void onResponse(BHBaseResult result) {
                        // Utiles.handleStatus judges the result status; when it returns false the
                        // page stays open so the user can edit and submit again.
                        if (Utiles.handleStatus(activity, result)) {
                            LPAlert.showToast(activity, "提交成功，感谢您的反馈");
                            activity.finish();
                            IntentUtil.finishActivityAnim(activity);
                        } else {
                            mView.setCommitEnable(true);
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpErrorProxy error) {
                        LPAlert.showToast(activity, R.string.common_not_network_message);
                        mView.setCommitEnable(true);
                    }
                }, BHBaseResult.class).doRequest();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: pasting 205 characters keeps the first 200 and passes 200 to setSection; the
        // return leaves the count and button to the next pass with the trimmed text.
        if (s.length() > MAX_LENGTH) {
            // 超出部分截掉，重新设置文本会再次回调本方法
            mView.setText(R.id.feedback_content, s.subSequence(0, MAX_LENGTH).toString());
            mView.setSection(MAX_LENGTH);
            return;
        }
        // 与页面初始的0一致，显示已输入字数
        mView.setText(R.id.textcount, getActivity(mView).getString(R.string.remain_count, s.length()));
        // Whitespace-only input counts as empty, so three spaces show a count of 3 but keep submit
        // disabled.
        mView.setCommitEnable(!TextUtils.isEmpty(s.toString().trim()));
    }
}
