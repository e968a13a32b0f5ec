/*
 * Shows a message in a TextView from the expand_textview layout, clipped to mCurrentLines lines,
 * with an arrow that toggles the full text. setMessage and setLines call checkLines, which splits
 * the text at the view's current width with SizeUtils.breakIntoLines. The arrow is shown, in
 * collapsed form, only when the text needs more lines than the limit.
 */
package com.calrero.swift.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrero.swift.R;
import com.calrero.swift.util.SizeUtils;

public class ExpandTextView extends LinearLayout implements View.OnClickListener {
	private final static int DEFAULT_MAX_LINES = 3;
	/**
	 * Line limit while collapsed; changed by setLines.
	 */
	private int mCurrentLines = DEFAULT_MAX_LINES;
	private TextView mMsgTV;
	private ImageView mArrowIV;
	private String mMessage;
    private Context mContext;
    private View view;
	
	public ExpandTextView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	
	public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }
	
	/**
	 * Inflates the layout into this view, which must contain tv_msg and iv_arrow, and makes this
	 * view the arrow's click listener.
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.expand_textview,
                this);
        mMsgTV = (TextView) view.findViewById(R.id.tv_msg);
        mArrowIV = (ImageView) view.findViewById(R.id.iv_arrow);
        mArrowIV.setOnClickListener(this);
	}
	
	private void checkLines(){
		String[] message = SizeUtils.breakIntoLines(mMsgTV.getPaint(), mMessage, mMsgTV.getWidth());
		
		// When the text fits, the arrow is hidden and the line limit is left as it was.
		if(message.length <= mCurrentLines){
			mArrowIV.setVisibility(View.GONE);
		}else{
			mArrowIV.setVisibility(View.VISIBLE);
			showArrow(false);
		}
	}
	
	public void setMessage(String message){
		mMessage = message;
		
		mMsgTV.setVisibility(View.INVISIBLE);
		mMsgTV.setText(mMessage);
		checkLines();
		mMsgTV.setVisibility(View.VISIBLE);
	}
	
	public void setLines(int line){
		mCurrentLines = line;
		
		// Without a message only the limit is stored, and it takes effect at the next setMessage.
		if(!TextUtils.isEmpty(mMessage)){
			checkLines();
		}
	}
	
	/**
	 * true expands to unlimited lines with an up arrow; false clips to mCurrentLines with a down
	 * arrow.
	 */
	public void showArrow(boolean mark){
		if(mark){
			mMsgTV.setMaxLines(Integer.MAX_VALUE);
			mArrowIV.setImageResource(R.drawable.ic_arrow_up);
		}else{
			mMsgTV.setMaxLines(mCurrentLines);
			mArrowIV.setImageResource(R.drawable.ic_arrow_down);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(mArrowIV.getVisibility() == View.VISIBLE){
			// The collapsed state is detected by max lines equal to the limit. With a limit of 3,
			// a view at 3 lines expands and any other value collapses.
			if(mMsgTV.getMaxLines() == mCurrentLines){
				showArrow(true);
			}else{
				showArrow(false);
			}
		}
	}
}
