/*
 * Holds one @Parma string, phone, set by the only constructor with no format check.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class GetCodeParam extends BaseParamBean{

    public GetCodeParam(String phone){
        this.phone=phone;

    }

    @Parma
    public String phone;

}
