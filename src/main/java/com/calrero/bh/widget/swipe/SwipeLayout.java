/*
 * A plain FrameLayout with only a context constructor; it adds no behaviour of its own.
 */
package com.calrero.bh.widget.swipe;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 可侧滑的列表项容器。目前只作为 SwipeItemMangerInterface 中的类型使用，没有侧滑行为。
 */
public class SwipeLayout extends FrameLayout {

	public SwipeLayout(Context context) {
		super(context);
	}
}
