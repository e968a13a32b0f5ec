/*
 * Base for loading indicators that draw within a target view's bounds and build animators for it.
 * getWidth and getHeight report the target's size, or 0 before setTarget, so draw may be given a
 * zero area.
 */
package com.calrero.swift.widget.xrecyclerview.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * 加载指示器：子类在目标 View 的大小内绘制，并给目标 View 创建动画
 */
public abstract class BaseIndicatorController {

    private View mTarget;

    public void setTarget(View target) {
        mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    public int getWidth() {
        return mTarget == null ? 0 : mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget == null ? 0 : mTarget.getHeight();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimation();
}
