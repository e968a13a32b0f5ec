/*
 * The constructor stores resId into this bean's one @Parma string field, with null stored as
 * given.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class EmailInfoParam extends BaseParamBean {

    public EmailInfoParam(String resId)
    {
        this.resId = resId;
    }

    @Parma
    public String resId;

}
