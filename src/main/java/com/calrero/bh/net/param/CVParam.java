/*
 * Bean of three @Parma values, jobId, type and currentPage, all set together by its only
 * constructor.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class CVParam extends BaseParamBean{

    /**
     * No range checks are made, so any long or int passes through unchanged.
     */
    public CVParam(long jobId, int type, int currentPage){
        this.jobId = jobId;
        this.type = type;
        this.currentPage = currentPage;
    }


    @Parma
    public long jobId;

    @Parma
    public int type;

    @Parma
    public int currentPage;

}
