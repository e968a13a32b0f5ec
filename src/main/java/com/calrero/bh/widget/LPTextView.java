/*
 * TextView that stores the caller's click listener and registers itself in its place, so every
 * click is routed through its own onClick before being forwarded. Unlike LPButton, it takes no
 * step after forwarding.
 */
package com.calrero.bh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class LPTextView extends TextView implements View.OnClickListener {

    public LPTextView(Context context) {
        super(context);
        init(context);
    }

    public LPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LPTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){

    }

    private void send(String traceCode){

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // A non-null listener is kept and the view registers itself; null removes the view's click
        // handler.
        if(l != null){
            mOnClickListener = l;
            super.setOnClickListener(this);
        }else{
            super.setOnClickListener(null);
        }

    }


    @Override
    public void onClick(View v) {
        // Forwards the click only when a listener was stored.
        if(mOnClickListener != null){
            mOnClickListener.onClick(v);

        }
    }

    private OnClickListener mOnClickListener;
}
