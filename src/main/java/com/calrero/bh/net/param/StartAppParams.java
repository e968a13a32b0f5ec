/*
 * Carries one @Parma string, simInfo, set by the single constructor with no validation.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class StartAppParams extends BaseParamBean{

    public StartAppParams(String simInfo)
    {
        this.simInfo = simInfo;
    }

    @Parma
    public String simInfo;
}
