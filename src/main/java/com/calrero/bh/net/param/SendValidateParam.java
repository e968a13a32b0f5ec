/*
 * Holds newtel, user_login and user_kind as @Parma strings, and its three constructors fill none,
 * one or all of them.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class SendValidateParam extends BaseParamBean {

    public SendValidateParam(){

    }

    /**
     * Only newtel is set here, so user_login and user_kind stay null.
     */
    public SendValidateParam(String newtel){
        this.newtel=newtel;

    }

    /**
     * Fills all three fields from arguments given in the same order as the field declarations.
     */
    public SendValidateParam(String newtel, String user_login, String user_kind){
        this.newtel = newtel;
        this.user_login = user_login;
        this.user_kind = user_kind;
    }

    @Parma
    public String newtel;

    @Parma
    public String user_login;

    @Parma
    public String user_kind;
}
