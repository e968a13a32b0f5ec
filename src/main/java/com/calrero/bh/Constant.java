package com.calrero.bh;

import com.calrero.swift.httpclient.inters.impl.BaseHttpClient;

/**
 * 全局常量
 */
public class Constant {

    /**
     * 标题栏高度，首页启动时赋值
     */
    public static int ACTION_BAR_HEIGHT;

    /**
     * 状态栏高度，首页启动时赋值
     */
    public static int STATUS_BAR_HEIGHT;

    /**
     * 拍照目录（与框架的拍照目录相同），以"/"结尾，可直接拼接文件名
     */
    public static final String CAMERA_PATH = BaseHttpClient.CAMERA_PATH + "/";

    /**
     * 项目名，用作User-Agent前缀
     */
    public static final String PROJECT_NAME = "bh";

    /**
     * 渠道号
     */
    public static final int CLIENT_ID = 1;
}
