package com.calrero.swift.aq.callback;

import com.androidquery.callback.AbstractAjaxCallback;

/**
 * Ajax回调，具体的回调逻辑由基类AbstractAjaxCallback实现
 * @param <T> 返回数据类型
 */
public class AjaxCallback<T> extends AbstractAjaxCallback<T, AjaxCallback<T>> {
}
