/*
 * Pairs a phone number and a checkCode as @Parma strings, both supplied by the single constructor.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class SafeValidateParam extends BaseParamBean {

    /**
     * Takes phone first although checkCode is assigned first; the order of the two plain field
     * writes has no effect.
     */
    public SafeValidateParam(String phone,String checkCode){

        this.checkCode=checkCode;
        this.phone=phone;

    }
    @Parma
    public String checkCode;
    @Parma
    public String phone;


}
