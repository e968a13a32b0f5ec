/*
 * Loads one page of the job list from LPHttpApi.URL_JOB_LIST and gives the parsed JobListResult to
 * the callback when Utiles.handleStatus accepts it. A rejected status or a network error calls
 * failed(). A null callback is allowed, and no handle is kept, so a request cannot be cancelled.
 */
package com.calrero.bh.model;

import android.content.Context;

import com.calrero.bh.LPHttpApi;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.net.param.JobListParam;
import com.calrero.bh.net.result.JobListResult;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.impl.NetOperate;
import com.calrero.swift.httpclient.inters.impl.NetOperate.SimpleRequestCallBack;

public class JobListModel {
	
	private Context context;
	
	public JobListModel(Context context) {
		this.context = context;
	}
	
	public void getJobList(int pageNum,final ModelCallback<JobListResult> callback) {
		// pageNum is sent only through JobListParam; this method does not check its range.
		new NetOperate<JobListResult>(context).
		param(new JobListParam(pageNum)).
		url(LPHttpApi.API_LEITING+LPHttpApi.URL_JOB_LIST)
        .doRequest(new SimpleRequestCallBack<JobListResult>() {
            
            @Override
            public void onResponse(JobListResult jobListResult) {
				if (!Utiles.handleStatus(context, jobListResult)) {
					if (callback !=null) {
						callback.failed();
					}
					return;
				}else {
					if (callback !=null) {
						callback.success(jobListResult);
					}
					return;

				}
            }
            
            @Override
            public void onErrorResponse(HttpErrorProxy httpErrorProxy) {
				if (callback !=null) {
					callback.failed();
				}
            }
        }, JobListResult.class);
	}
}
