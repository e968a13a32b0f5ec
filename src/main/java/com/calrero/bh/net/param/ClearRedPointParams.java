/*
 * Holds one @Parma int, type, taken from the constructor with no check on its value.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class ClearRedPointParams extends BaseParamBean {

    public ClearRedPointParams(int type)
    {
        this.type = type;
    }

    //消息类型
    @Parma
    public int type;
}
