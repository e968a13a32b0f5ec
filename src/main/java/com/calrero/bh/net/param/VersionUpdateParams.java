/*
 * Carries one @Parma int, patchCode, taken from the constructor argument named apachId.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class VersionUpdateParams extends BaseParamBean{

    /**
     * The argument name differs from the field name, but the value is stored in patchCode
     * unchanged.
     */
    public VersionUpdateParams(int apachId)
    {
        this.patchCode = apachId;
    }

    @Parma
    public int patchCode;
}
