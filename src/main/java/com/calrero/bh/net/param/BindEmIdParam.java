/*
 * Wraps a list of strings in one @Parma field, emNames, which its only constructor sets from the
 * emIds argument.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

import java.util.List;

public class BindEmIdParam extends BaseParamBean{

    public BindEmIdParam(List<String> emIds)
    {
        // Keeps the caller's list reference without copying, so later changes to that list show
        // through here.
        this.emNames = emIds;
    }

    @Parma
    public List<String> emNames;
}
