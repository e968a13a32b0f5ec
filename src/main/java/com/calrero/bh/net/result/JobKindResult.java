/*
 * Response bean for a paged list of jobs with application counts. Data holds hasMore and a list of
 * JobKindInfo entries. JobKindInfo bases equality only on jobId, jobTitle and dqName, so entries
 * that differ only in counts or jobStatus compare equal in sets, maps and list lookups.
 */
package com.calrero.bh.net.result;

import com.calrero.swift.httpclient.bean.result.BaseResult;

import java.util.List;

public class JobKindResult extends BaseResult {
    public Data data;

    public static class Data {
        /**
         * 是否有更多数据
         */
        public boolean hasMore;
        /** 列表 */
        public List<JobKindInfo> list;
    }

    public static class JobKindInfo {
        /** 职位Id **/
        public long jobId;

        /** 职位名 **/
        public String jobTitle;

        /** 地址 **/
        public String dqName;

        /** 总投递简历数 **/
        public int totalCount;
        /** 未读标记 */
        public int applyCount;

        /** 状态(OPENDISP 默认 PAUSEDISP 暂停 DELEDISP 删除) */
        public String jobStatus;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            JobKindInfo jobKindInfo = (JobKindInfo) o;

            if (jobId != jobKindInfo.jobId) return false;
            if (jobTitle != null ? !jobTitle.equals(jobKindInfo.jobTitle) : jobKindInfo.jobTitle != null)
                return false;
            // A null dqName matches only another null; the negated ternary yields true when both
            // locations match.
            return !(dqName != null ? !dqName.equals(jobKindInfo.dqName) : jobKindInfo.dqName != null);

        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits by XORing its high and low halves; for jobId 5 this
            // gives 5. The title and location hashes are then mixed in with multiplier 31, and a
            // null field contributes 0.
            int result = (int) (jobId ^ (jobId >>> 32));
            result = 31 * result + (jobTitle != null ? jobTitle.hashCode() : 0);
            result = 31 * result + (dqName != null ? dqName.hashCode() : 0);
            return result;
        }
    }
}
