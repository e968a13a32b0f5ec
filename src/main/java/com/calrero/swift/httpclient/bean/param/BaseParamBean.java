package com.calrero.swift.httpclient.bean.param;

/**
 * <p> 请求param基类
 */
public abstract class BaseParamBean {
}
