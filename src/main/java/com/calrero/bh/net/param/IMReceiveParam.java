/*
 * Pairs two @Parma strings, sign and emUsername, both required by its only constructor.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class IMReceiveParam extends BaseParamBean {

    /**
     * Arguments are stored as given, with no null or empty checks.
     */
    public IMReceiveParam(String sign, String emUsername){
        this.sign = sign;
        this.emUsername = emUsername;
    }

    @Parma
    public String sign;

    @Parma
    public String emUsername;
}
