/*
 * Carries one @Parma string, user_login, and the no-argument constructor leaves it null for a
 * caller to set later.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class CheckAccountParam extends BaseParamBean{

    public CheckAccountParam(String user_login){

        this.user_login=user_login;

    }

    public CheckAccountParam(){

    }
    @Parma
    public String user_login; //账号（手机号或邮箱）

}
