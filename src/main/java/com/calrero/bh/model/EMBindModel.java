/*
 * Fetches chat-binding and user-profile data from the server and stores the profiles locally
 * through UserSimpleInfoDao before reporting them. doRequest gets the current user's own binding
 * and returns one merged UserSimpleInfo. doRequestByEmId and doRequestByUserId look up lists of
 * users by chat id or by numeric user id. Each response is first checked with Utiles.handleStatus,
 * and missing data or an empty list counts as failure. None of the callbacks is null-checked, so
 * callers must always pass one.
 */
package com.calrero.bh.model;

import android.app.Activity;

import com.calrero.bh.Global;
import com.calrero.bh.LPHttpApi;
import com.calrero.bh.db.UserSimpleInfoDao;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.net.param.BindEmIdParam;
import com.calrero.bh.net.param.BindUserIdParam;
import com.calrero.bh.net.result.BindChatResult;
import com.calrero.bh.net.result.BindEmResult;
import com.calrero.bh.net.result.UserSimpleInfo;
import com.calrero.bh.util.Utiles;
import com.calrero.bh.util.Utils;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.impl.NetOperate;
import com.calrero.swift.httpclient.inters.impl.NetOperate.SimpleRequestCallBack;

import java.util.List;

public class EMBindModel {
	/**
	 * This Activity builds every request and is passed to the status check. When it is null,
	 * doRequest and doRequestByEmId fail at once without sending anything.
	 */
	private Activity	mContext;

	public EMBindModel(Activity context) {
		mContext = context;
	}

	public void doRequest(final ModelCallback<UserSimpleInfo> callback) {
		if (mContext == null) {
			callback.failed();
			return;
		} else {
			// The request is set up with callBack(...), param(null) and a 20 000 ms timeout, and
			// is sent only when doRequest() is called at the end of the chain.
			new NetOperate<BindEmResult>(mContext).url(LPHttpApi.API_LEITING + LPHttpApi.BIND_CHAT_USERID)
					.callBack(new SimpleRequestCallBack<BindEmResult>() {

						@Override
						public void onResponse(BindEmResult result) {
							if (!Utiles.handleStatus(mContext, result)) {
								callback.failed();
								return;
							}

							if (result != null && result.data != null) {
								// Starts from the locally cached profile for this user id, so any
								// fields not set below keep their cached values. A new object is
								// made only when nothing is cached.
								UserSimpleInfo uinfo = Utils.getUserSimpleByUserId(result.data.userId);
								if (null == uinfo) {
									uinfo = new UserSimpleInfo();
								}

								uinfo.userId = result.data.userId;
								uinfo.emName = result.data.emName;
								uinfo.photo = result.data.photo;
								uinfo.name = result.data.name;
								uinfo.userId = result.data.userId;
								uinfo.sex = result.data.sex;
								// The profile is saved before emPassword is assigned. The password
								// is then set on the same object that goes back to the caller.
								UserSimpleInfoDao.getInstance().createOrUpdate(uinfo);
								uinfo.emPassword = result.data.emPassword;
								callback.success(uinfo);
								return;
							} else {
								callback.failed();
								return;
							}
						}

						@Override
						public void onErrorResponse(HttpErrorProxy error) {
							callback.failed();
						}
					}, BindEmResult.class).param(null).reqTimeout(20 * 1000).doRequest();
		}
	}

	/**
	 * The chat ids go to the server in BindEmIdParam. As in doRequest, a null Activity ends in
	 * failed() without a request.
	 */
	public void doRequestByEmId(final ModelCallback<List<UserSimpleInfo>> callback, List<String> emId) {
		if (mContext == null) {
			callback.failed();
			return;
		} else {
			new NetOperate<BindChatResult>(mContext).url(LPHttpApi.API_LEITING + "/im/getUsercInfos.json")
					.callBack(new SimpleRequestCallBack<BindChatResult>() {
						@Override
						public void onResponse(BindChatResult result) {
							if (!Utiles.handleStatus(mContext, result)) {
								callback.failed();
								return;
							}

							// A missing result or an empty list is reported as failure, so success
							// always carries at least one user.
							if (result == null || Global.isEmptyList(result.data.list)) {
								callback.failed();
								return;
							}

							List<UserSimpleInfo> data = result.data.list;
							if (!Global.isEmptyList(data)) {
								// Each returned profile is cached before the callback runs, so the
								// callback can already read the saved entries.
								UserSimpleInfoDao.getInstance().createOrUpdate(data);
							}

							callback.success(data);
						}

						@Override
						public void onErrorResponse(HttpErrorProxy error) {
							callback.failed();
						}
					}, BindChatResult.class).param(new BindEmIdParam(emId)).reqTimeout(20 * 1000).doRequest();
		}
	}

	/**
	 * Handles the response the same way as doRequestByEmId but sends numeric user ids to a
	 * different endpoint. It has no null-context guard and sets no timeout of its own.
	 */
	public void doRequestByUserId(final ModelCallback<List<UserSimpleInfo>> callback, List<Long> userIds) {
		new NetOperate<BindChatResult>(mContext).param(new BindUserIdParam(userIds))
				.url(LPHttpApi.API_LEITING + "/im/getUsercInfos4UserId.json")
				.doRequest(new SimpleRequestCallBack<BindChatResult>() {

					@Override
					public void onResponse(BindChatResult result) {
						if (!Utiles.handleStatus(mContext, result)) {
							callback.failed();
							return;
						}

						if (result == null || Global.isEmptyList(result.data.list)) {
							callback.failed();
							return;
						}

						List<UserSimpleInfo> data = result.data.list;
						if (!Global.isEmptyList(data)) {
							UserSimpleInfoDao.getInstance().createOrUpdate(data);
						}

						callback.success(data);
					}

					@Override
					public void onErrorResponse(HttpErrorProxy httpErrorProxy) {

						callback.failed();
					}
				}, BindChatResult.class);
	}

}
