/*
 * Response bean for a paged list of résumé submissions. Data holds a hasMore flag and a list of
 * CVInfo records. Each record describes one application: its id and time, the job title, the
 * résumé's details and link, the usercId value and a read flag.
 */
package com.calrero.bh.net.result;

import com.calrero.swift.httpclient.bean.result.BaseResult;

import java.util.List;

public class CVCardResult extends BaseResult {

    public Data data;

    public class Data{
        /**
         * True when more records exist beyond this list.
         */
        public boolean hasMore;
        public List<CVInfo> list;
    }

    /**
     * CVInfo is a non-static inner class, so each instance is tied to an enclosing CVCardResult.
     */
    public class CVInfo{
        /** 投递Id **/
        public long applyId;

        /** 投递时间 **/
        public String applyTime;

        /** jobtile **/
        public String jobTitle;

        /** 简历所在城市 **/
        public String resDqName;

        /** 简历学历 **/
        public String resEdulevelName;

        /** 简历职称 **/
        public String resJobtitleName;

        /** 简历性别 **/
        public String resSex;

        /** 简历Id **/
        public String resId;

        /** 简历姓名 **/
        public String resName;

        /** 简历工作经验 **/
        public String resWorkYears;

        /** 简历跳转Url **/
        public String url;

        /** 简历接口传输的userc值 **/
        public long usercId;

        /** 简历图片 **/
        public String resPhoto;

        /** 所在公司 **/
        public String resCompany;

        /** 简历是否已读 **/
        public boolean isRead;
    }
}
