/*
 * Plain View for the scanner frame; drawViewfinder only calls invalidate, so the redraw happens in
 * the view's next draw pass.
 */
package com.calrero.swift.widget.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码取景框（CaptureActivityProxy.getViewfinderView 返回的类型）
 */
public class ViewfinderView extends View {

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重画取景框
     */
    public void drawViewfinder() {
        invalidate();
    }
}
