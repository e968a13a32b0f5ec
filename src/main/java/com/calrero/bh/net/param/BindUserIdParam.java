/*
 * Holds a list of Long ids in one @Parma field, assigned only by the constructor.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

import java.util.List;

public class BindUserIdParam extends BaseParamBean{

    @Parma
    public List<Long> userIds;

    public BindUserIdParam(List<Long> userIds) {
        // Keeps the given list reference as is, and null is accepted unchecked.
        this.userIds = userIds;
    }

}
