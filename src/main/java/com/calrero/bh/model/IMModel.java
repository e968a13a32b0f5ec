/*
 * Sends one chat message and fetches a received message, each through a separate HTTP request to
 * the paths in LPHttpApi.URL_SEND_MSG and URL_RECEIVE_MSG. Each call builds a new NetOperate and
 * keeps no handle, so calls share no state and cannot be cancelled. Both methods pass the response
 * through Utiles.handleStatus. A rejected status or a transport error calls failed(); otherwise
 * the whole parsed result goes to success(). A null callback is skipped.
 */
package com.calrero.bh.model;

import android.content.Context;

import com.calrero.bh.LPHttpApi;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.net.param.IMReceiveParam;
import com.calrero.bh.net.param.IMSendParam;
import com.calrero.bh.net.result.IMSendResult;
import com.calrero.bh.net.result.ReceiveMsgResult;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.impl.NetOperate;
import com.calrero.swift.httpclient.inters.impl.NetOperate.SimpleRequestCallBack;

/**
 * 即时通信部分逻辑处理model
 * 
 */
public class IMModel {

	private Context context;

	public IMModel(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 发送一条新消息
	 * 
	 * @param msg
	 *            消息内容
	 * @param receiver
	 *            接受者id
	 * @param type
	 *            message type
	 * @param callback
	 *            结果回调
	 */
	public void sendMsg(String msg, String receiver, int type, final ModelCallback<IMSendResult> callback) {
		// The message text, receiver id and type are sent together in IMSendParam, in that order.
		new NetOperate<IMSendResult>(context).param(new IMSendParam(msg, receiver, type))
				.url(LPHttpApi.API_LEITING + LPHttpApi.URL_SEND_MSG)
				.doRequest(new SimpleRequestCallBack<IMSendResult>() {

					@Override
					public void onResponse(IMSendResult imSendResult) {
						// A rejected status calls only failed(), so the caller never gets the
						// IMSendResult for a rejected send.
						if (!Utiles.handleStatus(context, imSendResult)) {
							if (callback != null) {
								callback.failed();
							}
							return;
						} else {
							if (callback != null) {
								callback.success(imSendResult);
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
				}, IMSendResult.class);
	}

	/**
	 * 获取一条新消息
	 * 
	 * @param signId
	 * @param emId
	 * @param callback
	 *            结果回调
	 */
	public void receiveMsg(String signId, String emId, final ModelCallback<ReceiveMsgResult> callback) {
		// signId and emId are sent in IMReceiveParam. The ReceiveMsgResult goes to the caller
		// unchanged, and no fields are read here.
		new NetOperate<ReceiveMsgResult>(context).param(new IMReceiveParam(signId, emId))
				.url(LPHttpApi.API_LEITING + LPHttpApi.URL_RECEIVE_MSG)
				.doRequest(new SimpleRequestCallBack<ReceiveMsgResult>() {

					@Override
					public void onResponse(ReceiveMsgResult baseResult) {
						if (!Utiles.handleStatus(context, baseResult)) {
							if (callback != null) {
								callback.failed();
							}
							return;
						} else {
							if (callback != null) {
								callback.success(baseResult);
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
				}, ReceiveMsgResult.class);
	}
}
