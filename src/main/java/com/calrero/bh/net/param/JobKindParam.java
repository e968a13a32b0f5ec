/*
 * Carries a page number as its one @Parma int, and the constructor stores it without bounds
 * checks, so zero or negatives pass.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class JobKindParam extends BaseParamBean {

    public JobKindParam (int currentPage){
        this.currentPage= currentPage;

    }
    @Parma
    public int currentPage;
}
