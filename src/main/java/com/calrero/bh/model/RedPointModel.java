/*
 * Reads the red-dot status from the server and clears it by type code. getRedPoint reports through
 * a ModelCallback and allows a null callback. clearRedPoint is fire-and-forget: the outcome is
 * never reported. Each method builds a new NetOperate with no kept handle, so neither request can
 * be cancelled.
 */
package com.calrero.bh.model;

import android.content.Context;

import com.calrero.bh.LPHttpApi;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.net.param.ClearRedPointParams;
import com.calrero.bh.net.result.RedPointResult;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.bean.result.BaseResult;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.impl.NetOperate;
import com.calrero.swift.httpclient.inters.impl.NetOperate.SimpleRequestCallBack;

/**
 * 小红点model 提供获取小红点状态 接口
 * 
 */
public class RedPointModel {
    private Context context;

    public RedPointModel(Context context) {
        super();
        this.context = context;
    }

    /**
     * 获取红点状态
     * 
     * @param callback 得到红点结果的回调
     * 
     */
    public void getRedPoint(final ModelCallback<RedPointResult> callback) {
        new NetOperate<RedPointResult>(context).url(LPHttpApi.API_LEITING + "/user/getRedPoint.json")
                .doRequest(new SimpleRequestCallBack<RedPointResult>() {

                    @Override
                    public void onResponse(RedPointResult redPointResult) {
                        // A rejected status is reported as failure.
                        if (!Utiles.handleStatus(context, redPointResult)) {
                            if (callback != null) {
                                callback.failed();
                            }
                            return;
                        } else {
                            if (callback != null) {
                                // The whole RedPointResult goes to the caller, which reads the
                                // individual statuses from it.
                                callback.success(redPointResult);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpErrorProxy httpErrorProxy) {
                        if (callback != null) {
                            callback.failed();
                        }
                    }
                }, RedPointResult.class);
    }

    /**
     * 清除小红点
     * 
     * @param typeCode 需要清除的红点类型
     * 
     */
    public void clearRedPoint(int typeCode) {
        // The typeCode is sent in ClearRedPointParams. The response still goes through
        // Utiles.handleStatus, so whatever that helper does on a rejected status still happens.
        // Neither branch and no error handler does anything further, so the caller cannot tell
        // whether the clear succeeded.
        new NetOperate<BaseResult>(context).url(LPHttpApi.API_LEITING + "/user/clearRedPoint.json")
                .param(new ClearRedPointParams(typeCode)).doRequest(new SimpleRequestCallBack<BaseResult>() {

                    @Override
                    public void onResponse(BaseResult baseResult) {
                        if (!Utiles.handleStatus(context, baseResult)) {

                        } else {

                        }
                    }

                    @Override
                    public void onErrorResponse(HttpErrorProxy httpErrorProxy) {

                    }
                }, BaseResult.class);
    }

}
