/*
 * Asks the server to send a security check code to a phone number and reports the result to a
 * ModelCallback. A rejected status from Utiles.handleStatus calls failed(). A transport error
 * calls failed() and also shows a toast. A null callback is allowed on every path.
 */
package com.calrero.bh.model;

import android.content.Context;

import com.calrero.bh.LPHttpApi;
import com.calrero.bh.R;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.net.param.GetCodeParam;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.bean.result.BaseResult;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.impl.NetOperate;
import com.calrero.swift.httpclient.inters.impl.NetOperate.SimpleRequestCallBack;

public class GetCodeModel {

	private Context context;
	
	public GetCodeModel(Context context) {
		this.context = context;
	}
	
	/**
	 * 获取验证码
	 * @param phone 手机号
	 * @param callback
	 */
	public void getCode(String phone,final ModelCallback<BaseResult> callback) {
		// The phone number goes in GetCodeParam. A new NetOperate is built on each call and no
		// handle is kept, so a request cannot be cancelled.
		new NetOperate<BaseResult>(context).param(new GetCodeParam(phone))
		.url(LPHttpApi.API_LEITING+"/user/sendCheckCode4Security.json")
        .doRequest(new SimpleRequestCallBack<BaseResult>() {
            
            @Override
            public void onResponse(BaseResult baseResult) {
				if (!Utiles.handleStatus(context, baseResult)) {
					if (callback!=null) {
						callback.failed();
					}
					return;
				}else {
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
                // This toast appears only for transport errors, after the callback has run; a
                // rejected status shows no toast from this method.
                LPAlert.showToast(context.getString(R.string.get_code_failed));
            }
        }, BaseResult.class);
	}
	
}
