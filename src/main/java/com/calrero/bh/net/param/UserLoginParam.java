/*
 * Two @Parma strings, userLogin and pwd, with no constructor, so callers assign them directly.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class UserLoginParam extends BaseParamBean {

    @Parma
    public String userLogin;

    @Parma
    public String pwd;

}
