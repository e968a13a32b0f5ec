/*
 * Reports an app start to the API_LEITING server, sending SIM information from Utiles.getSimInfo
 * as a fire-and-forget request.
 */
package com.calrero.bh.model;

import android.content.Context;

import com.calrero.bh.LPHttpApi;
import com.calrero.bh.net.param.StartAppParams;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.bean.result.BaseResult;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.impl.NetOperate;

public class StartModel {

    private Context context;

    public StartModel(Context context) {
        this.context = context;
    }

    public void startApp() {
        new NetOperate<BaseResult>(context).url(LPHttpApi.API_LEITING + "/bi/appStart.json")
                .param(new StartAppParams(Utiles.getSimInfo(context)))
                .doRequest(new NetOperate.SimpleRequestCallBack<BaseResult>() {
                    // Both callbacks are empty, so neither the status nor a transport error
                    // reaches the caller, and startApp gives no signal of its outcome.
                    @Override
                    public void onResponse(BaseResult baseResult) {
                    }

                    @Override
                    public void onErrorResponse(HttpErrorProxy error) {

                    }
                }, BaseResult.class);
    }
}
