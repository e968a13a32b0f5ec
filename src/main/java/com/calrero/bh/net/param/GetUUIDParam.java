/*
 * Three @Parma strings with no constructor, and each stays null until the caller assigns it.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class GetUUIDParam extends BaseParamBean {

    @Parma
    public String imei;
    @Parma
    public String wlanMac;
    @Parma
    public String additionalId;
}
