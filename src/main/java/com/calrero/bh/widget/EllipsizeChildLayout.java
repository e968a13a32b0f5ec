/*
 * Measures a horizontal LinearLayout so that, when its children's natural widths add up to more
 * than the layout's width, one chosen child is remeasured narrower and the others keep their
 * widths. The chosen index comes from the ellipsizeIndex attribute or from setChildIndex, and
 * defaults to 0. A vertical layout keeps LinearLayout's normal measurement.
 */
package com.calrero.bh.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calrero.bh.R;

public class EllipsizeChildLayout extends LinearLayout {

    //需要指定只有一个child 会执行省略号方式显示的index
    private int childIndex = 0;

    public EllipsizeChildLayout(Context context) {
        super(context);
        init(null);
    }

    public EllipsizeChildLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EllipsizeChildLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Reads ellipsizeIndex from XML, defaulting to 0; code-only construction passes null and keeps
     * the default.
     */
    private void init(AttributeSet attrs){
        if(attrs != null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.EllipsizeChildLayout);
            if(typedArray != null){
                childIndex = typedArray.getInt(R.styleable.EllipsizeChildLayout_ellipsizeIndex,0);
            }
        }
    }

    /**
     * 设置需要执行省略号的child
     *
     * @param childIndex 在本layout中的索引 从0开始
     */
    public void setChildIndex(int childIndex) {
        // An index at or beyond the current child count is ignored and the previous index stays; a
        // valid one triggers a new measure pass.
        if (childIndex < getChildCount()) {
            this.childIndex = childIndex;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal pass runs first so that getMeasuredWidth below holds the layout's own width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getOrientation() != LinearLayout.VERTICAL) {
            //p1.第一次测量
            int childCount = getChildCount();

            // Each child is measured against the parent's specs minus padding, so the widths
            // summed next are their natural widths.
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }

            //p2.childWidthCount
            int childWidthCount = 0;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                childWidthCount += child.getMeasuredWidth();
            }

            //p3.第一次调整
            if (childCount == 0) {
                return;
            }
            int layoutWidth = getMeasuredWidth();

            // Example: layout 300, children 100+150+120=370, chosen child 150, gives
            // 300-370+150=80; if the other children alone exceed 300, the result is clamped to 0.
            if (childWidthCount <= layoutWidth) {
                //无需重新测量
                return;
            } else {
                //重新测量
                int childWidthMax = Math.max(layoutWidth - childWidthCount + getChildAt(childIndex).getMeasuredWidth(),0);

                int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                int totalWidth = MeasureSpec.makeMeasureSpec(childWidthMax,widthMode);

                // Passing a non-negative size makes getChildMeasureSpec return EXACTLY specs: the
                // width is childWidthMax and the height is the child's first-pass height.
                int newWidthSpec = getChildMeasureSpec(totalWidth, getPaddingLeft()
                        + getPaddingRight(), childWidthMax);
                int newHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop()
                        + getPaddingBottom(), getChildAt(childIndex).getMeasuredHeight());
                // Only the chosen child is remeasured; the layout's own measured size and the
                // other children stay as measured above.
                getChildAt(childIndex).measure(newWidthSpec, newHeightSpec);
            }


        }
    }
}
