/*
 * Fetches one job's details by id from the im job-info endpoint and reports the JobInfoResult to
 * the callback. The callback is not null-checked on any path.
 */
package com.calrero.bh.model;

import android.content.Context;

import com.calrero.bh.LPHttpApi;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.net.param.JobParam;
import com.calrero.bh.net.result.JobInfoResult;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.impl.NetOperate;
import com.calrero.swift.httpclient.inters.impl.NetOperate.SimpleRequestCallBack;

/**
 * 职位信息获取 model
 * 
 */
public class JobInfoModel {
	private Context context;

	public JobInfoModel(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 请求职位数据
	 * 
	 * @param id
	 *            职位id
	 * @param callback
	 */
	public void requestJob(long id, final ModelCallback<JobInfoResult> callback) {
		// The id goes to the server in JobParam. No handle is kept, so the request cannot be
		// cancelled.
		new NetOperate<JobInfoResult>(this.context).param(new JobParam(id))
				.url(LPHttpApi.API_LEITING + "/im/getJobInfo.json")
				.doRequest(new SimpleRequestCallBack<JobInfoResult>() {

					@Override
					public void onResponse(JobInfoResult jobInfoResult) {
						// Failure is reported only when the status is rejected and data is
						// non-null. A rejected status with null data falls through to success,
						// with that same result.
						if ((!Utiles.handleStatus(context, jobInfoResult)) && jobInfoResult.data != null) {
							callback.failed();
							return;
						}
						callback.success(jobInfoResult);
					}

					@Override
					public void onErrorResponse(HttpErrorProxy httpErrorProxy) {
						callback.failed();
						return;
					}
				}, JobInfoResult.class);
	}
}
