// Stand-in for the emoticon keyboard library (com.emkboard), which no registry serves: the chat input
// bar, built in code. Children declared inside it in a layout go into the state container (id
// xhsemoticonskeyboardbar_state_container) that fills the space above the bar; below the bar is the
// function panel (emoticons or the apps view). Only the panel's height is reported to the height
// listener; the soft keyboard's is not measured.
package com.emkboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.calrero.bh.R;
import com.emkboard.adapter.EmoticonsAdapter;
import com.emkboard.widget.EmoticonsEditText;

public class XhsEmoticonsKeyBoard extends LinearLayout {

    public interface OnKeyBoardHeightChangeListener {
        /** h is the height of the open panel, 0 when it closes. */
        void onHeightChange(int h);
    }

    private final FrameLayout stateContainer;
    private final Button btnVoiceOrText;
    private final EmoticonsEditText etChat;
    private final Button btnSend;
    private final FrameLayout funcLayout;
    private final GridView emoticonsView;
    private final FrameLayout appsView;
    private boolean built;
    private OnKeyBoardHeightChangeListener heightListener;

    public XhsEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;

        stateContainer = new FrameLayout(context);
        stateContainer.setId(R.id.xhsemoticonskeyboardbar_state_container);
        addView(stateContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        btnVoiceOrText = new Button(context);
        btnVoiceOrText.setText(R.string.emkboard_voice);
        bar.addView(btnVoiceOrText);
        etChat = new EmoticonsEditText(context);
        etChat.setMaxLines(4);
        bar.addView(etChat, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button btnFace = new Button(context);
        btnFace.setText(R.string.emkboard_face);
        bar.addView(btnFace);
        Button btnApps = new Button(context);
        btnApps.setText(R.string.emkboard_apps);
        bar.addView(btnApps);
        btnSend = new Button(context);
        btnSend.setText(R.string.emkboard_send);
        bar.addView(btnSend);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        funcLayout = new FrameLayout(context);
        funcLayout.setVisibility(GONE);
        emoticonsView = new GridView(context);
        emoticonsView.setNumColumns(7);
        funcLayout.addView(emoticonsView);
        appsView = new FrameLayout(context);
        funcLayout.addView(appsView);
        addView(funcLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (200 * density)));

        btnFace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFunc(emoticonsView);
            }
        });
        btnApps.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFunc(appsView);
            }
        });
        etChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFunc();
            }
        });
        built = true;
    }

    /** After construction, added children (those of a layout) go into the state container. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (built) {
            stateContainer.addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }

    private void toggleFunc(View panel) {
        if (funcLayout.getVisibility() == VISIBLE && panel.getVisibility() == VISIBLE) {
            hideFunc();
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
        }
        emoticonsView.setVisibility(panel == emoticonsView ? VISIBLE : GONE);
        appsView.setVisibility(panel == appsView ? VISIBLE : GONE);
        funcLayout.setVisibility(VISIBLE);
        if (heightListener != null) {
            heightListener.onHeightChange(funcLayout.getLayoutParams().height);
        }
    }

    public void hideFunc() {
        if (funcLayout.getVisibility() == GONE) {
            return;
        }
        funcLayout.setVisibility(GONE);
        if (heightListener != null) {
            heightListener.onHeightChange(0);
        }
    }

    public void customFuncViewHeight(int height) {
        ViewGroup.LayoutParams params = funcLayout.getLayoutParams();
        params.height = height;
        funcLayout.setLayoutParams(params);
    }

    public void setOnKeyBoardStateChangeListener(OnKeyBoardHeightChangeListener listener) {
        heightListener = listener;
    }

    public void addFuncView(View view) {
        appsView.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(EmoticonsAdapter adapter) {
        emoticonsView.setAdapter(adapter);
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    public Button getmBtnVoiceOrText() {
        return btnVoiceOrText;
    }

    public Button getBtnSend() {
        return btnSend;
    }
}
