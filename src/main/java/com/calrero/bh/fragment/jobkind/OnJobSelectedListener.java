/*
 * Receives a job kind list's first loaded page, a first-page load failure and each chosen entry.
 */
package com.calrero.bh.fragment.jobkind;

import com.calrero.bh.net.result.JobKindResult;

import java.util.List;

public interface OnJobSelectedListener {
    void onJobListInited(List<JobKindResult.JobKindInfo> list);
    void onJobListInitedError();
    void onJobSelected(JobKindResult.JobKindInfo jobKindInfo);
}
