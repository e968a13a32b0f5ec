/*
 * Loads paged lists of résumé cards for a job from two endpoints: recommended candidates through
 * getRecommendIno and applicants through getCVInfo. Each kind of list has its own NetOperate
 * field. A new request of one kind cancels only the earlier request of that kind, so the two kinds
 * can run at the same time. Every response goes through Utiles.handleStatus: a rejected status or
 * a transport error calls callback.failed(), and anything else hands the parsed CVCardResult to
 * callback.success(). A null callback is allowed on every path and is simply skipped.
 */
package com.calrero.bh.model;

import android.content.Context;

import com.calrero.bh.LPHttpApi;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.net.param.CVParam;
import com.calrero.bh.net.param.RecommendParam;
import com.calrero.bh.net.result.CVCardResult;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.impl.NetOperate;
import com.calrero.swift.httpclient.inters.impl.NetOperate.SimpleRequestCallBack;

public class CVCardModel {

	private Context context;
	/**
	 * Holds the most recent recommended-list request so cancelRecommend can reach it; each call to
	 * getRecommendIno replaces it.
	 */
	private NetOperate recommendOperate;
	private NetOperate cvOperate;
	
	public CVCardModel(Context context) {
		this.context = context;
	}
	
	/**
	 * 获取推荐人数据
	 * @param jobId
	 * @param currentPage
	 * @param callback
	 */
	public void getRecommendIno(long jobId,int currentPage,final ModelCallback<CVCardResult> callback) {
		// Cancels any request left from an earlier call before the field is overwritten, so the
		// field only ever points at the newest request.
		cancelRecommend();
		recommendOperate = new NetOperate<CVCardResult>(context);
		recommendOperate.url(LPHttpApi.API_LEITING+"/recommend/listRecommendResume.json")
		.param(new RecommendParam(jobId,currentPage))
		.doRequest(new SimpleRequestCallBack<CVCardResult>() {

			@Override
			public void onResponse(CVCardResult cvResult) {
				// When handleStatus rejects the result, the caller gets failed() and never sees
				// the payload.
				if (!Utiles.handleStatus(context, cvResult)) {
					if (callback != null) {
						callback.failed();
					}
					return;
				}else {
					if (callback != null) {
						callback.success(cvResult);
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
		}, CVCardResult.class);
	}
	/**
	 * 取消获取推荐人数据
	 */
	public void cancelRecommend() {
		// Does nothing before the first request, because the field starts null.
		if (recommendOperate != null) {
			recommendOperate.cancel();
		}
	}
	/**
	 * 取消简历数据
	 */
	public void cancelCV() {
		if (cvOperate != null) {
			cvOperate.cancel();
		}
	}
	
	/**
	 * 获取求职者简历信息
	 * @param jobId 职位id
	 * @param type
	 * @param currentPage  页码
	 * @param callback  
	 */
	public void getCVInfo(long jobId,int type,int currentPage,final ModelCallback<CVCardResult> callback) {
		// Follows the same cancel-then-replace order as the recommended list but uses cvOperate,
		// so this call never touches a recommended-list request.
		cancelCV();
		cvOperate = new NetOperate<CVCardResult>(context);
		// The type value goes to the server in CVParam together with the job id and page number.
		cvOperate.url(LPHttpApi.API_LEITING+"/resume/listApplyResume.json")
		.param(new CVParam(jobId,type,currentPage))
		.doRequest(new SimpleRequestCallBack<CVCardResult>() {

			@Override
			public void onResponse(CVCardResult cvResult) {
				if (!Utiles.handleStatus(context, cvResult)) {
					if (callback != null) {
						callback.failed();
					}
					return;
				}else {
					if (callback != null) {
						callback.success(cvResult);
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
		}, CVCardResult.class);
	}
}
