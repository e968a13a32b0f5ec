/*
 * Wraps two account-security requests to the API_LEITING server: one checks a phone number and
 * code, the other fetches the user's stored phone number. Each method builds a NetOperate request
 * with the stored context. Its callback passes the outcome to the optional ModelCallback, calling
 * success only when Utiles.handleStatus accepts the result and failed otherwise.
 */
package com.calrero.bh.model;

import android.content.Context;

import com.calrero.bh.LPHttpApi;
import com.calrero.bh.R;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.net.param.SafeValidateParam;
import com.calrero.bh.net.result.PhoneNumResult;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.bean.result.BaseResult;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.impl.NetOperate;

public class SafeValidateModel {

    /**
     * Used both to build requests and to load toast strings inside the async callbacks, so it must
     * stay usable until those callbacks run.
     */
    private Context context;

    public SafeValidateModel(Context context) {
        this.context = context;
    }

    /**
     * 安全校验
     */
    public void safeValidate(String phone, String code, final ModelCallback<BaseResult> callback) {

        // Phone and code go through SafeValidateParam; on success the whole BaseResult is handed
        // to the callback, since no payload is read from it here.
        new NetOperate<BaseResult>(context).url(LPHttpApi.API_LEITING + "/user/checkTel4Security.json")
                .param(new SafeValidateParam(phone, code))
                .doRequest(new NetOperate.SimpleRequestCallBack<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult baseResult) {
                        // A response the status check rejects counts as failure just like a
                        // transport error, but without this method's toast.
                        if (!Utiles.handleStatus(context, baseResult)) {
                            if (callback != null) {
                                callback.failed();
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.success(baseResult);
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpErrorProxy error) {

                        // The toast comes before failed here, whereas getPhoneNum calls failed
                        // first and toasts afterward; the toast shows even when callback is null.
                        LPAlert.showToast(context.getString(R.string.validate_failed));
                        if (callback != null) {
                            callback.failed();
                        }
                    }
                }, BaseResult.class);
    }

    /**
     * 获取电话号码
     */
    public void getPhoneNum(final ModelCallback<PhoneNumResult> callback) {
        // No param is attached to this request, and the full PhoneNumResult is what reaches the
        // callback on success.
        new NetOperate<PhoneNumResult>(context).url(LPHttpApi.API_LEITING + "/user/getUserSensitive.json")
                .doRequest(new NetOperate.SimpleRequestCallBack<PhoneNumResult>() {
                    @Override
                    public void onResponse(PhoneNumResult result) {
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

                    @Override
                    public void onErrorResponse(HttpErrorProxy error) {
                        if (callback != null) {
                            callback.failed();
                        }
                        LPAlert.showToast(context.getString(R.string.failed_get_phone));
                    }
                }, PhoneNumResult.class);
    }
}
