/*
 * Feedback form that splits the work with FeedBackPresenter. The activity only owns the views,
 * while the presenter decides what they show. The presenter gets submit clicks and text changes in
 * the input, reads the text through getInputText, and pushes results back through setCommitEnable,
 * setText and setSection. Submit starts out not clickable, so nothing can be sent until the
 * presenter turns it on.
 */
package com.calrero.bh.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.calrero.bh.BaseActivity;
import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.inter.presenter.FeedBackPresenter;
import com.calrero.bh.inter.view.IFeedBackView;
import com.calrero.bh.util.IntentUtil;

public class FeedBackActivity extends BaseActivity implements IFeedBackView {

    private TextView submit;
    private EditText et = null;
    private TextView tv = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_suggest_layout);
        super.onCreate(savedInstanceState);
        // Builds the presenter only if the base setup has not already given one, so one presenter
        // serves the whole screen.
        if (mPresenter == null)
            mPresenter = new FeedBackPresenter(this);
        initViews();
        Global.setActionBarLayout(this, getSupportActionBar(), "意见反馈", true,
                false, R.layout.actionbar_none);
    }

    private void initViews() {
        et = (EditText) findViewById(R.id.feedback_content);
        tv = (TextView) findViewById(R.id.textcount);
        // The counter begins formatted with 0 because the input starts out empty.
        tv.setText(getString(R.string.remain_count, 0));
        submit = (TextView) findViewById(R.id.submit);
        // The presenter is cast to its concrete class because it acts as the click listener here
        // and as the text watcher below.
        submit.setOnClickListener((FeedBackPresenter) mPresenter);
        submit.setBackgroundResource(R.drawable.btn_blue_normal);
        // Submit is not clickable or focusable at first, until the presenter calls
        // setCommitEnable(true).
        submit.setClickable(false);
        submit.setFocusable(false);
        et.addTextChangedListener((FeedBackPresenter) mPresenter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                IntentUtil.finishActivityAnim(this);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getInputText() {
        return et.getText().toString();
    }

    @Override
    public void setCommitEnable(boolean isEnable) {
        // Switches the counter color, the submit background, and whether submit is clickable and
        // focusable together, so how it looks always matches whether it can be tapped.
        if (isEnable) {
            tv.setTextColor(getResources().getColor(R.color.text_333));
            submit.setBackgroundResource(R.drawable.button_selector);
            submit.setClickable(true);
            submit.setFocusable(true);
        } else {
            tv.setTextColor(getResources().getColor(R.color.text_999));
            submit.setBackgroundResource(R.drawable.btn_gray_normal);

            submit.setClickable(false);
            submit.setFocusable(false);
        }
    }

    @Override
    public void setText(int positionId, String text) {
        // The presenter names its target by view id: the counter id updates the counter, the input
        // id replaces the input text, and any other id is ignored.
        if (positionId == tv.getId()) {
            tv.setText(text);
        } else if (positionId == et.getId()) {
            et.setText(text);
        }
    }

    @Override
    public void setSection(int section) {
        // Moves the cursor to the given index, for example after the presenter has cut the text
        // with setText, so typing goes on at the end.
        et.setSelection(section);
    }

    public static void intentFeedBackActivity(Activity context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        BaseActivity.openActivity(context, intent);
    }
}
