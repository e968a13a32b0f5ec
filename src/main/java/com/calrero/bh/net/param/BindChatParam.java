/*
 * Bean with one @Parma int field and no constructor, so callers assign bindUserId directly and it
 * stays 0 until they do.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class BindChatParam extends BaseParamBean{

    @Parma
    public int bindUserId;

}
