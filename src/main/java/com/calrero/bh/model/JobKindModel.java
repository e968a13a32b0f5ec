/*
 * Pages through the job kinds offered for selection on one of two screens chosen when the object
 * is built. pageType 1 uses the recommend listJob4Select endpoint and pageType 2 uses the resume
 * one. The latest request is kept in netOperate so cancel() can stop it.
 */
package com.calrero.bh.model;

import android.content.Context;

import com.calrero.bh.LPHttpApi;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.net.param.JobKindParam;
import com.calrero.bh.net.result.JobKindResult;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.impl.NetOperate;
import com.calrero.swift.httpclient.inters.impl.NetOperate.SimpleRequestCallBack;

public class JobKindModel {
	private Context context;
	private NetOperate netOperate;
	private String url;
	public JobKindModel(Context context,int pageType) {
		this.context = context;
		// Any other pageType leaves url null, and that null is later passed to url(...) in
		// getJobKind.
		if (pageType==1) {
			url = LPHttpApi.API_LEITING+"/recommend/listJob4Select.json";
		}else if (pageType == 2) {
			url = LPHttpApi.API_LEITING+"/resume/listJob4Select.json";
		}
	}
	/**
	 * 获取 职位种类
	 * @param currentpage 页码
	 * @param callback
	 */
	public void getJobKind(int currentpage,final ModelCallback<JobKindResult> callback) {
		// A new call does not cancel the previous request. It only replaces the field, so cancel()
		// can reach just the newest request.
		netOperate = new NetOperate<JobKindResult>(context);
		netOperate.url(url)
        .param(new JobKindParam(currentpage))
        .doRequest(new SimpleRequestCallBack<JobKindResult>() {
            
            @Override
            public void onResponse(JobKindResult jobKindResult) {
    			// The success and failure branches are in the reverse order from the other models,
    			// but a passing status still means success and a rejected one means failure.
    			if (Utiles.handleStatus(context, jobKindResult)) {
    				if (callback != null) {
						callback.success(jobKindResult);
					}
    				return;
    			}else {
    				if (callback != null) {
						callback.failed();
					}
    				return;
    			}
            }
            
            @Override
            public void onErrorResponse(HttpErrorProxy httpErrorProxy) {
				if (callback != null) {
					callback.failed();
				}
            }
        }, JobKindResult.class);
	}
	
	public void cancel() {
		if (netOperate != null) {
			netOperate.cancel();
		}
	}
}
