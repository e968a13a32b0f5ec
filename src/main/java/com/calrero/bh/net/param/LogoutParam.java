/*
 * Holds one @Parma string, pushToken, copied from the constructor argument, which may be null.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class LogoutParam extends BaseParamBean {

    public LogoutParam(String pushToken)
    {
        this.pushToken = pushToken;
    }

    @Parma
    public String pushToken;
}
