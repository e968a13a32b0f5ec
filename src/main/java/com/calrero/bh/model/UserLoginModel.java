/*
 * Handles login against the API_PASSPORT server with three requests: a credential login with a
 * cookie header, a status check, and an auto-login, each reporting through ResListener. A
 * successful credential login also records the user id and login flag in Global before notifying
 * the listener. setParam swaps the context as well as the stored UserLoginParam, so later requests
 * run under the context given last.
 */
package com.calrero.bh.model;

import android.content.Context;

import com.calrero.bh.Global;
import com.calrero.bh.LPHttpApi;
import com.calrero.bh.R;
import com.calrero.bh.net.param.UserLoginParam;
import com.calrero.bh.net.param.UserSafeLoginParam;
import com.calrero.bh.net.result.UserSaveLoginResult;
import com.calrero.bh.net.result.VFResult;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.bean.result.BaseResult;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.impl.NetOperate;

public class UserLoginModel {

    private Context mContext;
    /**
     * Stored only for getParam; none of the request methods here read it.
     */
    private UserLoginParam param;

    public UserLoginModel(Context context) {
        mContext = context;
    }

    public void setParam(Context context, UserLoginParam param) {
        mContext = context;
        this.param = param;
    }

    public UserLoginParam getParam() {
        return param;
    }

    /**
     * Registers the token from Global.getGetuiId; the empty listener means its success or failure
     * is dropped.
     */
    private void saveGetuiId() {
        SaveGetuiIdModel model = new SaveGetuiIdModel();
        model.setParam(Global.getGetuiId());
        model.saveGetuiId(new SaveGetuiIdModel.SaveGetuiIdListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed() {

            }
        }, mContext);

    }

    /**
     * key and value become a cookie header through Utiles.getCookie. The timeout of 20000 is four
     * times the 5000 used for auto-login.
     */
    public void passportLogin(String key, String value, String version, String user_login, String user_pwd, String user_kind, final ResListener listener) {

        new NetOperate<UserSaveLoginResult>(mContext).url(LPHttpApi.API_PASSPORT + "/appbh/login.json")
                .header(Utiles.getCookie(key, value))
                .param(new UserSafeLoginParam(version, user_login, user_pwd, user_kind))
                .reqTimeout(20000)
                .callBack(new NetOperate.SimpleRequestCallBack<UserSaveLoginResult>() {
                    @Override
                    public void onResponse(UserSaveLoginResult result) {
                        // A null result is checked before handleStatus, so a missing body counts
                        // as failure.
                        if (result == null) {
                            listener.onFailed();
                            return;
                        }
                        if (!Utiles.handleStatus(mContext, result)) {
                            listener.onFailed();
                            return;
                        }
                        // Global is updated before onSuccess, so the listener already sees the new
                        // user id and login flag.
                        Global.setUserId(result.data.user_id);
                        Global.setLoginSuccess(true);
                        listener.onSuccess(result);
                    }

                    @Override
                    public void onErrorResponse(HttpErrorProxy error) {
                        listener.onFailed();
                        // Unlike the other failure paths, this toasts the transport error's own
                        // message, and does so after onFailed.
                        LPAlert.showToast(error.getMessage());
                    }
                }, UserSaveLoginResult.class).doRequest();
    }

    public void isSafe(final ResListener listener) {
        // The request goes to the bare API_PASSPORT base with no param, and onSuccess receives the
        // VFResult.
        new NetOperate<VFResult>(mContext).url(LPHttpApi.API_PASSPORT)
                .callBack(new NetOperate.SimpleRequestCallBack<VFResult>() {
                    @Override
                    public void onResponse(VFResult result) {
                        if (result == null) {
                            listener.onFailed();
                            return;
                        }
                        if (!Utiles.handleStatus(mContext, result)) {
                            listener.onFailed();
                            return;
                        }
                        listener.onSuccess(result);
                    }

                    @Override
                    public void onErrorResponse(HttpErrorProxy error) {
                        listener.onFailed();
                    }
                }, VFResult.class).doRequest();
    }

    public void passportAutoLogin(final ResListener listener) {

        // No param or header is set here, and onSuccess receives the whole BaseResult.
        new NetOperate<BaseResult>(mContext).url(LPHttpApi.API_PASSPORT + "/appbh/autologin.json")
                .reqTimeout(5000)
                .callBack(new NetOperate.SimpleRequestCallBack<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        if (!Utiles.handleStatus(mContext, result)) {
                            listener.onFailed();
                            return;
                        }
                        listener.onSuccess(result);

                    }

                    @Override
                    public void onErrorResponse(HttpErrorProxy error) {

                        // Transport errors toast validate_failed before onFailed; a rejected
                        // status calls onFailed with no toast from here.
                        LPAlert.showToast(mContext.getString(R.string.validate_failed));
                        listener.onFailed();
                    }
                }, BaseResult.class).doRequest();
    }

    /**
     * onSuccess takes Object because callers get different types depending on the method:
     * UserSaveLoginResult, VFResult or BaseResult.
     */
    public interface ResListener {

        void onSuccess(Object object);

        void onFailed();
    }
}
