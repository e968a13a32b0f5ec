/*
 * Button that puts itself between the view and the caller's click listener. setOnClickListener
 * stores the caller's listener and registers the button itself. On a click, the stored listener
 * runs first; then, if the view has a tag, its string form is passed to send.
 */
package com.calrero.bh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class LPButton extends Button implements View.OnClickListener {

    public LPButton(Context context) {
        super(context);
        init(context);
    }

    public LPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LPButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){

    }

    private void send(String traceCode){

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Passing null removes the view's click handler, so onClick is no longer reached.
        if(l != null){
            mOnClickListener = l;
            super.setOnClickListener(this);
        }else{
            super.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        if(mOnClickListener != null){
            mOnClickListener.onClick(v);
            //触发事件
            Object o = getTag();
            // The tag is read after the listener runs, so a tag the listener changes is the one
            // passed to send.
            if(o != null){
                send(String.valueOf(o));
            }
        }
    }

    /**
     * The caller's listener; onClick forwards to it.
     */
    private OnClickListener mOnClickListener;

}
