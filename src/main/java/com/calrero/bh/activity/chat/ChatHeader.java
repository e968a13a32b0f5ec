/*
 * Pull-to-refresh header for the chat screen that inflates chat_header_layout into itself and
 * shows its ProgressBar only between a refresh being prepared and it being reset or completed.
 * PtrFrameLayout drives it through the PtrUIHandler callbacks; refresh begin and position changes
 * leave the spinner as it is.
 */
package com.calrero.bh.activity.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calrero.bh.R;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class ChatHeader extends FrameLayout implements PtrUIHandler {
    private ProgressBar progressView;
    public ChatHeader(Context context) {
        super(context);
        init();
    }

    public ChatHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so progressView is set before any PtrUIHandler callback can
     * touch it.
     */
    private void init() {
        inflate(getContext(), R.layout.chat_header_layout, this);
        progressView = (ProgressBar) findViewById(R.id.progress_view);
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        // INVISIBLE rather than GONE keeps the spinner's space in the layout, so the header does
        // not change size between states.
        progressView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        progressView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean b, byte b1, PtrIndicator ptrIndicator) {

    }

}
