/*
 * Holds one @Parma string, tk, either passed to the constructor or left null by the empty one.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class GetCookieParam extends BaseParamBean {

    public GetCookieParam()
    {

    }
    public GetCookieParam(String tk)
    {
        this.tk = tk;
    }

    @Parma
    public String tk;
}
