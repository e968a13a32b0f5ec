/*
 * Fetches the logged-in user's profile with no request parameters and unwraps result.data before
 * handing it over, so callers receive a UserInfo rather than the whole result. The endpoint URL is
 * fixed once in the constructor.
 */
package com.calrero.bh.model;

import android.content.Context;

import com.calrero.bh.LPHttpApi;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.net.result.UserInfoResult;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.impl.NetOperate;
import com.calrero.swift.httpclient.inters.impl.NetOperate.SimpleRequestCallBack;

public class LoginUserInfoModel {
	private Context context;
	private String  url;

	public LoginUserInfoModel(Context context) {
		this.context = context;
		url = LPHttpApi.API_LEITING + "/user/getUserInfo.json";
	}

	/**
	 * 获取用户信息 model
	 * 
	 * @param callback
	 */
	public void getUserInfo(final ModelCallback<UserInfoResult.UserInfo> callback) {
		new NetOperate<UserInfoResult>(context).url(url).doRequest(new SimpleRequestCallBack<UserInfoResult>() {
			@Override
			public void onResponse(UserInfoResult userInfoResult) {
				if (!Utiles.handleStatus(context, userInfoResult)) {
					if (callback != null) {
						callback.failed();
					}
					return;
				} else {
					// This branch calls the callback without a null check, so the callback must be
					// non-null whenever the status passes.
					callback.success(userInfoResult.data);
					return;
				}
			}

			@Override
			public void onErrorResponse(HttpErrorProxy httpErrorProxy) {
				// A transport error shows that error's message as a toast and then calls failed().
				// The callback must be non-null on this path too.
				LPAlert.showToast(httpErrorProxy.getMessage());
				callback.failed();
			}
		}, UserInfoResult.class);

	}

}
