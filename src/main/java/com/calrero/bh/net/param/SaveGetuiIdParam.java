/*
 * Bean with a single @Parma pushToken string and no constructor, so the field starts null.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class SaveGetuiIdParam extends BaseParamBean{

    @Parma
    public String pushToken;
}
