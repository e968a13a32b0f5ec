/*
 * Response bean for one job's details. Its nested Data has the same fields as JobInfo, including
 * ShareInfo, but it is not Parcelable and holds jobId as an int rather than a long.
 */
package com.calrero.bh.net.result;

import com.calrero.swift.httpclient.bean.result.BaseResult;

public class JobInfoResult extends BaseResult {

    public Data data;

    /**
     * 职位详情信息
     */
    public class Data {
        /** 职位Id **/
        public int jobId;
        /** 职位名 **/
        public String jobTitle;
        /** 地址 **/
        public String dqName;
        /** 学历 **/
        public String eduLevelName;
        /** 工作年限 **/
        public String workYears;
        /** 薪资待遇 **/
        public String salary;
        /** 公司名 **/
        public String company;
        /** URL跳转地址 **/
        public String url;
        /** 主被动类型：1：主动职位；2:被动职位 **/
        public String jobKind;
        /** 分享字段 */
        public ShareInfo shareInfo;
    }
}
