/*
 * Carries one @Parma boolean, isOpen, fixed at construction; the only constructor requires it.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class NotificationParam extends BaseParamBean {

    public NotificationParam(boolean isOpen)
    {
        this.isOpen = isOpen;
    }

    @Parma
    public boolean isOpen;
}
