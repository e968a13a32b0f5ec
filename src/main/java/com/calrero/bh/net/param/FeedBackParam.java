/*
 * Single-field bean whose constructor copies the context string into its @Parma field, accepting
 * null or empty text unchecked.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class FeedBackParam extends BaseParamBean {

    public FeedBackParam(String context)
    {
        this.context = context;
    }
    @Parma
    public String context;
}
