/*
 * Holds currentPage as its only @Parma int, set once by the constructor with no lower or upper
 * limit applied.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class JobListParam extends BaseParamBean {

    public JobListParam (int currentPage){
        this.currentPage= currentPage;

    }
    @Parma
    public int currentPage;

}
