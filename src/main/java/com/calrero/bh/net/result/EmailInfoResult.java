/*
 * Response bean whose data field carries a single EmailInfo for a résumé.
 */
package com.calrero.bh.net.result;

import com.calrero.swift.httpclient.bean.result.BaseResult;

public class EmailInfoResult extends BaseResult{

    /**
     * 简历信息
     */
    public EmailInfo data;
}
