/*
 * Response bean for a page of recommended active jobs. Data carries the JobInfo list, the total
 * job count, the current page number and whether more pages follow.
 */
package com.calrero.bh.net.result;

import com.calrero.swift.httpclient.bean.result.BaseResult;

import java.util.List;

public class JobListResult extends BaseResult {

    public JobListInfo data;

    public class JobListInfo {
        /** 推荐主动职位列表 **/
        public List<JobInfo> list;
        /** 总职位数 **/
        public int totalCount;
        /** 当前页数 **/
        public int currentPage;
        /** 是否有更多 **/
        public boolean hasMore;
    }
}
