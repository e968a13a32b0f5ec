package com.calrero.swift.httpclient.inters.impl.cookiemanager;

/**
 * <p>
 * 说明：定义cookie过滤器的规则
 * <p>
 * 
 */
public interface CookieFilter {
    /**
     * 是否启用
     * 
     * @param key
     * @return
     */
    public boolean isEnabled(String key);
}
