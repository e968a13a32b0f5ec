/*
 * Adds a message string and an integer status to the shared result bean, with 1 meaning success
 * and 0 meaning not logged in.
 */
package com.calrero.bh.net.result;

import com.calrero.swift.httpclient.bean.result.BaseResult;

/**
 * description：对象模型结果返回
 */
public class BHBaseResult extends BaseResult {

    /**消息*/
    public String message;

    /*1 成功， 其他失败    0 未登录*/
    public int status;

    @Override
    public String toString() {
        // Prints only the inherited flag, msg and code, not message or status.
        return "BaseResult [flag=" + flag + ", msg=" + msg + ", code=" + code
                + "]";
    }
}
