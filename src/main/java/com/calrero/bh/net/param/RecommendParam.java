/*
 * Holds a jobId and a currentPage as @Parma values, both set by its only constructor.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class RecommendParam extends BaseParamBean{

    /**
     * Arguments go through unchecked, so a zero jobId or page is stored exactly as given.
     */
    public RecommendParam(long jobId, int currentPage){
        this.jobId = jobId;
        this.currentPage = currentPage;
    }

    @Parma
    public long jobId;

    @Parma
    public int currentPage;

}
