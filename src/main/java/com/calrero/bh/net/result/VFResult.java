/*
 * Response bean adding a single integer vf field to the shared base result.
 */
package com.calrero.bh.net.result;

import com.calrero.swift.httpclient.bean.result.BaseResult;

public class VFResult extends BaseResult{

    public int vf;
}
