/*
 * Sends the password-recovery requests to the passport server and routes every reply through two
 * shared helpers. Each public method builds a NetOperate request from its parameter object and
 * endpoint. A reply goes to onResult and a network error goes to onError. onResult lets
 * Utiles.handleStatus judge the status and then calls failed or success. onError calls failed and
 * shows a request-failed toast. A null callback is allowed and is simply skipped.
 */
package com.calrero.bh.model;

import android.content.Context;

import com.calrero.bh.LPHttpApi;
import com.calrero.bh.R;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.net.param.CheckAccountParam;
import com.calrero.bh.net.param.MoParam;
import com.calrero.bh.net.param.SendValidateParam;
import com.calrero.bh.net.result.BHBaseResult;
import com.calrero.bh.net.result.CheckPhoneResult;
import com.calrero.bh.net.result.MoResult;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.bean.result.BaseResult;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.impl.NetOperate;
import com.calrero.swift.httpclient.inters.impl.NetOperate.SimpleRequestCallBack;

/**
 * 找回密码的三个请求（不需要登录）：查账号类型、给手机发验证短信、确认短信已发出。
 * 状态错误由 Utiles.handleStatus 提示；网络错误在这里提示。
 */
public class ForgetPasswordModel {

	/**
	 * Used to build requests, to judge statuses and to load the failure string.
	 */
	private Context context;

	public ForgetPasswordModel(Context context) {
		this.context = context;
	}

	/**
	 * 查账号：data.userLoginType 为 "2" 是手机登录，否则 data.email 为账号的邮箱
	 */
	public void checkAccount(String account, final ModelCallback<CheckPhoneResult> callback) {
		new NetOperate<CheckPhoneResult>(context).param(new CheckAccountParam(account))
				.url(LPHttpApi.API_PASSPORT + "/appbh/checkAccount.json")
				.doRequest(new SimpleRequestCallBack<CheckPhoneResult>() {

					@Override
					public void onResponse(CheckPhoneResult result) {
						onResult(result, callback);
					}

					@Override
					public void onErrorResponse(HttpErrorProxy httpErrorProxy) {
						onError(callback);
					}
				}, CheckPhoneResult.class);
	}

	/**
	 * 给手机 phone 发验证短信
	 */
	public void sendValidate(String phone, String account, String userKind,
			final ModelCallback<BHBaseResult> callback) {
		new NetOperate<BHBaseResult>(context).param(new SendValidateParam(phone, account, userKind))
				.url(LPHttpApi.API_PASSPORT + "/appbh/sendValidate.json")
				.doRequest(new SimpleRequestCallBack<BHBaseResult>() {

					@Override
					public void onResponse(BHBaseResult result) {
						onResult(result, callback);
					}

					@Override
					public void onErrorResponse(HttpErrorProxy httpErrorProxy) {
						onError(callback);
					}
				}, BHBaseResult.class);
	}

	/**
	 * 确认短信是否已发出：data.isSentMo
	 */
	public void checkMo(String mobile, final ModelCallback<MoResult> callback) {
		new NetOperate<MoResult>(context).param(new MoParam(mobile))
				.url(LPHttpApi.API_PASSPORT + "/appbh/checkMo.json")
				.doRequest(new SimpleRequestCallBack<MoResult>() {

					@Override
					public void onResponse(MoResult result) {
						onResult(result, callback);
					}

					@Override
					public void onErrorResponse(HttpErrorProxy httpErrorProxy) {
						onError(callback);
					}
				}, MoResult.class);
	}

	/**
	 * Generic so each callback receives its own result type; a status rejected by
	 * Utiles.handleStatus ends in failed and never reaches success.
	 */
	private <T extends BaseResult> void onResult(T result,
			ModelCallback<T> callback) {
		if (!Utiles.handleStatus(context, result)) {
			if (callback != null) {
				callback.failed();
			}
			return;
		}
		if (callback != null) {
			callback.success(result);
		}
	}

	private void onError(ModelCallback<?> callback) {
		if (callback != null) {
			callback.failed();
		}
		// Shown even when callback is null, so the user is told about a network failure either
		// way.
		LPAlert.showToast(context.getString(R.string.forget_request_failed));
	}
}
