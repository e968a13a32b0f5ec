/*
 * Bean of three @Parma values, a message, a target emUsername and an int emType, all set by the
 * constructor.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class IMSendParam extends BaseParamBean {

    /**
     * Parameter order is message, then emUsername, then emType, which differs from the field
     * order, so callers must pass the text first.
     */
    public IMSendParam(String message, String emUsername, int emType) {
        this.message = message;
        this.emType = emType;
        this.emUsername = emUsername;
    }

    //对方账号
    @Parma
    public String emUsername;

    //发送的消息
    @Parma
    public String message;

    //发给H端还是C端
    @Parma
    public int emType;


}
