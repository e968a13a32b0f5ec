/*
 * Wraps a long jobId in one @Parma field, set only through the constructor.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class JobParam extends BaseParamBean {

    public JobParam(long jobId){
        this.jobId = jobId;

    }
    @Parma
    public long jobId;
}
