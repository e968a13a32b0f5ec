/*
 * Holds a @Parma mobile string that is either passed in or, with the no-argument constructor, left
 * null.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class MoParam extends BaseParamBean{
    @Parma
    public String mobile;

    public MoParam(){
    }

    public MoParam(String mobile){
        this.mobile=mobile;

    }
}
