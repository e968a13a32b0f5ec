/*
 * Gathers five @Parma strings for one mail: resId, addresses, title, content and sign name, all
 * set by the constructor.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class SendEmailParam extends BaseParamBean{

    /**
     * Argument order is resId, addresses, title, content, sign name, and every value is stored
     * unchecked.
     */
    public SendEmailParam(String resId, String mailAddrs, String mailTitle, String mailContent, String mailSignName )
    {
        this.resId = resId;
        this.mailAddrs = mailAddrs;
        this.mailTitle = mailTitle;
        this.mailContent = mailContent;
        this.mailSignName = mailSignName;
    }

    /**
     * The four mail fields are package-private, so outside this package they can be set only
     * through the constructor, unlike the public resId.
     */
    @Parma
    String mailAddrs;

    @Parma
    String mailTitle;

    @Parma
    String mailContent;

    @Parma
    String mailSignName;


    @Parma
    public String resId;
}
