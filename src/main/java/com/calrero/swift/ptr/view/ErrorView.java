/*
 * Inflates a status layout holding an image, a message and a bottom button into this linear
 * layout, and offers setters for each of them. A click on the bottom button goes through onClick
 * to the registered OnReloadListener's onRetry, so the listener must be set before the click for
 * anything to happen.
 */
package com.calrero.swift.ptr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrero.swift.R;

public class ErrorView extends LinearLayout implements View.OnClickListener {

    private ImageView mErrorIV;
    private TextView mErrorMessageTV;
    private TextView mBottomBT;
    private int mErrorMessageColor;
    private String mErrorMessage;
    private int mErrorResId;
    private OnReloadListener listener;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Reads the ErrorLayout attributes from the theme before inflation; the array is recycled
        // once its values are read below.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ErrorLayout, 0, 0);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated children its own, which is why findViewById
        // below can find them.
        layoutInflater.inflate(R.layout.ptr_status_layout, this, true);
        mErrorIV = (ImageView) findViewById(R.id.iv_title_image);
        mErrorMessageTV = (TextView) findViewById(R.id.tv_message);
        mBottomBT = (TextView) findViewById(R.id.iv_setting);
        mErrorMessageColor = typedArray.getColor(R.styleable.ErrorLayout_tv_error_msg_color, 0);
        mErrorMessage = typedArray.getString(R.styleable.ErrorLayout_tv_error_msg);
        mErrorResId = typedArray.getResourceId(R.styleable.ErrorLayout_iv_error_image, -1);
        typedArray.recycle();

        // Only the bottom button is wired to onClick; the image and message take no clicks.
        mBottomBT.setOnClickListener(this);
    }

    public void setErrorMessage(String text) {
        // Null or empty text leaves the previous message in place.
        if (!TextUtils.isEmpty(text)) {
            mErrorMessageTV.setText(text);
        }
    }

    public void setErrorTextColor(int color) {
        mErrorMessageTV.setTextColor(color);
    }

    public void setImageResource(int resId) {
        mErrorIV.setImageResource(resId);
    }


    public interface OnReloadListener {
        void onRetry();
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Retry fires only for the bottom button and only when a listener is set; otherwise the
        // click is dropped.
        if ((mBottomBT.getId() == id) && (listener != null)) {
            this.listener.onRetry();
        }
    }

    public void showBottomBT(int visibility) {
        mBottomBT.setVisibility(visibility);
    }

    public void setBottomBTText(String text) {
        mBottomBT.setText(text);
    }

}
