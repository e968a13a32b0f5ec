package com.calrero.swift.aq.callback;

import com.androidquery.callback.AjaxStatus;

/*******************************
 *                        网络请求返回信息转化器
 *********************************/
public interface Transformer {

    /**
     * 去转换网络请求返回的信息
     */
    public <T> T transform(String url, Class<T> type, String charset, byte[] data, AjaxStatus status);
    
}
