/*
 * Wraps one long applyId as a @Parma field, set through the only constructor.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class UpdateApplyReadParam extends BaseParamBean {

    public UpdateApplyReadParam(long applyId)
    {
        this.applyId = applyId;
    }

    @Parma
    public long applyId;
}
