/*
 * Registers a push token with the API_LEITING server. setParam stores the token, then saveGetuiId
 * posts it and reports the outcome through SaveGetuiIdListener, so setParam must be called first.
 */
package com.calrero.bh.model;

import android.content.Context;
import android.text.TextUtils;

import com.calrero.bh.LPHttpApi;
import com.calrero.bh.net.param.SaveGetuiIdParam;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.bean.result.BaseResult;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.impl.NetOperate;

public class SaveGetuiIdModel {

    private SaveGetuiIdParam param;

    /**
     * Each call builds a new param, so only the most recent token is sent.
     */
    public void setParam(String cid) {
        param = new SaveGetuiIdParam();
        param.pushToken = cid;
    }

    public void saveGetuiId(final SaveGetuiIdListener listener, final Context context) {

        // Without a prior setParam, or with a null or empty token, failure is reported
        // synchronously and no request is made.
        if (param == null || TextUtils.isEmpty(param.pushToken)) {
            listener.onFailed();
            return;
        }

        // The listener is called without null checks, so callers must pass one. Here callBack is
        // registered before url and param, and doRequest takes no arguments.
        new NetOperate<BaseResult>(context).callBack(new NetOperate.SimpleRequestCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult baseResult) {
                if (!Utiles.handleStatus(context, baseResult)) {
                    listener.onFailed();
                    return;
                }
                listener.onSuccess();
            }

            @Override
            public void onErrorResponse(HttpErrorProxy error) {
                listener.onFailed();
            }
        }, BaseResult.class).url(LPHttpApi.API_LEITING + "/user/registPushToken.json")
                .param(param)
                .doRequest();
    }

    public interface SaveGetuiIdListener {
        void onSuccess();

        void onFailed();
    }
}
