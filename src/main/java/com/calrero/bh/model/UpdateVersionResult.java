/*
 * Response wrapper whose data field holds the UpdateVersion payload.
 */
package com.calrero.bh.model;

import com.calrero.swift.httpclient.bean.result.BaseResult;

public class UpdateVersionResult extends BaseResult{

    public UpdateVersion data;

}
