/*
 * Draws a 120-degree arc inside the indicator's bounds and spins the target view so the arc turns;
 * createAnimation starts its rotation animator itself before handing it back in the list.
 */
package com.calrero.swift.widget.xrecyclerview.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * SemiCircleSpinIndicator draws an arc and lets it rotate.
 */
public class SemiCircleSpinIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        // Sweeping 120 degrees from -60 gives an open arc centred on the zero-degree direction,
        // the right-hand side.
        canvas.drawArc(rectF, -60, 120, false, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        //rotation animation
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(getTarget(),
                "rotation", 0f, 180f,360f);
        rotateAnim.setDuration(600);
        rotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnim.start();
        animators.add(rotateAnim);
        return animators;
    }
}
