package com.calrero.bh.widget.ptr;

/**
 * 常量类
 */
public final class Constant {
	/** 总是显示“更多” */
	public static final int LOAD_SHOW_ALWAYS = 0;
	/** 总是显示“更多隐藏”（Show More/Hide） */
	public static final int LOAD_SHOW_HIDE_ALWAYS = 1;
	/** 总是显示“Load More/Content”（Show More/Content） */
	public static final int LOAD_SHOW_BY_CONTENT = 2;
	/** 自定义样式 */
	public static final int LOAD_STYLE_OVER = 4;
	/** 默认的样式 */
	public static final int LOAD_STYLE_NORMAL = 5;
}
